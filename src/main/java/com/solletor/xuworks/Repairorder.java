package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/** The shipper's repair orders (报修) from the server, finished and not. */
public class Repairorder extends BaseActivity implements HttpUtil.ParserData {
	private TextView tv_empty;
	private CommonAdapter<JSONObject> adapter;
	private List<JSONObject> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		setTitle("报修订单");
		tv_empty = (TextView) findViewById(R.id.tv_home_list_empty);
		tv_empty.setText("暂无报修订单");
		adapter = new CommonAdapter<JSONObject>(this, list, R.layout.item_repairorder) {
			@Override
			public void convert(ViewHolder helper, JSONObject item, int position) {
				helper.setText(R.id.tv_repairorder_sn, "报修单号: " + item.optString("bxsn"));
				if (item.optString("status").equals("1")) {
					helper.setText(R.id.tv_repairorder_status, "已完成", "#00cba2");
				} else {
					helper.setText(R.id.tv_repairorder_status, "未完成", "#ff7e28");
				}
				helper.setText(R.id.tv_repairorder_name, item.optString("username"));
				helper.setText(R.id.tv_repairorder_phone, item.optString("mobile"));
				helper.setText(R.id.tv_repairorder_address, item.optString("address"));
				helper.setText(R.id.tv_repairorder_type, "报修项目: " + item.optString("bxtype"));
				helper.setText(R.id.tv_repairorder_time, "报修时间: " + item.optString("time"));
				helper.setText(R.id.tv_repairorder_comment, "备注: " + item.optString("comment"));
			}
		};
		ListView lv_repair = (ListView) findViewById(R.id.lv_home_list);
		lv_repair.setAdapter(adapter);
		// a row opens its detail: finished ("1") or pending
		lv_repair.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = list.get(position);
				Intent intent = new Intent(Repairorder.this, item.optString("status").equals("1")
						? FinishRepairInfoActivity.class : UnRepairInfoActivity.class);
				intent.putExtra("id", item.optString("bxsn"));
				startActivity(intent);
			}
		});
		getData();
	}

	private void getData() {
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("http://api.example/mbapp/appworks/repairlist");
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", ""));
		params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
		httpUtil.PostHttp(params, 0);
	}

	@Override
	public void sendResult(String result, int what) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("resultCode") != 1) {
				ToastUtil.showToast(this, obj.getString("resultInfo"));
				return;
			}
			JSONArray array = obj.getJSONArray("resultInfo");
			list.clear();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
			adapter.notifyDataSetChanged();
			tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}
}
