/*
 * Lets the user pick a next-visit date for the customer whose id arrives in the "kid" extra, then
 * posts a restart request to the server. Tapping the time row opens DataPickerDialog, which calls
 * back VisitNetWork with the chosen range; an accepted start date is stored in time as epoch
 * milliseconds. Tapping start runs getData, which shows the progress dialog and posts token,
 * kehu_id and next_time through HttpUtil. The reply returns to sendResult, which shows its
 * resultInfo and, on resultCode 1, opens NtyBackTalkOrderActivity and closes this screen.
 */
package com.solletor.backtalk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.utils.DataPickerDialog;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.TimeUtil;
import com.solletor.view.popupwindow.SelectOrderInfoPopupWindow;
import com.solletor.works.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NtyStartBackTalk extends Activity implements HttpUtil.ParserData, View.OnClickListener, SelectOrderInfoPopupWindow.PopDismiss, DataPickerDialog.OnGetDataFromNetWork{
	private SelectOrderInfoPopupWindow popup;
	private ListView lv_select_address;
	private TextView tv_time,tv_start;
	private LinearLayout ll_time,ll_worker;
	private HttpUtil httpUtil;
	private String kid,time;
	private ProgressDialog pd;
	/**
	 * Built during field initialisation, so the dialog receives the activity before onCreate runs;
	 * its callback is only attached at the end of initView.
	 */
	DataPickerDialog dataPickerDialog = new DataPickerDialog(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nty_start_backtalk_layout);
		// getStringExtra gives null when the extra is absent, and that value is what getData later
		// sends as kehu_id.
		kid = getIntent().getStringExtra("kid");
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		initView();
	}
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
		tv_title.setText("开启回访");
		ll_time = (LinearLayout) findViewById(R.id.ll_ntybacktalk_time);
		ll_worker = (LinearLayout) findViewById(R.id.ll_ntybacktalk_worker);
		tv_time = (TextView) findViewById(R.id.tv_ntybacktalk_time);
		tv_start = (TextView) findViewById(R.id.tv_nty_start);
		ll_time.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		ll_worker.setOnClickListener(this);
		// Without this registration, a picked date would never reach VisitNetWork and time would
		// stay unset.
		dataPickerDialog.setOnGetDataFromNetWork(this);
	}
	@Override
	public void popDismissCalBack() {
	}
	private void getData() {
		pd.show();
		// A fresh HttpUtil is made per request; the request code 0 comes back as what in
		// sendResult, which does not check it.
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://backend.example/mbapp/apptype/doVisitRestart");
		// The token is kept as a String preference and falls back to "" when none is stored.
		String token = (String) SPUtils.get(NtyStartBackTalk.this, "token", "");
		params.addBodyParameter("token", token+"");
		params.addBodyParameter("kehu_id", kid);
		// Holds the millisecond string written by VisitNetWork, and stays null until a date has
		// been accepted there.
		params.addBodyParameter("next_time", time);
		httpUtil.PostHttp(params, 0);
	}
	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的结果", result);
		// Dismissed before parsing so the dialog closes even if the reply is not valid JSON.
		pd.dismiss();
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("resultCode");
			if(code == 1){
				Toast.makeText(NtyStartBackTalk.this, object.getString("resultInfo"), Toast.LENGTH_LONG).show();
				Intent list = new Intent(NtyStartBackTalk.this,NtyBackTalkOrderActivity.class);
				startActivity(list);
				// Finishing here means Back from the order list skips this screen.
				finish();
			}
			else
			{
				Toast.makeText(NtyStartBackTalk.this, object.getString("resultInfo"), Toast.LENGTH_LONG).show();
			}
			
		} catch (JSONException e) {
			// A malformed reply only logs a stack trace; the user sees no toast.
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// The worker row is registered for clicks but has no case, so it falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.ll_back:
		case R.id.btn_back:
		    finish();
			break;
		case R.id.ll_ntybacktalk_time:
			dataPickerDialog.SetData(this, tv_time, "价格");
			break;
		case R.id.tv_nty_start:
			getData();
			break;

		default:
			break;
		}
	}
	@Override
	public void VisitNetWork(String startTimes,String endTimes) {
		// getNowTime uses the same yyyy-MM-dd pattern that getLongFromDate applies to startTimes;
		// any result other than 1 accepts the date, and endTimes is ignored.
		if (TimeUtil.compare_date(getNowTime(), startTimes) != 1) {
			time = TimeUtil.getLongFromDate(startTimes,"yyyy-MM-dd")+"";
		} else {
			// On rejection, time keeps whatever an earlier accepted pick stored.
			Toast.makeText(NtyStartBackTalk.this, "请重新选择时间", Toast.LENGTH_LONG).show();
		}
	}
	private String getNowTime()
	{
		Date nowDate = new Date();
		// A new formatter is made on each call, using the default locale and time zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(nowDate);
	}
}
