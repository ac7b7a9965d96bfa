/*
 * Shows a paged list of notices fetched by POST for the stored shop and shipper, optionally
 * filtered by a start and an end date picked into two text fields. initView wires the date picker,
 * pull-to-refresh and load-more, then initData asks for page 1. Every request goes through
 * getdata, and every answer comes back to sendResult, which appends the parsed items to
 * messageInfos and then either creates MyAdapter or notifies it. messageInfos is the one list
 * shared by sendResult, the adapter and onItemClick; isReflush tells whether the pending request
 * is a refresh or a next-page load.
 */
package com.solletor.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.bean.MessageInfo;
import com.solletor.bean.NopayDetail;
import com.solletor.utils.DataPickerDialog;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.TimeUtil;
import com.solletor.view.AutoListView;
import com.solletor.works.R;
import com.solletor.xuworks.MessageDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MessageFragment extends OrderFragment implements HttpUtil.ParserData ,View.OnClickListener{

	private LinearLayout ll_time,ll_start,ll_end;
	private TextView tv_start,tv_end;
	private ArrayList<NopayDetail> arrayList;
	DataPickerDialog dataPickerDialog;
	/**
	 * True while the pending request is a refresh; sendResult uses it to close the refresh
	 * indicator instead of the load-more one, and to skip restoring the scroll position.
	 */
	private boolean isReflush=true;
	private int page=1;
	private MyAdapter myAdapter;
	HttpUtil http;
	private String kid;
	private ProgressDialog pd;
	/**
	 * First visible row, saved before a next-page load so that sendResult can scroll back to it
	 * after the list grows.
	 */
	private int position;

	@Override
	public View initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.unfinsh_fragment, null);
		lv_unfinsh_order = (AutoListView) view.findViewById(R.id.lv_unfinsh_order);
		
		dataPickerDialog=new DataPickerDialog(getActivity());
		dataPickerDialog.setOnGetDataFromNetWork(new DataPickerDialog.OnGetDataFromNetWork() {
			@Override
			public void VisitNetWork(String startTimes, String endTimes) {
			Log.e("选完时间后的结果",startTimes+endTimes);
				// The dates are read back from the two text fields, not from the callback
				// arguments, and nothing is requested until both fields are filled.
				if(!TextUtils.isEmpty(tv_start.getText().toString())&&!TextUtils.isEmpty(tv_end.getText().toString()))
				{
					// A compare_date result of 1 is treated as start after end: a start later than
					// the end shows the warning and sends no request.
					if(TimeUtil.compare_date(tv_start.getText().toString(),tv_end.getText().toString())==1)
					{
						Toast.makeText(getActivity(),"结束时间小于开始时间",Toast.LENGTH_LONG).show();
					}
					else{
						Log.e("俩个时间比较的结果",TimeUtil.compare_date(tv_start.getText().toString(),tv_end.getText().toString())+"");
						messageInfos=new ArrayList<>();
						isReflush=true;
						page=1;
						// first is cleared here and set back to true in sendResult, so the picker
						// starts only one filtered request until an answer arrives.
						if(first) {
							first=false;
							getdata(1);
						}

					}
				}
			}

		});
		ll_time = (LinearLayout) view.findViewById(R.id.ll_querytime);
		ll_time.setVisibility(View.VISIBLE);
		ll_start= (LinearLayout) view.findViewById(R.id.ll_querystart);
		ll_end= (LinearLayout) view.findViewById(R.id.ll_queryend);

		ll_start.setOnClickListener(this);
		ll_end.setOnClickListener(this);
		// tv_start and tv_end must be found before initData runs below, because getdata reads
		// their text.
		tv_start= (TextView) view.findViewById(R.id.textView_querystarttime);
		tv_end= (TextView) view.findViewById(R.id.textView_textView_queryendtime);

		pd = new ProgressDialog(getContext());
		pd = new ProgressDialog(getContext());
		/**
		 * 1、创建数据
		 */
		initData();
		/**
		 * item监听
		 */
		lv_unfinsh_order.setOnItemClickListener(this);
		
		/**
		 * ListView上拉加载和下拉刷新
		 */
		lv_unfinsh_order.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			

			@Override
			public void onRefresh() {
				isReflush=true;
				// The list is cleared before the page-1 request because sendResult appends to it
				// rather than replacing it.
				messageInfos.clear();
				page=1;
				getdata(page);
			}
		});
		lv_unfinsh_order.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				position = lv_unfinsh_order.getFirstVisiableItem();
				isReflush=false;
				// page is advanced before the request, so the value sent is the next page, e.g. 2
				// after the first load.
				page++;
				getdata(page);
			}
		});
		
		return view;
	}

	private ArrayList<MessageInfo> messageInfos;
	@Override
	public void initData() 
	{
		// Only a refresh starts a new list; when initView calls this, isReflush still holds its
		// initial true.
		if(isReflush)
		{
			messageInfos = new ArrayList<>();
		}
		getdata(1);
	}
	
	boolean first=true;
	@Override
	public String[] initTitles() {
		return new String[] { "金额", "收款人", "日期" };
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header, items start at 1
		if (position > 0 && position <= messageInfos.size()) {
			Intent intent = new Intent(getActivity(),MessageDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("messageInfo", messageInfos.get(position - 1));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);

		}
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
	public void initData(String type) {
		
	}
	public void getdata(int page){
		http = new HttpUtil();
		http.setParserData(this);
		// A missing shipper or shop id is sent as the text error, and a missing token as an empty
		// string.
		String shipper_id = (String) SPUtils.get(getActivity(), "ship_id", "error");
		String shop_id = (String) SPUtils.get(getActivity(), "shop_id", "error");
		RequestParams params = new RequestParams("https://api.example/mbapp/appworks/noticelist");
		params.addBodyParameter("shop_id",shop_id);
		params.addBodyParameter("token",(String) SPUtils.get(getActivity(), "token",""));
		params.addBodyParameter("page",page+"");
		params.addBodyParameter("shipper_id",shipper_id);
		// The date filters are the current text of the two fields, whether or not a date was
		// picked.
		params.addBodyParameter("start_time",tv_start.getText().toString());
		params.addBodyParameter("end_time",tv_end.getText().toString());
		Log.e("上缴支出提交的参数",params.getUri());
		// The tag 0 comes back as what; sendResult ignores it because this fragment sends only one
		// kind of request.
		http.PostHttp(params, 0);
	}

	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的数据",result);
		try {
			JSONObject obj = new JSONObject(result);
			// first is reset on any answer that parses as JSON, which re-enables the picker's
			// request.
			first=true;
			int resultCode = obj.getInt("resultCode");
			if(resultCode==1)
			{
				// A resultCode of 1 is the success case: each element of resultInfo becomes one
				// MessageInfo with a fixed publisher label and read set to 0.
				JSONArray data = obj.getJSONArray("resultInfo");
				for(int i=0;i<data.length();i++)
				{
					MessageInfo messageInfo =new MessageInfo() ;
					JSONObject data_obj = data.getJSONObject(i);
				 	messageInfo.title = data_obj.getString("message_title") ;
					messageInfo.content = data_obj.getString("message_content") ;
					messageInfo.name = "发布人:店长";
					messageInfo.message_id = data_obj.getString("message_id");
					messageInfo.time = data_obj.getString("time");
					messageInfo.read = "0";
					messageInfos.add(messageInfo);
				}
				// The adapter is created on the first successful answer; later answers only notify
				// it, since it reads messageInfos directly.
				if (myAdapter== null)
				{
					myAdapter = new MyAdapter();
					lv_unfinsh_order.setAdapter(myAdapter);
				}else
				{
					myAdapter.notifyDataSetChanged();
				}

				if (isReflush) {
					lv_unfinsh_order.onRefreshComplete();
				} else {
					lv_unfinsh_order.onLoadComplete();
					lv_unfinsh_order.setSelection(position);
				}
			    // The list view is told how many items this page held, e.g. 0 for an empty page.
			    lv_unfinsh_order.setResultSize(data.length());
			}
			else
			{
				// A refused answer shows the list as it now is and closes the indicator.
				if (myAdapter != null)
				{
					myAdapter.notifyDataSetChanged();
				}
				if (isReflush) {
					lv_unfinsh_order.onRefreshComplete();
				} else {
					lv_unfinsh_order.onLoadComplete();
				}
			}
		} catch (JSONException e) {
			// An answer that does not parse is only printed, and neither indicator is closed here.
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_querystart:
				// The boolean tells the picker which field it fills: true for the start date,
				// false for the end date.
				dataPickerDialog.SetData(getActivity(), tv_start,true);
				break;
			case R.id.ll_queryend:
				dataPickerDialog.SetData(getActivity(), tv_end,false);
				break;
		}
	}

	/**
	 * Serves rows straight from messageInfos, so appended items appear after notifyDataSetChanged;
	 * item ids are just the positions.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return messageInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and their text views are cached in a ViewHolder tag, so a
			// recycled row only gets new text.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_message, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MessageInfo messageInfo = messageInfos.get(position);
			viewHolder.tv_title.setText(messageInfo.title);
			viewHolder.tv_time.setText(messageInfo.time);
			viewHolder.tv_name.setText(messageInfo.name);
			return convertView;
		}

	}
	private class ViewHolder {
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_name;
	}


}
