/*
 * Lists the shipper's repair orders and opens a detail screen for the tapped one. showList, from
 * the base class, builds the screen, posts the request and returns the ListView. The base class
 * calls convert for each row it draws. The click handler reads the same shared list that the base
 * class fills from the server's answer.
 */
package com.solletor.xuworks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solletor.adapter.ViewHolder;
import com.solletor.works.R;

import org.json.JSONObject;

/** The shipper's repair orders (报修) from the server, finished and not. */
public class Repairorder extends ShipperRowsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView lv_repair = showList("报修订单", "暂无报修订单", R.layout.item_repairorder,
				"https://api.example/mbapp/appworks/repairlist");
		// a row opens its detail: finished ("1") or pending
		lv_repair.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = list.get(position);
				// A status of exactly "1" opens the finished-repair screen. Any other value opens
				// the pending screen, including a missing status, for which optString gives "".
				Intent intent = new Intent(Repairorder.this, item.optString("status").equals("1")
						? FinishRepairInfoActivity.class : UnRepairInfoActivity.class);
				// The detail screen is given the repair number "bxsn" under "id", the same number
				// the row shows.
				intent.putExtra("id", item.optString("bxsn"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void convert(ViewHolder helper, JSONObject item) {
		helper.setText(R.id.tv_repairorder_sn, "报修单号: " + item.optString("bxsn"));
		// This uses the same "1" test as the click handler, so a row's label and colour always
		// match the screen a tap on it opens.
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
}
