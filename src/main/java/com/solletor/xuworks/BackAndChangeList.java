package com.solletor.xuworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

/** The shipper's bottle return (退瓶) and exchange (换瓶) orders from the server, finished and not. */
public class BackAndChangeList extends BaseActivity implements HttpUtil.ParserData {
	private TextView tv_empty;
	private CommonAdapter<JSONObject> adapter;
	private List<JSONObject> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		setTitle("退换瓶订单");
		tv_empty = (TextView) findViewById(R.id.tv_home_list_empty);
		tv_empty.setText("暂无退换瓶订单");
		adapter = new CommonAdapter<JSONObject>(this, list, R.layout.item_backandchange) {
			@Override
			public void convert(ViewHolder helper, JSONObject item, int position) {
				helper.setText(R.id.tv_backandchange_sn, "单号: " + item.optString("sn"));
				helper.setText(R.id.tv_backandchange_type, item.optString("type").equals("1") ? "退瓶" : "换瓶");
				if (item.optString("status").equals("1")) {
					helper.setText(R.id.tv_backandchange_status, "已完成", "#00cba2");
				} else {
					helper.setText(R.id.tv_backandchange_status, "未完成", "#ff7e28");
				}
				helper.setText(R.id.tv_backandchange_name, item.optString("username"));
				helper.setText(R.id.tv_backandchange_phone, item.optString("mobile"));
				helper.setText(R.id.tv_backandchange_address, item.optString("address"));
				helper.setText(R.id.tv_backandchange_bottle, item.optString("bottle"));
				helper.setText(R.id.tv_backandchange_money, "¥" + item.optString("money"));
				helper.setText(R.id.tv_backandchange_time, "时间: " + item.optString("time"));
			}
		};
		((ListView) findViewById(R.id.lv_home_list)).setAdapter(adapter);
		getData();
	}

	private void getData() {
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("http://api.example/mbapp/appworks/backchangelist");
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
