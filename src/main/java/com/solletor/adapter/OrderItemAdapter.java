/*
 * Builds one row per Order for a list view, choosing labels from the order's code fields and
 * switching row content between completed orders (status "4") and pending ones. Tapping the
 * priority label on a pending row that is not yet prioritised changes the Order in place, appends
 * a DbOrderPSList snapshot to the static list_ps, saves the whole of list_ps through SPUtils and
 * then calls the registered CallFragment. Because the Order objects themselves are changed, later
 * getView calls draw the joined state from the data. SetCallFragment has to be called before any
 * priority tap can happen.
 */
package com.solletor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletor.bean.Order;
import com.solletor.db.DbOrderPSList;
import com.solletor.utils.SPUtils;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") public class OrderItemAdapter extends BaseAdapter{
	/**
	 * Static, so every adapter instance appends to and saves the same list; here it only grows, by
	 * one entry per successful priority tap.
	 */
	public static List<DbOrderPSList> list_ps=new ArrayList<DbOrderPSList>();
	private DbOrderPSList orderps;
	LayoutInflater inflater;
	Context context;
	List<Order> list;
	/**
	 * Holds the callback that runs after each priority tap; it stays null until SetCallFragment is
	 * called.
	 */
	private CallFragment CallFragment;
	public interface CallFragment
    {
        public void CallBack();
    }
    public void SetCallFragment(CallFragment send)
    {
        this.CallFragment = send;
    }
	public OrderItemAdapter(Context context,List<Order> list){
		this.list=list;
		inflater=LayoutInflater.from(context);
		this.context=context;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Order, so callers that want the data must index
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	class ViewHolder
	{
		TextView tv_content;
		TextView tv_deliverytime;
		TextView tv_useraddress;
		TextView tv_money;
		TextView tv_number;
		TextView tv_ordertime;
		TextView tv_priority;
		TextView tv_shipper;
		TextView tv_status;
		TextView tv_userphone;
		TextView tv_usertype;
		TextView tv_username;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row and holder are built on every call and convertView is never reused, so the
		// tag set below is not read back anywhere in this adapter.
		final ViewHolder viewHolder = new ViewHolder();
		 convertView=inflater.inflate(R.layout.item_ordermanagerlistadapter, null);
		 viewHolder.tv_content=(TextView)convertView.findViewById(R.id.item_ordermanager_order_bottom_layout_comment);
		 viewHolder.tv_number=(TextView)convertView.findViewById(R.id.item_ordermanager_order_number_msg);
		 viewHolder.tv_username=(TextView)convertView.findViewById(R.id.item_ordermanager_order_username);
		 viewHolder.tv_usertype=(TextView)convertView.findViewById(R.id.item_ordermanager_order_user_type);
		 viewHolder.tv_userphone=(TextView)convertView.findViewById(R.id.item_ordermanager_order_user_phone);
		 viewHolder.tv_useraddress=(TextView) convertView.findViewById(R.id.item_ordermanager_order_user_address);
		 viewHolder.tv_money=(TextView) convertView.findViewById(R.id.item_ordermanager_order_money_msg);
		 viewHolder.tv_ordertime=(TextView) convertView.findViewById(R.id.item_ordermanager_order_create_time);
		 viewHolder.tv_deliverytime=(TextView)convertView.findViewById(R.id.item_ordermanager_order_bottom_layout_sending_time);
		 viewHolder.tv_shipper=(TextView) convertView.findViewById(R.id.item_ordermanager_order_bottom_layout_sqg_name);
		 viewHolder.tv_status=(TextView) convertView.findViewById(R.id.item_ordermanager_order_stutes);
		 viewHolder.tv_priority=(TextView) convertView.findViewById(R.id.item_ordermanager_order_bottom_layout_first);
		 convertView.setTag(viewHolder);
			// The listener captures this call's position and holder, so it acts on the Order this
			// row was bound to.
			viewHolder.tv_priority.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only orders whose ispayment is "0" react; setting it to "1" below makes a
					// second tap on the same order do nothing, so this list does not add it to
					// list_ps twice. A null ispayment throws here.
					if(list.get(position).getIspayment().equals("0")){
						viewHolder.tv_priority.setText("已加入优先配送");
						viewHolder.tv_priority.setTextColor(Color.parseColor("#00cba2"));
						viewHolder.tv_priority.setBackgroundResource(R.drawable.orderlist_join_shape);
						list.get(position).setIspayment("1");
						orderps=new DbOrderPSList();
						orderps.setKid(list.get(position).getKid());
						orderps.setKtype(list.get(position).getOrder_tc_type());
						orderps.setOrder_sn(list.get(position).getOrdersn());
						orderps.setPhone(list.get(position).getMobile());
						orderps.setAddress(list.get(position).getAddress());
						// The time stored is is_settlement, the same field the pending branch
						// shows as the delivery time.
						orderps.setTime(list.get(position).getIs_settlement());
						orderps.setName(list.get(position).getUsername());
						list_ps.add(orderps);
						// The whole shared list is written each time, so storage matches list_ps
						// after every addition.
						SPUtils.setArray(context, (ArrayList<DbOrderPSList>)list_ps);
						CallFragment.CallBack();
					}
				}
			});
		
		 viewHolder.tv_number.setText(list.get(position).getOrdersn());
		 viewHolder.tv_username.setText(list.get(position).getUsername());
		 // Type codes "1" and "2" get their own labels; every other value, unknown ones included,
		 // gets the third label.
		 if(list.get(position).getOrder_tc_type().equals("1")){
			 viewHolder.tv_usertype.setText("居民");
		 }else if(list.get(position).getOrder_tc_type().equals("2")){
			 viewHolder.tv_usertype.setText("商业");
		 }else{
			 viewHolder.tv_usertype.setText("工业"); 
		 }
		 viewHolder.tv_userphone.setText(list.get(position).getMobile());
		 viewHolder.tv_useraddress.setText(list.get(position).getAddress());
		
		 // Completed rows show ps_time, delivery and pay_money and hide the priority button; in
		 // this branch is_settlement is read as a payment-method code ("0", "1", anything else)
		 // rather than as a time.
		 if(list.get(position).getStatus().equals("4")){//代表的是交易完成的订单
			 viewHolder.tv_ordertime.setText(list.get(position).getPs_time());
			 viewHolder.tv_deliverytime.setText("完成时间: "+list.get(position).getDelivery());
			 viewHolder.tv_shipper.setText("下单来源: "+list.get(position).getWorksname());
			 viewHolder.tv_money.setText("¥"+list.get(position).getPay_money());
			 viewHolder.tv_priority.setVisibility(View.GONE);
			 if(list.get(position).getIs_settlement().equals("0")){
				 viewHolder.tv_status.setText("现金支付"); 
			 }else if(list.get(position).getIs_settlement().equals("1")){
				 viewHolder.tv_status.setText("微信支付");
			 }else{
				 viewHolder.tv_status.setText("余额支付");
			 }
		 }else{//代表的是订单未配送之前的状态
			 viewHolder.tv_ordertime.setText(list.get(position).getTime());//下单时间
			 viewHolder.tv_deliverytime.setText("配送时间: "+list.get(position).getIs_settlement());
			 viewHolder.tv_shipper.setText("下单来源: "+list.get(position).getWorksname());
			 viewHolder.tv_money.setText("¥"+list.get(position).getTotal());
			 // Restores the joined style for orders already prioritised, since each row is rebuilt
			 // from scratch.
			 if(list.get(position).getIspayment().equals("1")){
				viewHolder.tv_priority.setText("已加入优先配送");
				viewHolder.tv_priority.setTextColor(Color.parseColor("#00cba2"));
				viewHolder.tv_priority.setBackgroundResource(R.drawable.orderlist_join_shape);
			 }
			 // Status "5" takes precedence over the shop_name label and hides the priority button,
			 // so problem orders cannot be prioritised from their row.
			 if(list.get(position).getStatus().equals("5")){
				viewHolder.tv_status.setText("问题订单"); 
				viewHolder.tv_priority.setVisibility(View.GONE);
			 }else{
				// shop_name holds a code here: "1", "2" and "3" each pick a status label, and
				// anything else shows the fallback label.
				if(list.get(position).getShop_name().equals("1")){ 
					viewHolder.tv_status.setText("紧急订单"); 
				}else if(list.get(position).getShop_name().equals("2")){
					viewHolder.tv_status.setText("今日随时");
				}else if(list.get(position).getShop_name().equals("3")){
					viewHolder.tv_status.setText("电话联系");
				}else{
					viewHolder.tv_status.setText("未完成");
				}
			 }
		 }
		 viewHolder.tv_content.setText("备注: "+list.get(position).getComment());
		return convertView;
	}

}
