/*
 * Shows a paged list of records fetched for one kid. initView reads kid from the fragment
 * arguments, hooks refresh and load-more on the AutoListView, and loads page 1. getdata posts kid
 * and a page number to the repaymentlist endpoint, with this fragment as the parser. sendResult
 * appends each record to mDatas and binds a new adapter over all of them. The isReflush flag and
 * the position field, both set by the listeners before each request, tell sendResult whether to
 * end a refresh or a load and where to scroll back to.
 */
package com.solletor.fragment;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.solletor.Table.OrderTable;
import com.solletor.Table.TabAdapter;
import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.application.WorksApplication;
import com.solletor.bean.NopayDetail;
import com.solletor.bean.TableInfo;
import com.solletor.utils.HttpUtil;
import com.solletor.view.AutoListView;
import com.solletor.works.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/** 欠款详情 */
public class ArrearsDeailFragment extends OrderFragment implements HttpUtil.ParserData{

	private CommonAdapter<TableInfo> toast_adapter;
	private String kid;
	private boolean isReflush=true;
	private ProgressDialog pd;
	HttpUtil http;
	private int page=1;
	private int position;
	private ArrayList<NopayDetail> arrayList;

	@Override
	public View initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.unfinsh_fragment, null);
		lv_unfinsh_order = (AutoListView) view
				.findViewById(R.id.lv_unfinsh_order);
		// Read once here and sent with every page request, so each page belongs to the same kid.
		kid= getArguments().getString("kid");
		Log.e("传过来的id",kid);
		pd=new ProgressDialog(getContext());
		pd.setMessage("数据提交中...");
		initData();
		lv_unfinsh_order.setOnItemClickListener(this);
		lv_unfinsh_order.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A refresh drops every loaded row and restarts at page 1, so the adapter built in
				// sendResult holds only the new reply.
				isReflush=true;
				mDatas.clear();
				page=1;
				getdata(page);
			}
		});
		lv_unfinsh_order.setOnLoadListener(new AutoListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// Remembers the first visible row, because sendResult sets a new adapter and then
				// scrolls back here with setSelection after a load-more.
				position = lv_unfinsh_order.getFirstVisiableItem();
				isReflush=false;
				page++;
			
				getdata(page);
			}
		});
		return view;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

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
	public void initData(String jsonStr) {
	}

	@Override
	public void initData() {
		// mDatas is created here on the first call, when isReflush starts out true; later pages
		// append to that same list.
		if (isReflush) {
			mDatas = new ArrayList<>();
		}
		getdata(1);
	}

	//关联条目
	@Override
	public String[] initTitles() {
		return new String[] { "单号", "金额", "日期"};
	}
	

	//获取数据
	public void getdata(int page){
		http=new HttpUtil();
		http.setParserData(this);
		RequestParams params=new RequestParams("https://app.backend.example/mbapp/appworks/repaymentlist");
		params.setConnectTimeout(6000);	
		params.addBodyParameter("kid",kid);
		params.addBodyParameter("page", page+"");
		http.PostHttp(params,0);
	}
	
	//解析数据
	@Override
	public void sendResult(String result,int what) {
		try {
			JSONObject object=new JSONObject(result);
			int resultCode=object.getInt("resultCode");
			// On any other resultCode the method changes neither the rows nor the list.
			if(resultCode==1){
				JSONArray jsonArray=object.getJSONArray("resultInfo");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json=jsonArray.getJSONObject(i);
					String order_number=json.getString("order_sn");
					String order_time=json.getString("time_list");
					String order_money=json.getString("money");
					mDatas.add(new TableInfo(order_number, order_money, order_time));
				}
				table = new OrderTable().addData(mDatas, initTitles());
				adapter = new TabAdapter(getContext(),table);

				toast_adapter=new CommonAdapter<TableInfo>(WorksApplication.getInstance(), mDatas,R.layout.new_orderitem_layout) {
					@Override
					public void convert(ViewHolder helper, TableInfo item, int position) {
						Log.e("金额",item.getOrderNum());
						helper.setText(R.id.tv_orderitem_3, item.getOrderStatus(), "#666666");
						helper.setText(R.id.tv_orderitem_4, "");
						helper.setText(R.id.tv_orderitem_2, "¥" + item.getOrderMoney(), "#ff7e28");
						helper.setText(R.id.tv_orderitem_1, "单号:" + item.getOrderNum());
					}
				};
				// The new adapter wraps the whole of mDatas, so rows from earlier pages stay
				// visible after a load-more.
				lv_unfinsh_order.setAdapter(toast_adapter);
				if(isReflush){
					lv_unfinsh_order.onRefreshComplete();
				}else{
					lv_unfinsh_order.onLoadComplete();
					lv_unfinsh_order.setSelection(position);
				}
				// Passes the number of rows in this reply only, not the total held in mDatas.
				lv_unfinsh_order.setResultSize(jsonArray.length());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
