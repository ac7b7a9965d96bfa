/*
 * Shows the details of one return-visit task, identified by the "sn" string from the starting
 * Intent. onCreate reads sn, and initView binds the header and all text views before calling
 * getData. getData posts the stored token with sn. The HttpUtil callback sendResult reads the
 * resultInfo object and writes it into those views. onClick closes the screen for the back
 * controls and opens NtyBackTalkResultActivity for the start id.
 */
package com.solletor.backtalk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.bean.BottleDetials;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.works.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NtyBackTalkOrderDetialsActivity extends Activity implements
		View.OnClickListener, HttpUtil.ParserData {

	private CommonAdapter<BottleDetials> adapter_test;
	private ListView lv_content;
	private HttpUtil httpUtil;
	private ProgressDialog pd;
	
	private LinearLayout ll_noinfo;
	private TextView tv_user_name, tv_user_type, tv_backtype,
	tv_user_phone, tv_address, tv_shopname, tv_shoptype, tv_openuser,
	tv_gassweight, tv_ordernum, tv_starttime, tv_newtime, tv_yj,
	tv_ye, tv_qk, tv_ordersn, tv_result, tv_beizu, tv_talktime,
	tv_taskstart_time, tv_talkuser;
	
	/**
	 * Task number from the Intent extra "sn". It is sent with the request and shown as the order
	 * number.
	 */
	private String sn;
	private ArrayList<BottleDetials> testlist = new ArrayList<BottleDetials>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nty_backtalk_detials_layout);
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		sn = getIntent().getStringExtra("sn");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		Button btn_menu = (Button) findViewById(R.id.btn_menu);
		btn_menu.setVisibility(View.INVISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_title.setText("客户回访详情");
		
		tv_user_name = (TextView) findViewById(R.id.tv_ntybaseperson_name);
		tv_user_type = (TextView) findViewById(R.id.tv_ntybaseperson_type);
		tv_backtype = (TextView) findViewById(R.id.tv_ntybacktalk_type);
		tv_user_phone = (TextView) findViewById(R.id.tv_ntybaseperson_phone);
		tv_address = (TextView) findViewById(R.id.tv_ntybaseperson_address);	
		tv_shopname = (TextView) findViewById(R.id.tv_ntybacktalk_shopanme);
		tv_shoptype = (TextView) findViewById(R.id.tv_ntybacktalk_shoptype);
		tv_openuser = (TextView) findViewById(R.id.tv_ntybacktalk_openuser);
		tv_gassweight = (TextView) findViewById(R.id.tv_ntybacktalk_gassweight);
		tv_ordernum = (TextView) findViewById(R.id.tv_ntybacktalk_ordernum);
		tv_starttime = (TextView) findViewById(R.id.tv_ntybacktalk_opentime);
		tv_newtime = (TextView) findViewById(R.id.tv_ntybacktalk_ordertime);
		tv_yj = (TextView) findViewById(R.id.tv_ntybacktalk_yj);
		tv_ye = (TextView) findViewById(R.id.tv_ntybacktalk_ye);
		tv_qk = (TextView) findViewById(R.id.tv_ntybacktalk_qk);		
		tv_ordersn = (TextView) findViewById(R.id.tv_ntybacktalk_detialsnumber);
		tv_talkuser = (TextView) findViewById(R.id.tv_ntybacktalk_talkuser);
		tv_result = (TextView) findViewById(R.id.tv_ntybacktalk_result);
		tv_beizu = (TextView) findViewById(R.id.tv_ntybacktalk_beizhu);
		tv_talktime = (TextView) findViewById(R.id.tv_ntybacktalk_time);
		tv_taskstart_time = (TextView) findViewById(R.id.tv_ntybacktalk_starttime);
		// The request is sent last, after every view has been looked up, so sendResult never
		// writes to an unbound field.
		getData();
	}	

	private void getData() {
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams(
				"https://api.gasservice.example/mbapp/apptype/getTaskDetail");
		String token = (String) SPUtils.get(this, "token", "");
		// The token defaults to "" when none is stored, so the parameter is always present.
		params.addBodyParameter("token", token+"");
		params.addBodyParameter("sn", sn);

		httpUtil.PostHttp(params, 0);

	}

	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的详情", result);
		// The dialog is dismissed before parsing, so it closes even when the reply cannot be
		// parsed.
		pd.dismiss();
		try {
			JSONObject object = new JSONObject(result);
			// There is no resultCode check here. All fields are read before any view is written,
			// so one missing key throws JSONException and leaves every view unfilled.
			JSONObject jsonObject = object.getJSONObject("resultInfo");
			String username = jsonObject.getString("user_name");
			String mobile = jsonObject.getString("mobile");
			String address = jsonObject.getString("address");
			String openuser = jsonObject.getString("salesman_name");
			String buy_time = jsonObject.getString("buy_time");
			String create_time = jsonObject.getString("create_time");
			String last_time = jsonObject.getString("last_time");
			String arrears_money = jsonObject.getString("arrears_money");
			String deposit_money = jsonObject.getString("deposit_money");
			String spare_money = jsonObject.getString("spare_money");
			String shop_name = jsonObject.getString("shop_name");
			String shop_type = jsonObject.getString("shop_type");
			String attr_name = jsonObject.getString("attr_name");
			String type_name = jsonObject.getString("type_name");
			String op_name = jsonObject.getString("op_name");
			String start_time = jsonObject.getString("start_time");
			String end_time = jsonObject.getString("end_time");
			String result_info = jsonObject.getString("result_text");
			String remark_info = jsonObject.getString("remark_info");
			// getString yields the text "null" for a JSON null, so both empty and "null" hide the
			// remark view entirely.
			if(!TextUtils.isEmpty(remark_info)&&!remark_info.equals("null")){
				tv_beizu.setText("回访备注:"+remark_info);
			}else {
				tv_beizu.setVisibility(View.GONE);
			}
			// The visit result follows the same rule and is hidden when empty or "null".
			if(!TextUtils.isEmpty(result_info)&&!result_info.equals("null")){
				tv_result.setText("回访结果: "+result_info);
			}else {
				tv_result.setVisibility(View.GONE);
			}
			
			tv_taskstart_time.setText("任务开始时间 : "+start_time);
			tv_talktime.setText("回访时间: "+end_time);
			tv_talkuser.setText("回访人 :"+op_name);
			tv_ordersn.setText("单号: "+sn);	
			tv_user_name.setText(username);
			tv_user_type.setText("["+type_name+"]");
			tv_backtype.setText(attr_name);
			tv_user_phone.setText(mobile);
			tv_address.setText(address);
			// Instead of hiding the row, an absent shop name shows the fixed label "暂无" after the
			// prefix.
			if (!shop_name.equals("null")&&!TextUtils.isEmpty(shop_name)) {
				tv_shopname.setText("隶属门店: "+shop_name);
			}else {
				tv_shopname.setText("隶属门店: 暂无");
			}
			tv_shoptype.setText("["+shop_type+"]");
			tv_openuser.setText("开户人:"+openuser);
			tv_ordernum.setText("订气次数: "+buy_time);
			tv_starttime.setText("开户时间:"+create_time);
			// An order count of exactly "0" replaces the last order time with the fixed text
			// "暂未订气". Any other string shows last_time as received.
			if (buy_time.equals("0")) {
				tv_newtime.setText("最近订气:暂未订气");
			}else{
				tv_newtime.setText("最近订气:"+last_time);
			}
			// Deposit, balance and arrears are shown as the raw strings from the reply, without
			// formatting or a label.
			tv_yj.setText(deposit_money);
			tv_ye.setText(spare_money);
			tv_qk.setText(arrears_money);							
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the result screen without passing sn or any other extra.
		case R.id.tv_ntybacktalk_start:
			Intent create = new Intent(this,NtyBackTalkResultActivity.class);
			startActivity(create);
			break;
		case R.id.ll_back:
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
