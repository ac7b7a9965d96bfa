/*
 * Loads the shop's deposit arrears from the server on creation and keeps only entries whose
 * arrears_type is "2". Each row's checkbox state lives in ReceideailAdapter's static getIsSelected
 * map, keyed by list position. On confirm, getSure collects the checked rows in list order and
 * sums their money. getJSON then serializes the checked rows, and the JSON is returned to the
 * caller under "data" in a "bundle" extra.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.ReceideailAdapter;
import com.solletor.bean.NopayDetail;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SelectQkActivity extends BaseActivity implements HttpUtil.ParserData {

	private ProgressDialog pd;
	private TextView tv_next,tv_sure;
	private HttpUtil httpUtil;
	private String kid;
	private ListView lv_select;
	private ArrayList<NopayDetail> arrayList;
	ReceideailAdapter adapter;
	/**
	 * Maps each checked item to its list index; getSure rebuilds it as a LinkedHashMap so
	 * iteration follows list order.
	 */
	HashMap<NopayDetail, Integer> info = new HashMap<NopayDetail, Integer>();
	private ArrayList<NopayDetail> selected;
	/**
	 * Sum of the checked rows' money from the last getSure run; it is not placed in the returned
	 * result.
	 */
	double money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_qk_layout);
		init();
	}

	private void init() {
		pd = new ProgressDialog(this);
		setTitle("选择押金欠款");
		lv_select = (ListView) findViewById(R.id.listView_select);
		tv_next = (TextView) findViewById(R.id.tv_select_sure);
		// getSure must run before getJSON, because it creates selected.
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取订单数量和金额
				getSure();
				// 将所选欠款带回上一级
				Intent back = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("data", getJSON(selected));

				back.putExtra("bundle", bundle);
				// Uses result code 1, not RESULT_OK (-1), so the caller has to check for 1.
				setResult(1, back);// 返回码为1，向上一级activity返回
				finish();
			}
		});
		// Runs after pd is created, because getData shows that dialog.
		getData();
	}

	/**
	 * 获取押金欠款数据
	 */
	private void getData() {
		pd.setMessage("数据加载中");
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(SelectQkActivity.this);
		// Missing shop_id, token or kid preferences send ""; a missing ship_id sends "error". The
		// reply comes back to sendResult with what = 0.
		RequestParams params = new RequestParams("https://qd.backend.example/mbapp/appworks/userqkorder");
		params.addBodyParameter("shop_id", (String) SPUtils.get(
				SelectQkActivity.this, "shop_id", ""));
		params.addBodyParameter("token", (String) SPUtils.get(
				SelectQkActivity.this, "token", ""));
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this,
				"ship_id", "error"));
		params.addBodyParameter("kid",(String)SPUtils.get(this,"kid",""));
		httpUtil.PostHttp(params, 0);
	}



	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}

	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的结果", result);
		// Dismissed before parsing, so the spinner closes even when the JSON is invalid.
		pd.dismiss();
		JSONObject object;
		try {
			object = new JSONObject(result);

			int resultCode = object.getInt("resultCode");
			if (resultCode == 1) {
				pd.dismiss();
				arrayList = new ArrayList<NopayDetail>();
				JSONArray jsonArray = object.getJSONArray("resultInfo");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object2 = jsonArray.getJSONObject(i);
					NopayDetail nd = new NopayDetail();
					// Rows of other types are skipped, so arrayList positions can differ from JSON
					// indices; for example, types "1","2","2" give two list rows.
					if (object2.getString("arrears_type").equals("2")) {
						nd.setArrears_type(object2.getString("arrears_type"));
						nd.setMoney(object2.getString("money"));
						nd.setOrder_sn(object2.getString("contractno"));
						nd.setTypename(object2.getString("typename"));
						nd.setTime_list(object2.getString("time_list"));
						nd.setId(object2.getString("id"));
						arrayList.add(nd);
					}
				}
				// The confirm button is made visible only when at least one arrears row exists.
				if (arrayList.size() > 0) {
					tv_next.setVisibility(View.VISIBLE);
				}
				adapter = new ReceideailAdapter(SelectQkActivity.this, arrayList);
				lv_select.setAdapter(adapter);

				// Toggles the tapped row's checkbox through its ViewHolder tag and records the new
				// state in the shared map by position, which getSure reads later.
				lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ReceideailAdapter.ViewHolder holder = (ReceideailAdapter.ViewHolder) view.getTag();
						holder.cb_recei.toggle();
						ReceideailAdapter.getIsSelected().put(position, holder.cb_recei.isChecked());
					}
				});
			} else {
				ToastUtil.showToast(SelectQkActivity.this,
						object.getString("resultInfo"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Walks indices 0 to map.size() - 1 and unboxes each value, so every index in that range must
	 * have an entry. For example, states {0:true, 1:false, 2:true} with money "10.5", "3", "4"
	 * give money 14.5 and selected [row 0, row 2].
	 */
	void getSure() {
		money = 0;
		selected = new ArrayList<NopayDetail>();
		HashMap<Integer, Boolean> map = ReceideailAdapter.getIsSelected();
		info = new LinkedHashMap<NopayDetail, Integer>();
		if (map != null && map.size() > 0) {
			for (int i = 0; i < map.size(); i++) {
				if (map.get(i)) {
					if (map.size() > 0) {
						money += Double.parseDouble(arrayList.get(i).getMoney());
					}
					info.put(arrayList.get(i), i);
				}
			}

		}
		// 循环遍历，再得到他的key
		for (Map.Entry<NopayDetail, Integer> entry : info.entrySet()) {
			NopayDetail nd = entry.getKey();
			selected.add(nd);
		}
	}
	/**
	 * 创建JSON
	 */
	public String getJSON(ArrayList<NopayDetail> slist) {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < slist.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("contractno", slist.get(i).getOrder_sn());
				object.put("arrears_type", slist.get(i).getArrears_type());
				object.put("money", slist.get(i).getMoney());
				object.put("id", slist.get(i).getId());
				jsonArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}
}
