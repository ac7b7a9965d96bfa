/*
 * Lists the shipper's return and exchange orders through ShipperRowsActivity. showList gets the
 * title, the empty-list text, the row layout and the endpoint, and convert fills one row from each
 * JSON item.
 */
package com.solletor.xuworks;

import android.os.Bundle;

import com.solletor.adapter.ViewHolder;
import com.solletor.works.R;

import org.json.JSONObject;

/** The shipper's bottle return (退瓶) and exchange (换瓶) orders from the server, finished and not. */
public class BackAndChangeList extends ShipperRowsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList("退换瓶订单", "暂无退换瓶订单", R.layout.item_backandchange,
				"https://api.example/mbapp/appworks/backchangelist");
	}

	@Override
	protected void convert(ViewHolder helper, JSONObject item) {
		helper.setText(R.id.tv_backandchange_sn, "单号: " + item.optString("sn"));
		// Type "1" shows 退瓶. Any other value shows 换瓶, and so does a missing key, because
		// optString then gives an empty string.
		helper.setText(R.id.tv_backandchange_type, item.optString("type").equals("1") ? "退瓶" : "换瓶");
		// Status "1" shows 已完成 in green; anything else, missing included, shows 未完成 in orange.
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
}
