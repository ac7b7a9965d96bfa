/*
 * Shows an official-account follow page in a WebView and, when the user taps the confirm text,
 * returns result code 7 with type "success" to the caller. onCreate picks a region code. init
 * wires the confirm text, exposes this activity to page scripts as nativeMethod, keeps navigation
 * on one host, and loads the page with the stored mobile number and the region code. The
 * base-class refresh action reloads the page through getjump. A one-second countdown Runnable and
 * judge_self route the user on by timer or by the age of the last safety check.
 */
package com.solletor.xuworks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.utils.SPUtils;
import com.solletor.utils.TimeUtil;
import com.solletor.utils.XuDialog;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShipperShareActivity extends BaseActivity implements BaseActivity.jump,
		XuDialog.Yes, XuDialog.No {
	String shengcode;
	private TextView tv_sure;
	String number;
	String money;
	private WebView wv_pay;
	private LinearLayout ll_sure;
	/**
	 * Seconds left in the countdown. It must be set above zero before mRunnable is first posted,
	 * because the zero check comes only after the decrement.
	 */
	private int counter;
	Handler mHandler = new Handler();
	/**
	 * 倒计时，归零后返回结果并关闭页面
	 */
	Runnable mRunnable = new Runnable() {
		// Each run decrements first and then reschedules itself one second later. With counter=3
		// the label shows 2, then 1, then 0, and the screen finishes on the third run.
		@Override
		public void run() {
			counter = counter - 1;
			tv_sure.setText(counter + "秒后自动跳转");
			if (counter == 0) {
				Intent intent = new Intent();
				intent.putExtra("type", "success");
				setResult(7, intent);
				finish();
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_layout);
		Setjump(this);
		// Picks the region code that is sent as rcode in the page query by matching the host
		// string against known hosts, with "10" as the fallback.
		if ("qd.gasapp.example/mbapp".equals("dl.gasapp.example")) {
			shengcode = "30";
		} else if ("qd.gasapp.example/mbapp".equals("203.0.113.10:88/api") || "qd.gasapp.example/mbapp".equals("cq.gasapp.example/mbapp")) {
			shengcode = "32";
		} else {
			shengcode = "10";
		}

		wv_pay = (WebView) findViewById(R.id.webView_wxpay);
		init();

	}

	@SuppressLint("JavascriptInterface")
	private void init() {
		setTitle("关注公众号");
		setSure("刷新");
		ll_sure = (LinearLayout) findViewById(R.id.ll_wxpay_sure);
		tv_sure = (TextView) findViewById(R.id.tv_wxpay_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "success");
				setResult(7, intent);
				finish();
			}
		});
		Log.e("域名", "qd.gasapp.example/mbapp");

		// Registers this activity with page scripts under the name nativeMethod. JavaScript is
		// enabled on the next line so the page can call it.
		wv_pay.addJavascriptInterface(this, "nativeMethod");
		wv_pay.getSettings().setJavaScriptEnabled(true);
		wv_pay.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps every link inside the app. Links on the expected host load
				// in this WebView, and all other links are ignored.
				if (url.startsWith("https://qd.gasapp.example/")) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("正在加载的uurl", url);
			}
		});
		// The mobile number comes from SPUtils with an empty default, so the query is still built
		// when no number is stored.
		wv_pay.loadUrl("https://qd.gasapp.example/wx/extends/"
				+ "index?mobile=" + SPUtils.get(this, "mobile", "") + "&rcode="
				+ shengcode);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void getjump() {
		wv_pay.reload();

	}

	@Override
	public void XuNo(int i) {
		// The dialog's negative choice opens the home page and closes this screen.
		Intent intent = new Intent(this, HomePageActivity.class);
		startActivity(intent);
		finish();

	}

	@Override
	public void XuCallback(int i) {

	}

	/**
	 * 判断安检报告是否过期
	 */
	
	public void judge_self() {
		// A month is counted as a whole block of 30 days. A 95-day gap gives 3, which sends user
		// types "2" and "3" to the self-check, while type "1" needs 12 blocks (360 days). An empty
		// stored time also goes to jump. Any other case asks in a dialog whether to run a safety
		// check.
		String time = (String) SPUtils
				.get(this, "safe_time", "");
		String user_type = (String) SPUtils.get(this, "user_type", "");
		long last_time = TimeUtil.getLongFromDate(time, "yyyy-MM-dd");
		long now_time = TimeUtil.getLongFromDate(getNowTime(), "yyyy-MM-dd");
		
		int yue = (int)(((now_time-last_time)/1000)/60/60/24/30);

		if (TextUtils.isEmpty(time)||time==null) {
			Log.e("未安检过的客户", yue + "");
			jump();
			// 未安检时间为空
		} else if (yue>= 12&&user_type.equals("1")) {
			Log.e("判断的时间差值12个月", yue + "");
			jump();
		} else if (yue>=3&&(user_type.equals("2")||user_type.equals("3"))) {
			Log.e("判断的时间差值3个月", yue + "");
			jump();
		} else {
			XuDialog.getInstance().setno(this);
			XuDialog.getInstance().setyes(this);
			XuDialog.getInstance().show(this,
					"支付成功是否进行安全检查", 1);
		}
	}

	/*
	 * 跳转方法页面
	 */
	public void jump() {
		// Sends the stored customer id and user type, plus the stored safety details under "flag"
		// only when old_new is "2". All of these go inside one bundle, which is attached under the
		// extra key "flag".
		Intent self = new Intent(this, SelfCheckActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("orderson", number);
		bundle.putString("kid",
				(String) SPUtils.get(this, "kid", ""));
		bundle.putString("type",
				(String) SPUtils.get(this, "user_type", ""));
		bundle.putString("tag", "order");
		if (SPUtils.get(this, "old_new", "").equals("2")) {
			bundle.putString("flag",
					(String) SPUtils.get(this, "safe_detials", ""));
			
		}
		self.putExtra("flag", bundle);
		startActivity(self);
		finish();
	}

	
	/**
	 * 获取系统当前时间
	 */
	private String getNowTime() {
		// Formats today in the same yyyy-MM-dd pattern used for the stored time, so both dates are
		// parsed the same way.
		Date nowDate = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(nowDate);
	}
	

}
