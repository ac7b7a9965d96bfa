/*
 * Shows one customer's follow-up (visit) details and lets the user hand the follow-up over to a
 * delivery worker (shipper). onCreate reads the customer record from the intent, and initView
 * binds the views, hides panels based on the record's flags, then calls getData. getData sends two
 * POSTs through one shared HttpUtil, and sendResult handles every reply, branching on the request
 * code: 0 for details, 1 for the shipper list, 2 for the hand-over. The hand-over popup lists the
 * shippers; the chosen row index arrives in pos, and getdataCallBack turns it into a shipper id
 * and posts the hand-over.
 */
package com.solletor.backtalk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.CommonAdapter;
import com.solletor.bean.BottleDetials;
import com.solletor.bean.MoneyManagerInfo;
import com.solletor.bean.Search;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.view.SelectBackTalkPopupWindow;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 *客户回访详情
 */
public class NtyBackTalkDetialsActivity extends Activity implements View.OnClickListener,HttpUtil.ParserData,
		SelectBackTalkPopupWindow.PopDismiss,SelectStationAdapter.Send,SelectBackTalkPopupWindow.GetData {
	private HttpUtil httpUtil;
	/**
	 * Copied from the intent's MoneyManagerInfo in onCreate; initView compares is_own and status
	 * as strings to decide which panels show.
	 */
	private String kid,is_own,status;
	private TextView tv_user_name,tv_user_phone,tv_address,tv_user_type,tv_shopname,tv_shoptype,
	tv_openuser,tv_gassweight;
	private CommonAdapter<BottleDetials> adapter_test;
	private SelectBackTalkPopupWindow popup;
	private ArrayList<BottleDetials> testlist=new ArrayList<>();
	private ListView lv_content,lv_select_address;
	private TextView tv_ordernum,tv_starttime,tv_newtime,tv_yj,tv_ye,tv_qk,tv_create,tv_day,tv_lvtitle
	,tv_daytitle,tv_turnother,tv_result,tv_backtype;
	private LinearLayout ll_toast,ll_next,ll_noinfo;
	private ScrollView sl;
	private MoneyManagerInfo info;
	/**
	 * time_title, time_type and user_type are set only when the detail response (code 0) is
	 * parsed, and are then forwarded by the result button.
	 */
	private String type,time_title,time_type,user_type;
	private ProgressDialog pd;
	private SelectStationAdapter adapter;
	/**
	 * Replaced with a new ArrayList on every shipper-list reply, which is why initType can cast it
	 * to ArrayList.
	 */
	private List<Search> stationList1 = new ArrayList<Search>();
	/**
	 * pos holds the selected row index as a string, or the marker "未选" until a selection is
	 * reported; shipperid is the id looked up from that index.
	 */
	private String pos="未选",shipperid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ntybacktalk_base);
		pd=new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		// The launching intent must carry a serializable MoneyManagerInfo under
		// "IndentManagerInfo"; kid, is_own and status are taken from it.
		info = (MoneyManagerInfo) getIntent().getExtras()
				.getSerializable("IndentManagerInfo");
		kid=info.kid;
		is_own=info.khtype;
		status=info.paytype;
		type=getIntent().getStringExtra("type");
		// Looked up here but only handed to the popup in initType.
		lv_select_address=(ListView) findViewById(R.id.lv_select_address);
		initView();
	}

	private void initView() {
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		Button btn_menu = (Button) findViewById(R.id.btn_menu);
		Button btn_record = (Button) findViewById(R.id.btn_createkehu);
		btn_menu.setVisibility(View.INVISIBLE);
		btn_record.setVisibility(View.VISIBLE);
		btn_record.setText("回访订单");
		btn_record.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_title.setText("客户回访详情");
		tv_user_name=(TextView) findViewById(R.id.tv_ntybaseperson_name);
		tv_user_type=(TextView) findViewById(R.id.tv_ntybaseperson_type);
		tv_backtype=(TextView) findViewById(R.id.tv_ntybacktalk_type);
		tv_user_phone=(TextView) findViewById(R.id.tv_ntybaseperson_phone);
		tv_address=(TextView) findViewById(R.id.tv_ntybaseperson_address);
		tv_shopname=(TextView) findViewById(R.id.tv_ntybacktalk_shopanme);
		tv_shoptype=(TextView) findViewById(R.id.tv_ntybacktalk_shoptype);
		tv_openuser=(TextView) findViewById(R.id.tv_ntybacktalk_openuser);
		tv_gassweight=(TextView) findViewById(R.id.tv_ntybacktalk_gassweight);
		tv_ordernum=(TextView) findViewById(R.id.tv_ntybacktalk_ordernum);
		tv_starttime=(TextView) findViewById(R.id.tv_ntybacktalk_opentime);
		tv_newtime=(TextView) findViewById(R.id.tv_ntybacktalk_ordertime);
		tv_yj=(TextView) findViewById(R.id.tv_ntybacktalk_yj);
		tv_ye=(TextView) findViewById(R.id.tv_ntybacktalk_ye);
		tv_qk=(TextView) findViewById(R.id.tv_ntybacktalk_qk);
		ll_toast=(LinearLayout) findViewById(R.id.ll_ntybacktalk_toast);
		ll_next=(LinearLayout) findViewById(R.id.ll_ntybacktalk_next);
		tv_create=(TextView) findViewById(R.id.tv_ntybacktalk_start);
		tv_create.setOnClickListener(this);
		tv_lvtitle=(TextView) findViewById(R.id.tv_backtalktitle);
		tv_day=(TextView) findViewById(R.id.tv_day);
		tv_daytitle=(TextView) findViewById(R.id.tv_day_title);
		tv_turnother=(TextView) findViewById(R.id.tv_ntybacktalk_turnother);
		tv_result=(TextView) findViewById(R.id.tv_ntybacktalk_result);
		tv_result.setOnClickListener(this);
		tv_turnother.setOnClickListener(this);
		sl=(ScrollView) findViewById(R.id.scrollView1);
		Log.e("获取的own", is_own);
		// Hides the next-step bar when the customer is not marked own ("1") or the screen was
		// opened with type "2". Padding is zeroed so the scroll area takes the space the bar used.
		if(!is_own.equals("1")||type.equals("2")){
			ll_next.setVisibility(View.GONE);
			sl.setPadding(0, 0, 0, 0);
		}
		// A status of "-1" leaves the layout unchanged. "1" or "2" hides the notice panel; any
		// other value shows info.indent_id as the follow-up day and hides the list title and start
		// button.
		if(!status.equals("-1")){
			if(status.equals("1")||status.equals("2")){
				ll_toast.setVisibility(View.GONE);
			}else {
				tv_day.setVisibility(View.VISIBLE);
				tv_day.setText(info.indent_id);//设置回访日
				tv_lvtitle.setVisibility(View.GONE);
				tv_create.setVisibility(View.GONE);
			}
		}
		getData();
	}
	
	private void getData(){
		// Shown once for both requests, but sendResult dismisses it on whichever reply comes
		// first.
		pd.show();
		// getdataCallBack reuses this instance for the hand-over request, so it must be created
		// here first.
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams(
				"https://qd.gasservice.example/mbapp/apptype/getVisitDetail");
		String token=(String) SPUtils.get(this, "token", "");
		params.addBodyParameter("token",token+"");
		params.addBodyParameter("kehu_id",kid);
		// The second argument comes back as `what` in sendResult and selects the parsing branch.
		httpUtil.PostHttp(params, 0);
		RequestParams shippers = new RequestParams(
				"https://qd.gasservice.example/mbapp/apptype/getShipperList");
		shippers.addBodyParameter("token",token+"");
		httpUtil.PostHttp(shippers, 1);
	}
	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的详情",result);
		pd.dismiss();
		// The detail reply reads "resultInfo" as an object, and getString throws if any listed key
		// is absent, aborting the rest of the view filling.
		if(what==0){
			try {
				JSONObject object=new JSONObject(result);
				JSONObject jsonObject=object.getJSONObject("resultInfo");
				String username=jsonObject.getString("user_name");
				String mobile=jsonObject.getString("mobile");
				String address=jsonObject.getString("address");
				String openuser=jsonObject.getString("salesman_name");
				String buy_time=jsonObject.getString("buy_time");
				String create_time=jsonObject.getString("create_time");
				String last_time=jsonObject.getString("last_time");
				String arrears_money=jsonObject.getString("arrears_money");
				String deposit_money=jsonObject.getString("deposit_money");
				String spare_money=jsonObject.getString("spare_money");
				String shop_name=jsonObject.getString("shop_name");
				String shop_type=jsonObject.getString("shop_type");
				String attr_name=jsonObject.getString("attr_name");
				String type_name=jsonObject.getString("type_name");
				// Kept in fields because the result button passes them on to the next screen.
				time_title=jsonObject.getString("next_text");
				time_type=jsonObject.getString("next_time");
				user_type=jsonObject.getString("user_type");
				tv_user_name.setText(username);
				tv_user_type.setText("["+type_name+"]");
				tv_backtype.setText(attr_name);
				tv_user_phone.setText(mobile);
				tv_address.setText(address);
				// org.json's getString turns a JSON null into the text "null", so both that text
				// and an empty value count as no shop.
				if(shop_name.equals("null")||TextUtils.isEmpty(shop_name)){
					tv_shopname.setText("隶属门店: 暂无");
				}else {
					tv_shopname.setText("隶属门店: "+shop_name);
				}
				tv_shoptype.setText("["+shop_type+"]");
				if(!TextUtils.isEmpty(openuser)&&!openuser.equals("null")){
					tv_openuser.setText("开户人:"+openuser);
				}else {
					tv_openuser.setText("开户人:暂无");
				}
				tv_ordernum.setText("订气次数: "+buy_time);
				tv_starttime.setText("开户时间:"+create_time);
				// An order count of "0" means there is no meaningful last-order time, so a
				// placeholder is shown instead.
				if(buy_time.equals("0")){
					tv_newtime.setText("最近订气:暂未订气");
				}else {
					tv_newtime.setText("最近订气:"+last_time);
				}
				tv_yj.setText(deposit_money);
				tv_ye.setText(spare_money);
				tv_qk.setText(arrears_money);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(what==1){
			// A fresh list is built, so a partly parsed reply leaves only the rows read before the
			// failure.
			stationList1 = new ArrayList<Search>();
			try {
				JSONObject object=new JSONObject(result);
				JSONArray array=object.getJSONArray("resultInfo");
				for(int i=0;i<array.length();i++){
					JSONObject obj=array.getJSONObject(i);
					String id=obj.getString("shipper_id");
					String name=obj.getString("shipper_name");
					// Each shipper row starts with the unselected icon; the name goes first and
					// the id second.
					stationList1.add(new Search(name, id, R.drawable.nty_un_select));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			try {
				JSONObject object=new JSONObject(result);
				int code=object.getInt("resultCode");
				if(code==1){
					Toast.makeText(this, object.getString("resultInfo"), Toast.LENGTH_LONG).show();
					Intent list=new Intent(this,NtyBackTalkOrderActivity.class);
					startActivity(list);
					finish();
				}else{
					Toast.makeText(this, object.getString("resultInfo"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ntybacktalk_start:
			Intent create=new Intent(this,NtyStartBackTalk.class);
			create.putExtra("kid", kid);
			startActivity(create);
			break;
		case R.id.tv_ntybacktalk_result:
			//得到回访时间,得到状态类型
			if(user_type.equals("cancel")){//关闭回访结果
				Intent result=new Intent(this,NtyBackTalkResultCloseActivity.class);
				result.putExtra("kid", kid);
				result.putExtra("time_title", time_title);
				result.putExtra("time_type", time_type);
				
				startActivity(result);
			}else {
				Intent result=new Intent(this,NtyBackTalkResultActivity.class);
				result.putExtra("type", user_type);
				result.putExtra("time_title", time_title);
				result.putExtra("time_type", time_type);
				result.putExtra("kid", kid);
				startActivity(result);
			}
			break;
		case R.id.ll_back:
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_createkehu:
			//回访订单
			Intent record=new Intent(this,NtyBackTalkActivity.class);
			record.putExtra("kid", kid);
			startActivity(record);
			break;
		case R.id.tv_ntybacktalk_turnother:
			// The popup is built from whatever stationList1 holds now, so it is empty until the
			// shipper-list reply has been parsed.
			initType();
			break;
		default:
			break;
		}
	}

	/**
	 *自定义弹出窗体
	 */
	private View.OnClickListener onclic =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sure:
				popup.dismiss();
				break;
			}

		}
	};

	/**
	 *设置类型选择框
	 */
	private AdapterView.OnItemClickListener itemsOnClickType = new AdapterView.OnItemClickListener() {
		// Tapping a row only closes the popup; the chosen index reaches pos separately, through
		// bunndle.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popup.dismiss();
		}
	};
	/**
	 * The adapter and popup are rebuilt on every open, so the row list reflects the latest
	 * shipper-list reply.
	 */
	private void initType() {
		Log.e("获取的数据源",stationList1.size()+"");
		adapter = new SelectStationAdapter(this, (ArrayList<Search>) stationList1);
		adapter.Setsend(this);
		popup = new SelectBackTalkPopupWindow(NtyBackTalkDetialsActivity.this,
				itemsOnClickType, lv_select_address, adapter);
		popup.setPopDismiss(this);
		popup.setGetDta(this);
		popup.showAtLocation(NtyBackTalkDetialsActivity.this
				.findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}
	@Override
	public void popDismissCalBack() {
		
	}
	@Override
	public Bundle bunndle(Bundle bunndle) {
		pos = bunndle.getString("pos");
		Log.e("获取的位置1", pos);
		return null;
	}
	@Override
	public void getdataCallBack() {
		Log.e("处理确定", "获取songqigongid");
		Log.e("获取的位置1112", pos);
		// Until a row has been chosen, pos still holds the marker, and a toast asks the user to
		// pick a shipper. Otherwise the index is parsed; for example, pos "2" selects
		// stationList1.get(2) and its shipper id.
		if(pos.equals("未选")){
			Toast.makeText(this, "请选择送气工", Toast.LENGTH_LONG).show();
		}else {
			shipperid=stationList1.get(Integer.parseInt(pos)).getId();
			popup.dismiss();
			RequestParams params = new RequestParams(
					"https://qd.gasservice.example/mbapp/apptype/doVisitTurn");
			params.addBodyParameter("token",(String) SPUtils.get(this, "token", ""));
			params.addBodyParameter("kehu_id",kid);
			params.addBodyParameter("shipper_id",shipperid);
			// Sent with request code 2, so sendResult's final branch handles the hand-over reply.
			httpUtil.PostHttp(params, 2);
		}
	}
}
