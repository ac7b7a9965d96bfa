/*
 * Loads the shipper's orders from orderlist using the stored ship_id and token, and rebuilds the
 * list on each reply. The static OrderItemAdapter.list_ps holds the priority-delivery entries
 * shared with the adapter rows. onCreate fills it from SPUtils.getArray only when it is empty, and
 * each parsed order gets ispayment "1" when its ordersn is on that list. A row reports changes
 * through CallBack, which just redraws.
 */
package com.solletor.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.OrderItemAdapter;
import com.solletor.bean.Order;
import com.solletor.db.DbOrderPSList;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.xuworks.NewOrderInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The shipper's orders from the server, finished and not yet delivered, in OrderItemAdapter rows;
 * a pending order can be put on the priority-delivery list from its row.
 */
public class GrassOrder extends BaseActivity implements HttpUtil.ParserData, OrderItemAdapter.CallFragment {
	private ListView lv_order;
	private TextView tv_empty;
	private OrderItemAdapter adapter;
	/**
	 * The adapter was given this same list object, so it is cleared and refilled in place, never
	 * reassigned.
	 */
	private List<Order> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		setTitle("订单列表");
		lv_order = (ListView) findViewById(R.id.lv_home_list);
		tv_empty = (TextView) findViewById(R.id.tv_home_list_empty);
		tv_empty.setText("暂无订单");
		adapter = new OrderItemAdapter(this, list);
		adapter.SetCallFragment(this);
		lv_order.setAdapter(adapter);
		// a row opens the order's detail, as NewGoodsCommintActivity does
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GrassOrder.this, NewOrderInfoActivity.class);
				intent.putExtra("ordersn", list.get(position).getOrdersn());
				intent.putExtra("kid", list.get(position).getKid());
				intent.putExtra("type", "gass");
				startActivity(intent);
			}
		});
		// the rows add to this list and save all of it, so it starts from what was saved
		if (OrderItemAdapter.list_ps.size() == 0) {
			// When list_ps already holds entries from earlier in the process, they are kept rather
			// than overwritten by the saved copy.
			OrderItemAdapter.list_ps = SPUtils.getArray(this);
		}
		getData();
	}

	private void getData() {
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://api.example/mbapp/appworks/orderlist");
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", ""));
		params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
		// The request id 0 comes back as what in sendResult, which does not check it because only
		// one request is made.
		httpUtil.PostHttp(params, 0);
	}

	@Override
	public void sendResult(String result, int what) {
		try {
			JSONObject obj = new JSONObject(result);
			// A reply with a resultCode other than 1 toasts resultInfo and leaves the previous
			// rows untouched, since clear runs only after this check.
			if (obj.getInt("resultCode") != 1) {
				ToastUtil.showToast(this, obj.getString("resultInfo"));
				return;
			}
			JSONArray array = obj.getJSONArray("resultInfo");
			// Clearing before parsing means a reply whose array is empty ends with no rows and the
			// empty text shown.
			list.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Order order = new Order();
				order.setOrdersn(o.getString("ordersn"));
				order.setKid(o.getString("kid"));
				order.setUsername(o.getString("username"));
				order.setMobile(o.getString("mobile"));
				order.setAddress(o.getString("address"));
				order.setOrder_tc_type(o.getString("order_tc_type"));
				order.setStatus(o.getString("status"));
				order.setTime(o.getString("time"));
				order.setPs_time(o.getString("ps_time"));
				order.setDelivery(o.getString("delivery"));
				order.setIs_settlement(o.getString("is_settlement"));
				order.setPay_money(o.getString("pay_money"));
				order.setTotal(o.getString("total"));
				order.setShop_name(o.getString("shop_name"));
				order.setWorksname(o.getString("worksname"));
				order.setComment(o.getString("comment"));
				// For example, if list_ps holds an entry whose order_sn matches this order's
				// ordersn, ispayment becomes "1"; otherwise it is "0".
				order.setIspayment(isFirst(order.getOrdersn()) ? "1" : "0");
				list.add(order);
			}
			adapter.notifyDataSetChanged();
			tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Whether the order is on the priority-delivery list already. */
	private boolean isFirst(String ordersn) {
		// A linear scan, so the cost grows with the size of list_ps times the number of orders
		// parsed.
		for (DbOrderPSList item : OrderItemAdapter.list_ps) {
			if (ordersn.equals(item.getOrder_sn())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void CallBack() {
		adapter.notifyDataSetChanged();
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
