/*
 * Runs an Alipay-labelled scan-to-pay page in a WebView for the order number and amount taken from
 * the launching intent, and ends with result code 7 and type "success" when the page reports
 * payment. onCreate reads the extras and calls init, which sets up the confirm text, the WebView
 * client and the initial page load. When a finished URL contains "success", mHandler reposts
 * mRunnable every second for five ticks before finishing, and a tap on the confirm text finishes
 * at once. getjump reloads the page. judge_self decides from stored preferences whether jump opens
 * SelfCheckActivity directly or a dialog asks first.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.utils.SPUtils;
import com.solletor.utils.TimeUtil;
import com.solletor.utils.XuDialog;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Silences lint's warning about exposing this activity to page scripts through
 * addJavascriptInterface in init.
 */
@SuppressLint("JavascriptInterface")
/**
 * 支付宝的支付
 * 
 */
public class ZfbPayActivity extends BaseActivity implements BaseActivity.jump, XuDialog.Yes, XuDialog.No {
	String money, number;
	private WebView wv_pay;
	private LinearLayout ll_sure;
	private TextView tv_sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_layout);
		Setjump(this);
		// Throws if the intent carries no extras, so launchers must always pass "money" and
		// "number".
		money = getIntent().getExtras().getString("money");
		number = getIntent().getExtras().getString("number");
		wv_pay = (WebView) findViewById(R.id.webView_wxpay);

		init();
	}

	private void init() {
		setTitle("扫码支付");
		setSure("刷新");
		ll_sure = (LinearLayout) findViewById(R.id.ll_wxpay_sure);
		tv_sure = (TextView) findViewById(R.id.tv_wxpay_sure);
		// Finishes immediately with the same result the countdown would give.
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "success");
				setResult(7, intent);
				finish();
			}
		});
		
		Log.e("域名", "pay.example");
		// Makes this activity reachable from page scripts as nativeMethod; enabling JavaScript
		// next is required for that.
		wv_pay.addJavascriptInterface(this, "nativeMethod");
		WebSettings webSettings = wv_pay.getSettings();
		webSettings.setJavaScriptEnabled(true);

		wv_pay.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("https://pay.example/")) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("正在加载的uurl", url);
				// Success is judged only by the finished URL containing "success"; the confirm
				// area is shown and the counter is reset to 5.
				if (url.contains("success")) {
					Toast.makeText(ZfbPayActivity.this, "支付成功", Toast.LENGTH_LONG)
							.show();
					ll_sure.setVisibility(View.VISIBLE);
					setNotShow();
					counter = 5;
					mHandler.postDelayed(mRunnable, 1000);
				}
			}

		});

		wv_pay.loadUrl("https://pay.example/wx/nativeorder/index?order_sn="+number+"&wx_money="+money);
	}
	/**
	 * Seconds left before the automatic finish; mRunnable lowers it by one per second.
	 */
	private int counter;
	Handler mHandler = new Handler();
	Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Decrementing before display makes the first label read 4 and the finish happen on
			// the fifth tick.
			counter--;
			tv_sure.setText(counter+"秒后自动跳转");
			if(counter==0){
				Intent intent = new Intent();
				intent.putExtra("type", "success");
				setResult(7, intent);
				finish();
			}else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}

	@Override
	public void getjump() {
		wv_pay.reload();
	}

	/**
	 * Declining the dialog opens HomePageActivity and finishes this screen.
	 */
	@Override
	public void XuNo(int which) {
		Intent intent = new Intent(this,HomePageActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void XuCallback(int which) {
		
	}
	public void judge_self(){
		String time = (String) SPUtils.get(this, "safe_time", "");
		String user_type = (String) SPUtils.get(this, "user_type", "");
		
		long last_time = TimeUtil.getLongFromDate(time, "yyyy-MM-dd");
		long now_time = TimeUtil.getLongFromDate(getNowTime(), "yyyy-MM-dd");
		// Whole 30-day periods since the stored date, for example 40 days gives 1 and 370 days
		// gives 12.
		int yue = (int)((now_time-last_time)/1000/60/60/24/30);
		
		// With no stored date the check opens directly; otherwise type "1" needs 12 periods and
		// types "2" or "3" need 3 before jumping without asking.
		if(TextUtils.isEmpty(time) || time==null){
			Log.e("未安检过的客户",yue+"");
			jump();
		}else{
			if(yue>=12 && user_type.equals("1")){
				Log.e("判断的时间差值12个月",yue+"");
				jump();
			}else if(yue>=3 && (user_type.equals("2")||user_type.equals("3"))){
				Log.e("判断的时间差值3个月",yue+"");
				jump();
			}else{
				// Registers this activity as both dialog listeners before showing it, so XuNo or
				// XuCallback receives the answer with code 1.
				XuDialog.getInstance().setno(this);
				XuDialog.getInstance().setyes(this);
				XuDialog.getInstance().show(this, "支付成功是否进行安全检查", 1);
			}
		}
	}
	
	public void jump(){
		Intent self = new Intent(ZfbPayActivity.this, SelfCheckActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("orderson", number);
		bundle.putString("kid", (String) SPUtils.get(this, "kid", ""));
		bundle.putString("type", (String) SPUtils.get(this, "user_type", ""));
		bundle.putString("tag", "order");
		// The stored "safe_detials" value is forwarded only when old_new equals "2".
		if (SPUtils.get(this, "old_new", "").equals("2")) {
			bundle.putString("flag",
					(String) SPUtils.get(this, "safe_detials", ""));
		}
		self.putExtra("flag", bundle);
		startActivity(self);// 跳入安检页面
		finish();
	}
	
	/**
	 * Formats today with the same pattern judge_self parses, so both dates share day precision.
	 */
	private String getNowTime(){
		Date nowDate = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        return df.format(nowDate);// new Date()为获取当前系统时间
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
