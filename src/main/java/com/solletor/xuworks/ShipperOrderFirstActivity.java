/*
 * Shows the shared priority-delivery list held in OrderItemAdapter.list_ps as a draggable list,
 * where a row's position is its displayed priority. onResume fills the static list from SPUtils
 * storage when it is empty, drops later entries whose order number repeats an earlier one, and
 * binds a new CommonAdapter to it. Dragging a row reorders the list and a row's cancel button
 * removes it; both write the whole list back through SPUtils.setArray so the order is kept across
 * restarts. Tapping a row opens NewOrderInfoActivity for that order. initview runs in onCreate,
 * before onResume, so lv_content already exists when the adapter is set.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.OrderItemAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.db.DbOrderPSList;
import com.solletor.utils.SPUtils;
import com.solletor.view.CanDragListView;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 去送货最优先单item展示
 *
 */
public class ShipperOrderFirstActivity extends BaseActivity {

	//最终配送顺序集合类
	private List<DbOrderPSList> orderps_list;
	private LinearLayout ll_no;
	private CanDragListView lv_content;
	public static List<DbOrderPSList> orderps_list_real; 
	/**
	 * 适配器
	 */
	private CommonAdapter<DbOrderPSList> adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipperorderfirst_layout);
		setTitle("优先配送列表");
		initview();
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
	protected void onResume() {
		super.onResume();
		
		// A null list is replaced with an empty one so the size check and de-duplication below can
		// run; an empty list is then replaced by the stored copy.
		if (OrderItemAdapter.list_ps==null) {
			OrderItemAdapter.list_ps=new ArrayList<DbOrderPSList>();
		}
		if (OrderItemAdapter.list_ps.size()==0) {
			OrderItemAdapter.list_ps=SPUtils.getArray(ShipperOrderFirstActivity.this);
		}
		
		// Keeps the first occurrence of each order number. For each i, j walks back from the end
		// and removes later matches, and walking downward means a removal never shifts an index
		// still to be checked. For example, A,B,A,C,B becomes A,B,C.
		for (int i = 0; i < OrderItemAdapter.list_ps.size()-1; i++) 
		{
			Log.e("lll_fsaf","进来");
			for (int j = OrderItemAdapter.list_ps.size()-1; j > i; j--) {
				Log.e("lll_fsaf","进来me ");
				if (OrderItemAdapter.list_ps.get(j).getOrder_sn().equals(OrderItemAdapter.list_ps.get(i).getOrder_sn())) 
				{
					OrderItemAdapter.list_ps.remove(j);
				}
			}
		}
		
		adapter=new CommonAdapter<DbOrderPSList>(ShipperOrderFirstActivity.this, OrderItemAdapter.list_ps, R.layout.orderfirst_item) {

			@Override
			public void convert(ViewHolder helper, DbOrderPSList item,final int position) {
				helper.settv_show(R.id.item_ordermanager_order_stutes);
				// Priority is the 1-based row position, so it changes whenever rows are dragged or
				// removed.
				helper.setText(R.id.item_ordermanager_order_stutes, "优先级:"+(position+1));
				helper.setText(R.id.item_ordermanager_order_number_msg, item.getOrder_sn());
				helper.setText(R.id.item_ordermanager_order_username, item.getName());
				helper.setText(R.id.item_ordermanager_order_user_phone, item.getPhone());
				helper.setText(R.id.item_ordermanager_order_time, "配送时间:"+item.getTime());
				helper.setText(R.id.item_ordermanager_order_user_address, item.getAddress());
				helper.getView(R.id.item_ordermanager_order_bottom_layout_cancle).setOnClickListener(new android.view.View.OnClickListener() 
				{
					
					@Override
					public void onClick(android.view.View v) 
					{
						// Removes by the position captured when this row was bound.
						// notifyDataSetChanged then rebinds every row, so the rows after it get
						// new positions and new priority numbers.
						OrderItemAdapter.list_ps.remove(position);
						adapter.notifyDataSetChanged();
						SPUtils.setArray(ShipperOrderFirstActivity.this, (ArrayList<DbOrderPSList>) OrderItemAdapter.list_ps);
						
					}
				});
				
				
				// Ktype "1" is shown as residential and "2" as commercial; any other value is
				// shown as industrial.
				if (item.getKtype().equals("1")) {
					helper.setText(R.id.item_ordermanager_order_user_type, "居民");
				} else if (item.getKtype().equals("2")) {
					helper.setText(R.id.item_ordermanager_order_user_type, "商业");
				}else{
					helper.setText(R.id.item_ordermanager_order_user_type, "工业");
				}
			}
		};
		lv_content.setAdapter(adapter);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	private void initview(){
		ll_no=(LinearLayout) findViewById(R.id.ll_orderfirst_null);
		lv_content=(CanDragListView) findViewById(R.id.lv_orderfirstcontent);
		
		// The empty placeholder is hidden when either the in-memory list or the stored list has
		// entries; otherwise the layout's own visibility is kept.
		if (OrderItemAdapter.list_ps.size()>0 || SPUtils.getArray(this).size()>0) {
			ll_no.setVisibility(View.GONE);
			lv_content.setVisibility(View.VISIBLE);
		}
		
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 跳转订单详情，传递订单编号和客户kid
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent info = new Intent(ShipperOrderFirstActivity.this, NewOrderInfoActivity.class);
				// Indexes list_ps by the clicked position, which matches the adapter rows because
				// both use the same list.
				info.putExtra("ordersn", OrderItemAdapter.list_ps.get(position).getOrder_sn());
				info.putExtra("kid", OrderItemAdapter.list_ps.get(position).getKid());
				info.putExtra("type", "order");
				startActivity(info);
				
			}
		});
		
		//设置拖拽顺序
		
		lv_content.setOnChangeListener(new CanDragListView.OnChanageListener()
        {
			@Override
			public void onChange(int from, int to) {
				
					// Moves the dragged item from 'from' to 'to' by adjacent swaps, shifting the
					// items in between by one place. For example, from=0 and to=2 turns A,B,C into
					// B,A,C and then into B,C,A.
					if(from<to){
						for(int i=from;i<to;i++){
							Collections.swap(OrderItemAdapter.list_ps,i, i+1);
						}
	        		}else if(from>to){
	        			for(int i=from;i>to;i--){
	        				Collections.swap(OrderItemAdapter.list_ps,i, i-1);
	        			}
	        		}
					
					// The reordered list is saved before the rows are refreshed.
					SPUtils.setArray(ShipperOrderFirstActivity.this, (ArrayList<DbOrderPSList>) OrderItemAdapter.list_ps);
					
					adapter.notifyDataSetChanged();
        }
        });
	}

	@SuppressWarnings("unused")
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
}
