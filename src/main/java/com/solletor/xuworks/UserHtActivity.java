/*
 * Shows a gas-use contract in a WebView beside the customer's name and phone from the intent,
 * today's date and the stored shipper name, and collects a signature. Tapping the name row opens
 * SingerActivity for result. onActivityResult shows the returned signature image, keeps its upload
 * path and marks the contract as signed. Save refuses until then; after that it returns the upload
 * path to the caller with result code 7 and finishes.
 */
package com.solletor.xuworks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;

@SuppressLint("JavascriptInterface")
public class UserHtActivity extends BaseActivity implements HttpUtil.ParserData {

	private WebView wb_content;
	private LinearLayout ll_name;
	private EditText et_username;
	private EditText et_idcard;
	private TextView tv_manager_name;
	private ProgressDialog pd;
	private TextView tv_usertime;
	private TextView tv_gqtime;
	private TextView tv_username;
	private TextView tv_save;
	private HttpUtil httpUtil;
	private String name;
	private String phone;
	private ImageView img_toast;
	private String path;
	/**
	 * Stays "0" until a signature result arrives in onActivityResult, which sets it to "1". The
	 * save button checks this flag.
	 */
	private String judge_singer = "0";
	private String up_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ht_layout);
		initview();
	}

	private void initview() {
		setTitle("用气合同");
		// The dialog is shown before the page starts loading and is dismissed in onPageFinished.
		pd = new ProgressDialog(this);
		pd.setMessage("合同加载中...");
		pd.show();
		img_toast = (ImageView) findViewById(R.id.img_ht_toast);
		// Both extras come from the launching intent, which must have extras or these calls throw.
		name = getIntent().getExtras().getString("user_name");
		phone = getIntent().getExtras().getString("phone");
		ll_name = (LinearLayout) findViewById(R.id.ll_htname);
		ll_name.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.editText_userht_name);
		et_username.setText(name);
		et_idcard = (EditText) findViewById(R.id.editText_userht_card);
		tv_manager_name = (TextView) findViewById(R.id.tv_manager);
		tv_usertime = (TextView) findViewById(R.id.tv_userdate);
		tv_gqtime = (TextView) findViewById(R.id.tv_gqdate);
		tv_username = (TextView) findViewById(R.id.tv_userht_name);
		tv_save = (TextView) findViewById(R.id.tv_userht_save);
		tv_save.setOnClickListener(this);
		tv_username.setText(name + "(" + phone + ")");
		tv_usertime.setText(getNowTime());
		tv_gqtime.setText(getNowTime());
		tv_manager_name.setText((String) SPUtils.get(this, "shipper_name", ""));
		wb_content = (WebView) findViewById(R.id.webView_content);
		// The activity is registered under the name nativeMethod before the page loads, so the
		// contract page's scripts can reach it.
		wb_content.addJavascriptInterface(this, "nativeMethod");
		wb_content.getSettings().setJavaScriptEnabled(true);
		wb_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links under the service's base address load in this same WebView. Returning true
				// for every URL means any other link is dropped rather than opened.
				if (url.startsWith("https://api.company.example/")) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("正在加载的uurl", url);
				// onPageFinished can fire for each page loaded, so the dialog is dismissed again
				// after every in-view navigation.
				pd.dismiss();
			}

		});
		wb_content.loadUrl("https://api.company.example/app/contract.html");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_htname:
			Intent ht = new Intent(UserHtActivity.this, SingerActivity.class);
			// Request code 1 is the case handled in onActivityResult.
			startActivityForResult(ht, 1);
			break;
		case R.id.tv_userht_save:
			if(judge_singer.equals("0")){
				ToastUtil.showToast(this, "还没有签名！");
			}else{
				Intent user=new Intent();
				Bundle bundle=new Bundle();
				// The caller receives a Bundle under "data" whose "singer" entry is the upload
				// path, with result code 7.
				bundle.putString("singer", up_path);
				user.putExtra("data", bundle);
				setResult(7,user);
				finish();
			}
			break;
		}
	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}

	private void commintData() {
		pd.setMessage("合同上传...");
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(UserHtActivity.this);
		RequestParams params = new RequestParams(
				"https://api.company.example/mbapp/apptype/uplodeimagelist");
		// The connect timeout is 15000 ms, or 15 seconds. The response goes to sendResult, whose
		// body is empty.
		params.setConnectTimeout(15000);
		params.addBodyParameter("num", "1");
		params.addBodyParameter("type", "kehu");
		Log.e("lll", "安全报告提交参数" + params.getStringParams());
		httpUtil.PostHttp(params, 0);
	}

	@Override
	public void sendResult(String result, int what) {
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date nowDate = new Date();
		// Produces a dash-separated date of four-digit year, two-digit month and two-digit day.
		// Both date views get the same value.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(nowDate);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// resultCode is not checked. A return with no data, such as pressing back, leaves the
			// signature unset and save still blocked.
			if (data != null) {
				Bundle bundle = data.getBundleExtra("data");
				path = bundle.getString("path");
				up_path=bundle.getString("up_path");
				// decodeFile returns null when the file cannot be decoded, which clears the image
				// view while the flag below is still set.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				img_toast.setImageBitmap(bitmap);
				judge_singer="1";
				Log.e("获取上传返回结果", up_path);
			}
			break;
		}
	}
}
