/*
 * Shows a paged list of a shipper's payment records, fetched by a POST request that sends the
 * stored "ship_id", the current time and a page number. initView builds the list and wires two
 * listeners to getdata: pull-to-refresh clears the rows and asks for page 1, and load-more asks
 * for the next page after saving the scroll position. sendResult parses each reply, appends its
 * rows to the shared mDatas, rebuilds the adapter and ends the refresh or load state. The fields
 * isReflush, page and position carry state from the listeners to sendResult. On every reply with
 * resultCode 1, sendResult passes the total to callBack, which the host sets through setCallBack.
 */
package com.solletor.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.solletor.Table.OrderTable;
import com.solletor.Table.TabAdapter;
import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.NopayDetail;
import com.solletor.bean.TableInfo;
import com.solletor.utils.CurrencyUtils;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.view.AutoListView;
import com.solletor.works.R;
import com.solletor.xuworks.TurnOverActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class TurnOverFragment extends OrderFragment implements HttpUtil.ParserData {

	HttpUtil http;

	private ArrayList<NopayDetail> arrayList;
	private String kid;
	/**
	 * When true, the next reply ends a refresh and initData starts a new row list; when false, the
	 * reply ends a load-more and the rows are kept.
	 */
	private boolean isReflush = true;
	private ProgressDialog pd;
	/**
	 * Last page requested: reset to 1 on refresh and raised by one on each load-more.
	 */
	private int page = 1;
	public TurnOverCallBack callBack;
	private CommonAdapter<TableInfo> toast_adapter;
	/**
	 * First visible item saved before a load-more, so the list can scroll back there after
	 * setAdapter is called in sendResult.
	 */
	private int position;
	
	
	@Override
	public View initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.unfinsh_fragment, null);
		lv_unfinsh_order = (AutoListView) view
				.findViewById(R.id.lv_unfinsh_order);

		pd = new ProgressDialog(getContext());
		pd = new ProgressDialog(getContext());
		initData();
		
		lv_unfinsh_order
		.setOnItemClickListener(this);
		lv_unfinsh_order.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isReflush=true;
				// The rows are cleared before the request so that page 1 replaces the list instead
				// of being appended to it.
				mDatas.clear();
				if (toast_adapter != null) {
					toast_adapter.notifyDataSetChanged();
				}
				page=1;
				getdata(page);
			}
		});
		lv_unfinsh_order.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				position= lv_unfinsh_order.getFirstVisiableItem();
				isReflush=false;
				page=page+1;
				getdata(page);
			}
		});
		
		lv_unfinsh_order.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {    
            }    
        });
		
		return view;
	}

	@Override
	public void initData() {
		// isReflush starts as true, so the first call always creates mDatas before any reply can
		// add to it.
		if(isReflush){
			mDatas = new ArrayList<TableInfo>();
		}
			getdata(1);

	}

	@Override
	public String[] initTitles() {			
		return new String[] { "金额", "收款人", "日期" };
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
	}

	@Override
	public int isOrNoSet() {
		return 1;
	}

	@Override
	public boolean isRefush() {
		return true;
	}

	@Override
	public void initData(String num) {

	}


	public void getdata(int page){
				// 发送一个post请求
				http = new HttpUtil();
				// 为http请求设置一个解析器
				http.setParserData(this);
				// If no ship_id has been saved, the default "error" is still sent as shipper_id.
				String shipper_id = (String) SPUtils.get(getActivity(), "ship_id", "error");
				RequestParams params = new RequestParams("https://api.example/mbapp/appworks/shipperpayment");
				params.addBodyParameter("shipper_id", shipper_id);
				params.addBodyParameter("goodtime",CurrencyUtils.getNowTime());
				params.addBodyParameter("page",page+"");
				Log.e("上缴支出提交的参数", params.getStringParams().toString());
				// 发送请求
				http.PostHttp(params, 0);
	}
	
	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的数据", result);
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("resultCode");
			// Reset on each parsed reply and set back to "1" below if any row on this page has
			// status "0".
			TurnOverActivity.turn_flag="0";
			if (code == 1) {
				
				JSONObject object = obj.getJSONObject("resultInfo");
				String yutotal = object.getString("ytotal");
				Log.e("dsgldsg_dfdsf", "jinlai");
				String info = object.getString("datalist");
				Log.e("解析的值", info);
				// The second callback argument is 0 when datalist is empty or is the literal text
				// "null", and 1 otherwise; ytotal is passed either way.
				if (TextUtils.isEmpty(info) || info.equals("null")) {
					callBack.callBack(yutotal,0);
				} else {
					callBack.callBack(yutotal,1);
				}
				// An empty or "null" datalist is a page without rows.
				JSONArray array = object.optJSONArray("datalist");
				if (array == null) {
					array = new JSONArray();
				}
				Log.e("上缴支出数量", array.length() + "");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj1 = array.getJSONObject(i);
					String money = obj1.getString("money");
					obj1.getString("shop_id");
					String shopname = obj1.getString("shop_name");
					String time = obj1.getString("time");
					String status = obj1.getString("status");
					String paysn = obj1.getString("paysn");
					if(status.equals("0")){
						TurnOverActivity.turn_flag="1";
					}
					// The adapter below reads the money back through getOrderNum and the shop name
					// through getOrderMoney, so the order of the constructor arguments matters.
					mDatas.add(new TableInfo(money, shopname, status, time,paysn));
				}
				table = new OrderTable().addData(mDatas, initTitles());
				adapter = new TabAdapter(getContext(), table);				
				
				// Rebuilt on every reply over all of mDatas, so after page 2 the list shows the
				// rows of pages 1 and 2 together.
				toast_adapter = new CommonAdapter<TableInfo>(getActivity(),mDatas,R.layout.new_orderitem_layout) {
					@Override
					public void convert(ViewHolder helper, TableInfo item, int position) {
						Log.e("金额", item.getOrderNum());
						helper.setText(R.id.tv_orderitem_3, "¥"+item.getOrderNum());
						helper.setText(R.id.tv_orderitem_4, item.getOrderTime());
						// Status "0" is shown as unconfirmed in orange; any other status is shown
						// as confirmed.
						if(item.getOrderStatus().equals("0")){
							helper.setText(R.id.tv_orderitem_2, "未确认","#ff7e28");
						}else{
							helper.setText(R.id.tv_orderitem_2, "已确认");
						}
						helper.setText(R.id.tv_orderitem_1, "门店:"+item.getOrderMoney());						
					}
				};
				
				
				lv_unfinsh_order.setAdapter(toast_adapter);
				if(isReflush){
					lv_unfinsh_order.onRefreshComplete();
				}else{
					lv_unfinsh_order.onLoadComplete();
					lv_unfinsh_order.setSelection(position);
				}
				// Receives only this page's row count: a page 2 with 7 rows passes 7, even though
				// mDatas holds more rows.
				lv_unfinsh_order.setResultSize(array.length());

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setCallBack(TurnOverCallBack call) {
		this.callBack = call;
	}

	/**
	 * Receives the total from the reply, and 1 if the page had rows or 0 if it did not.
	 */
	public interface TurnOverCallBack {

		public void callBack(String total,int i);
	}


}
