/*
 * Settles a weight order: the order number, weight, unit price, amount and kid come from the
 * launching intent, and customer name, phone and address come from preferences. The finish button
 * opens a payment-method dialog, and PayWayAdapter reports the choice through bunndle, which sets
 * is_cash. Confirming either starts WxPayActivity, which triggers a submit when it returns result
 * 6, or submits at once through commintDta. A success reply shows a dialog whose NextCallback
 * returns to the home page and closes all tracked activities. A refusal shows the server message
 * and allows another submit, and saveResult offers to submit again.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.PayWayAdapter;
import com.solletor.bean.Pensoral;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.MyActivityManager;
import com.solletor.utils.SPUtils;
import com.solletor.utils.XuDialog;
import com.solletor.view.AlertDialogSuccess;
import com.solletor.view.MyDialog;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 称重订单支付页面
 */
public class WeightOrderPayActivity extends BaseActivity implements
		HttpUtil.ParserData, XuDialog.Yes, XuDialog.No, PayWayAdapter.Send,
		HttpUtil.PostError, AlertDialogSuccess.Next {

	/**
	 * Filled from intent extras in init; tv_money's text, not money, is what later gets parsed and
	 * sent.
	 */
	private String ordersn, weight, price, money;
	private AlertDialogSuccess success_dialog;
	private TextView tv_number, tv_name, tv_phone, tv_address, tv_price,
			tv_weight, tv_money, tv_commint;
	/**
	 * pay_type holds the chosen method's title; pay_flag holds the adapter's is_cash string.
	 */
	String pay_type, pay_flag;// 支付方式
	private EditText et_bz;// 备注
	private String scan_flag = "0"; // 判断是否进行扫码(1表示进行扫码，0表示未扫码)
	private String kid;// 客户编号
	int is_cash = 0;// 是否需要收款，默认不需要（0点了确定是不需要，1是线上支付，2是余额支付）
	/**
	 * Guards commintDta against a second confirm. Choosing cash or a refusal from the server sets
	 * it back to true; until then, after one balance or cash submit, confirm does nothing.
	 */
	boolean first_enter = true;//防止连续点击确定
	String ispay = "0";//改结算是否免单，0是不免，1是免单
	String is_discount = "0"; //是否整单折扣
	private HttpUtil httpUtil;
	private ProgressDialog pd;
	/**
	 * Runs when the payment dialog is confirmed; the online path leaves first_enter alone because
	 * its submit happens in onActivityResult.
	 */
	MyDialog.Surecallback sureback = new MyDialog.Surecallback() {

		@Override
		public void sure() {
			// With no method chosen, pay_type is empty and confirm falls through to a direct
			// submit.
			if (!TextUtils.isEmpty(pay_type) && pay_type.equals("网上支付")) {
				Intent wx_pay = new Intent(WeightOrderPayActivity.this,
						WxPayActivity.class);
				wx_pay.putExtra("money", tv_money.getText().toString().trim());
				wx_pay.putExtra("number", tv_number.getText().toString().trim());
				startActivityForResult(wx_pay, 6);
			} else {
				if (first_enter) {
					first_enter = false;
					commintDta();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_order_pay_layout);
		init();
	}

	private void init() {
		setTitle("订单结算");
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载请稍等");
		tv_number = (TextView) findViewById(R.id.include_order_info_top_order_number);
		tv_name = (TextView) findViewById(R.id.include_order_info_top_username);
		tv_phone = (TextView) findViewById(R.id.include_order_info_top_iphone);
		tv_address = (TextView) findViewById(R.id.include_order_info_top_address);
		tv_price = (TextView) findViewById(R.id.tv_weight_order_pay_price);
		tv_weight = (TextView) findViewById(R.id.tv_weight_order_pay_weight);
		tv_money = (TextView) findViewById(R.id.textView_weight_order_pay_money);
		tv_commint = (TextView) findViewById(R.id.textView_weight_order_pay_finish);
		tv_commint.setOnClickListener(this);
		et_bz = (EditText) findViewById(R.id.editText_weight_order_pay);
		tv_name.setText((String) SPUtils.get(WeightOrderPayActivity.this,
				"oldUserName", ""));
		tv_phone.setText((String) SPUtils.get(WeightOrderPayActivity.this,
				"oldUserMobile", ""));
		tv_address.setText((String) SPUtils.get(WeightOrderPayActivity.this,
				"oldUserAddress", ""));
		ordersn = getIntent().getStringExtra("order_number");
		weight = getIntent().getStringExtra("weight");
		price = getIntent().getStringExtra("price");
		money = getIntent().getStringExtra("money");
		kid = getIntent().getStringExtra("kid");
		Log.e("获取传递过来的kid", kid);
		tv_number.setText(ordersn);
		tv_weight.setText(weight);
		tv_price.setText(price);
		tv_money.setText(money);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so that the base class still handles its own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textView_weight_order_pay_finish:
			initType();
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
		Log.e("lll", result);
		JSONObject object;
		try {
			object = new JSONObject(result);
			int code = object.getInt("resultCode");
			// The success dialog gets the order number, the displayed amount and "1".
			if (code == 1) {
				pd.dismiss();
				success_dialog = new AlertDialogSuccess(WeightOrderPayActivity.this,
						ordersn, tv_money.getText().toString(), "1");
				success_dialog.setfirst(WeightOrderPayActivity.this);
				success_dialog.builder().show();
			} else {
				pd.dismiss();
				// A refused order re-enables confirm so the user can choose again and resubmit.
				first_enter = true;
				Toast.makeText(WeightOrderPayActivity.this,
						object.getString("resultInfo"), Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void XuNo(int flag) {
		// Only flag 1 reopens the payment chooser; other flags do nothing.
		if (flag == 1) {
			initType();
		}
	}

	/**
	 * 扫码或提交数据
	 */
	@Override
	public void XuCallback(int flag) {
		// Flag 1 opens the bottle-scan screen for this order with request code 1; any other flag
		// submits the order again directly.
		if (flag == 1) {
			Intent scan = new Intent(WeightOrderPayActivity.this,
					WeightOrderScanBottleActivity.class);
			scan.putExtra("order_sn", ordersn);
			startActivityForResult(scan, 1);
		} else {
			commintDta();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode: 1 carries scanned bottle data and 6 means
		// online payment returned, which then triggers the submit.
		switch (resultCode) {
		case 1:
			// 扫码返回来的值
			scan_flag = "1";
			Bundle bundle = new Bundle();
			// The empty Bundle created above is replaced at once by the "bundle" extra.
			bundle = data.getBundleExtra("bundle");
			bottle_data = bundle.getString("data");
			Log.e("传递过来的数据", bottle_data);
			break;
		case 6:
			commintDta();
			break;

		default:
			break;
		}

	}

	private void initType() {
		// Choices are listed as cash, then balance, then online payment.
		List<Pensoral> payList = new ArrayList<Pensoral>();
		payList.add(new Pensoral("现金支付", R.drawable.xianjin,
				R.drawable.unchecked));
		payList.add(new Pensoral("余额支付", R.drawable.yue, R.drawable.unchecked));
		// 判断是那个APP展现不同支付方式
		if ("api.example/mbapp".equals("api.example/mbapp")
				|| "api.example/mbapp".equals("second.example")
				|| "api.example/mbapp".equals("test.example")) {
			payList.add(new Pensoral("网上支付", R.drawable.weixinzhifu,
					R.drawable.unchecked));
		}

		PayWayAdapter adapter = new PayWayAdapter(WeightOrderPayActivity.this,
				(ArrayList<Pensoral>) payList);
		adapter.Setsend(this);
		MyDialog dialog = new MyDialog(WeightOrderPayActivity.this);
		dialog.setContent(adapter);
		dialog.setSurecallback(sureback);
		// Shows the balance stored in preferences beside the choices.
		dialog.add("(当前余额"
				+ (String) SPUtils.get(WeightOrderPayActivity.this, "balance", "")
				+ ")");
		dialog.show();
	}

	@Override
	public Bundle bunndle(Bundle bunndle) {
		// Only non-empty values overwrite, so a field missing from this bundle keeps the earlier
		// choice.
		if (!TextUtils.isEmpty(bunndle.getString("title"))) {
			pay_type = bunndle.getString("title");
		}
		if (!TextUtils.isEmpty(bunndle.getString("is_cash"))) {
			pay_flag = bunndle.getString("is_cash");
		}
		// pay_flag "0" takes precedence over the method, so choosing balance with is_cash "0"
		// still sends is_cash 0.
		if (pay_flag.equals("0")) {
			// 表示不需要支付,这里是在判断提交订单
			is_cash = 0;
		} else if (pay_type.equals("现金支付")) {
			// Choosing cash re-arms confirm even after an earlier balance submit.
			first_enter = true;
			// 收款状态
			is_cash = 0;
		} else if (pay_type.equals("余额支付")) {
			// 需要收款 0现金1第三方支付2余额
			if ((Double.parseDouble(tv_money.getText().toString()) <= Double
					.parseDouble((String) SPUtils.get(
							WeightOrderPayActivity.this, "balance", "")))) {
				is_cash = 2;
			} else {
				Toast.makeText(WeightOrderPayActivity.this, "余额不足请充值",
						Toast.LENGTH_LONG).show();
				first_enter = false;
			}
		} else if (pay_type.equals("网上支付")) {
			Log.e("支付方式", "网上");
			is_cash = 1;
		}
		// Always returns null.
		return null;
	}

	/**
	 * 提交订单数据
	 */
	private void commintDta() {
		// A new HttpUtil for each submit, with success and error callbacks both registered on this
		// activity.
		httpUtil = new HttpUtil();
		// 设置回调
		httpUtil.setParserData(this);
		httpUtil.setPostError(this);
		// 创建请求对象
		RequestParams params = new RequestParams("https://api.example/mbapp/appworks/confirmkehuorder");
		// The connect timeout is 10000 ms.
		params.setConnectTimeout(10000);
		params.addBodyParameter("token",
				(String) SPUtils.get(WeightOrderPayActivity.this, "token", ""));
		params.addBodyParameter("ordersn", ordersn);
		params.addBodyParameter("kid",
				(String) SPUtils.get(WeightOrderPayActivity.this, "kid", ""));
		// 收款状态
		if (is_cash == 2) {
			// Balance payment also sends the stored balance as is_cash_money.
			params.addBodyParameter(
					"is_cash_money",
					(String) SPUtils.get(WeightOrderPayActivity.this,
							"balance", ""));
		}
		// Falls back to "error" when no ship_id is stored.
		params.addBodyParameter("shipper_id",
				(String) SPUtils.get(WeightOrderPayActivity.this, "ship_id", "error"));
		params.addBodyParameter("is_cash", is_cash + "");
		params.addBodyParameter("is_pay", ispay);
		params.addBodyParameter("is_discount", is_discount);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("pay_money", tv_money.getText().toString());
		// Stays null unless the scan screen returned data first.
		params.addBodyParameter("bottle_data", bottle_data);
		params.addBodyParameter("comment", et_bz.getText().toString().trim());
		// Sent with request code 0 and a label.
		httpUtil.PostHttp(params, 0, "新收款明细");

	}

	// 请求超时
	@Override
	public void saveResult() {
		pd.dismiss();
		// Registers this activity for both answers of the shared XuDialog, then asks about
		// resubmitting with flag 3.
		XuDialog.getInstance().setno(WeightOrderPayActivity.this);
		XuDialog.getInstance().setyes(WeightOrderPayActivity.this);
		XuDialog.getInstance().show(WeightOrderPayActivity.this,
				"网络情况差是否再次提交此订单", 3);
	}

	String bottle_data;

	@Override
	public void NextCallback(AlertDialogSuccess.Next first) {
		Intent main = new Intent(WeightOrderPayActivity.this,
				HomePageActivity.class);
		startActivity(main);
		// Opens the home page and then finishes every activity tracked by MyActivityManager,
		// including this one.
		MyActivityManager.getInstance().finishAllActivity();
	}
}
