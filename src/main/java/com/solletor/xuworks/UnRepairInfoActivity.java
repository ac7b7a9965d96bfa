/*
 * Shows the details of one repair order and lets the worker move on to handling it. onCreate reads
 * the order id from the intent, and init binds the views and calls getData, which posts that id
 * through HttpUtil with this activity as the parser. The response comes back in sendResult, which
 * fills the customer and order views, adds one tag view per repair item to the FlowLayout, and
 * writes the customer's fields through SPUtils under fixed keys. The start button opens
 * HandlerRepairActivity.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.view.FlowLayout;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class UnRepairInfoActivity extends BaseActivity implements
		HttpUtil.ParserData {

	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_commint;
	private HttpUtil httpUtil;
	private TextView tv_bxsn;
	private TextView tv_repairtime;
	private TextView tv_beizhu;
	private FlowLayout fl_bx;
	private TextView tv_smtime;
	private TextView tv_manger;
	private TextView tv_managerbeizhi;
	private TextView tv_managerresult;
	String bxid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unrepair_layout);
		setTitle("订单详情");
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws. The id has to be read before init, because getData sends it.
		bxid = getIntent().getExtras().getString("id");
		init();
	}

	private void init() {
		tv_commint = (TextView) findViewById(R.id.textView_repairinfo_start);
		// The activity is the listener, so taps on the start button reach onClick below.
		tv_commint.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.textView_olderName);
		tv_phone = (TextView) findViewById(R.id.textView_olderPhone);
		tv_address = (TextView) findViewById(R.id.textView_olderAddress);
		tv_bxsn = (TextView) findViewById(R.id.textView_repairinfo_numbers);
		tv_repairtime = (TextView) findViewById(R.id.textView_repairinfo_bxtime);
		tv_smtime = (TextView) findViewById(R.id.textView_repairinfo_smtime);
		tv_beizhu = (TextView) findViewById(R.id.textView_repairinfo_beizhu);

		tv_manger = (TextView) findViewById(R.id.tv_urepair_manger);
		tv_managerbeizhi = (TextView) findViewById(R.id.tv_unrepair_beizhu);
		tv_managerresult = (TextView) findViewById(R.id.tv_unrepair_result);
		fl_bx = (FlowLayout) findViewById(R.id.fl_unrepair);

		/**
		 * 获取订单详情
		 */
		getData();
	}

	private void getData() {
		// setParserData(this) sends the response to sendResult, and the 0 passed to PostHttp comes
		// back there as what.
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://api.company.example/mbapp/apptype/orderinfo");
		// The order id from the intent is sent as the order number field bxsn.
		params.addBodyParameter("bxsn", bxid);
		Log.e("安全检查列表", params.getStringParams().toString());
		httpUtil.PostHttp(params, 0);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textView_repairinfo_start:
			Intent chuli = new Intent(UnRepairInfoActivity.this,
					HandlerRepairActivity.class);
			startActivity(chuli);
			break;
		default:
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

	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的结果", result);
		JSONObject jo;
		try {
			jo = new JSONObject(result);
			// The value is discarded. The call still throws JSONException if resultCode is missing
			// or not an int, which skips all view updates below.
			jo.getInt("resultCode");
			JSONObject resultInfo = jo.getJSONObject("resultInfo");
			// Each getString throws JSONException when its key is absent. That aborts the method
			// part way, so earlier views are already set while later views stay at their layout
			// defaults and nothing is saved.
			String bxsn = resultInfo.getString("bxsn");
			tv_bxsn.setText("订单号:" + bxsn);
			String name = resultInfo.getString("username");
			String phone = resultInfo.getString("mobile");
			String address = resultInfo.getString("address");
			String sheng = resultInfo.getString("sheng");
			String shi = resultInfo.getString("shi");
			String qu = resultInfo.getString("qu");
			String cun = resultInfo.getString("cun");
			String kid = resultInfo.getString("kid");
			String balance = resultInfo.getString("balance");
			String points = resultInfo.getString("point");
			String user_type = resultInfo.getString("user_type");
			String shop_id = resultInfo.getString("shop_id");
			tv_address.setText(address);
			// user_type "1" is labelled resident and "2" commercial. Any other value, including an
			// empty string, is labelled industrial.
			if (user_type.equals("1")) {
				tv_name.setText(name + "(居民)");
			} else if (user_type.equals("2")) {
				tv_name.setText(name + "(商业)");
			} else {
				tv_name.setText(name + "(工业)");
			}
			tv_phone.setText(phone);
			String bxtime = resultInfo.getString("time");
			String smtime = resultInfo.getString("good_time");
			String bxcomment = resultInfo.getString("comment");
			String manger = resultInfo.getString("treatment_user");
			String managebeizhu = resultInfo.getString("treatment");
			String mangeresult = resultInfo.getString("treatment_typename");
			// An empty remark or result leaves the view's layout text unchanged rather than
			// blanking it.
			if (!TextUtils.isEmpty(managebeizhu)) {
				tv_managerbeizhi.setText("说明: " + managebeizhu);
			}
			if (!TextUtils.isEmpty(mangeresult)) {
				tv_managerresult.setText(mangeresult);
			}
			// A result of "cannot be handled" hides the start button, so no further handling can
			// be opened from this screen.
			if (mangeresult.equals("无法处理")) {
				tv_commint.setVisibility(View.GONE);
			}
			tv_repairtime.setText(bxtime);
			tv_beizhu.setText(bxcomment);
			tv_smtime.setText(smtime);

			tv_manger.setText(manger);
			JSONArray bxlist = resultInfo.getJSONArray("bxlist");
			ArrayList<Integer> uids = new ArrayList<Integer>();
			// Each array entry becomes its own TextView tagged with its index. Views are only
			// appended, so a second response would add the items again after the first set.
			for (int i = 0; i <bxlist.length(); i++) {
				TextView tv = new TextView(this);
				tv.setText(bxlist.getString(i));
				tv.setTag(i);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins and setPadding take raw pixels, so these 10s do not scale with screen
				// density, unlike the 14dp text size.
				lp.setMargins(10, 10, 10, 10);
				tv.setBackgroundResource(R.drawable.repair_selecter);
				tv.setPadding(10, 10, 10, 10);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(lp);
				fl_bx.addView(tv, lp);
			}
			
			// These keys are written only after every field above was read successfully. deduction
			// is reset to an empty string each time an order loads.
			SPUtils.put(this, "oldUserName", name);
			SPUtils.put(this, "oldUserMobile", phone);
			SPUtils.put(this, "oldUserAddress", address);
			SPUtils.put(this, "sheng", sheng);
			SPUtils.put(this, "shi", shi);
			SPUtils.put(this, "bxnumber", bxsn);
			SPUtils.put(this, "qu", qu);
			SPUtils.put(this, "cun", cun);
			SPUtils.put(this, "kid", kid);
			SPUtils.put(this, "user_type", user_type);
			SPUtils.put(this, "balance", balance);
			SPUtils.put(this, "point", points);
			SPUtils.put(this, "deduction", "");
			SPUtils.put(this, "usershop_id", shop_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to nearest for positive values. For example, 5dp at
		// density 1.5 gives 7.5 + 0.5 = 8.0, which is 8px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		// Uses scaledDensity, which includes the user's font scale. For example, 30px at
		// scaledDensity 2.0 gives 15 + 0.5, truncated to 15sp.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px
	 */
	public static int sp2px(Context context, float spValue) {
		// For example, 14sp at scaledDensity 3.0 gives 42 + 0.5 = 42.5, truncated to 42px.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
