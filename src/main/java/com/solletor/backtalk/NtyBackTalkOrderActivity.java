/*
 * Shows a paged, pull-to-refresh list of customer return-visit records fetched from the server,
 * with two list types chosen by a radio group and an optional text search. Every trigger (type
 * change, refresh, load more, search) first sets the shared fields page1, type, loadMore and
 * firstVisiable and then calls getData. getData posts those fields along with values saved at
 * login. The HttpUtil callback sendResult parses the JSON reply into arrayList and rebinds a new
 * adapter. loadMore must be set before getData runs, because sendResult reads it to choose between
 * replacing the list and appending to it. Tapping a row opens the detail screen with that record
 * and the current type.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.BottleDetials;
import com.solletor.bean.MoneyManagerInfo;
import com.solletor.utils.DataPickerDialog;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.view.AutoListView;
import com.solletor.works.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NtyBackTalkOrderActivity extends Activity implements
		View.OnClickListener, HttpUtil.ParserData, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private ArrayList<MoneyManagerInfo> arrayList;
	private CommonAdapter<BottleDetials> adapter_test;
	private ListView lv2;
	private AutoListView lv_content;
	private CommonAdapter<MoneyManagerInfo> adapter_toast;
	private EditText et_search;
	/**
	 * List position passed to setSelection after each reply. It is 1 for a fresh list; when
	 * loading more, it is the row that was on top.
	 */
	private int firstVisiable = 1;
	private int page0 = 1;
	/**
	 * Page number sent as "page". Every fresh load resets it to 1, and only onLoad increments it.
	 */
	private int page1 = 1;
	private HttpUtil httpUtil;
	/**
	 * When true, sendResult appends the reply to arrayList instead of replacing it. onLoad sets
	 * it, and every other trigger clears it.
	 */
	private boolean loadMore = false;
	boolean first = true;
	private LinearLayout ll_back;
	private LinearLayout ll_search;
	private LinearLayout ll_head, ll_secondtop, ll_next;
	private TextView tv_total, tv_money, tv_cashin, tv_cashout;
	private ProgressDialog pd;
	private ArrayList<BottleDetials> testlist = new ArrayList<BottleDetials>();
	/**
	 * List type ("1" or "2") sent with the request. It also picks the row colours and labels and
	 * is passed on to the detail screen.
	 */
	private String type = "1";
	private DataPickerDialog dataPickerDialog = new DataPickerDialog(this);
	private RadioGroup rgGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nty_backtalk_order_layout);
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		lv_content = (AutoListView) findViewById(R.id.listView_nty);
		lv_content.setOnRefreshListener(this);
		lv_content.setOnLoadListener(this);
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
		tv_title.setText("客户回访");
		ll_search = (LinearLayout) findViewById(R.id.search_ll);
		ll_search.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.editText_oldUser);
		rgGroup = (RadioGroup) findViewById(R.id.radioGroup_main);
		rgGroup.setVisibility(View.VISIBLE);
		// Changing the type restarts at page 1 with a fresh list, so rows of the two types are
		// never mixed in arrayList.
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					page1 = 1;
					type = "1";
					loadMore = false;
					firstVisiable = 1;
					getData();
					break;
				case R.id.radio2:
					page1 = 1;
					type = "2";
					loadMore = false;
					firstVisiable = 1;
					getData();
					break;
				default:
					break;
				}
			}
		});
		getData();
		initview();
	}

	private void initview() {
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions are offset by one from arrayList: position 0 is ignored and
				// position 3 opens arrayList.get(2). Positions past the last record are also
				// ignored.
				if (position > 0 && position < arrayList.size() + 1) {
					MoneyManagerInfo indentManagerInfo = arrayList
							.get(position - 1);
					Intent backtalk = new Intent(NtyBackTalkOrderActivity.this,
							NtyBackTalkDetialsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("IndentManagerInfo",
							indentManagerInfo);
					backtalk.putExtras(bundle);
					backtalk.putExtra("type", type);
					startActivity(backtalk);
				}
			}
		});
	}

	private void getData() {
		pd.show();
		first = true;
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams(
				"https://api.gasservice.example/mbapp/apptype/getvisitlist");
		// The request is built entirely from current field values, so callers must update page1,
		// type and loadMore before calling.
		params.addBodyParameter("page", page1 + "");
		params.addBodyParameter("token", (String) SPUtils.get(
				NtyBackTalkOrderActivity.this, "token", ""));
		// shipper_id and op_id both carry the stored "ship_id" value, or "error" if none was
		// saved.
		params.addBodyParameter("shipper_id",
				(String) SPUtils.get(NtyBackTalkOrderActivity.this,
						"ship_id", "error"));
		String shiper_id = (String) SPUtils.get(NtyBackTalkOrderActivity.this,
				"ship_id", "error");
		params.addBodyParameter("op_id", shiper_id);
		params.addBodyParameter("op_type", "4");

		params.addBodyParameter("op_name", (String) SPUtils.get(
				NtyBackTalkOrderActivity.this, "shipper_name", "error"));
		params.addBodyParameter("type", type);
		// Search text is sent only when it is non-blank after trimming. Refresh, paging and type
		// changes therefore keep filtering by whatever text is still in the box.
		if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
			params.addBodyParameter("search_text", et_search.getText()
					.toString().trim());
		}
		Log.e("llll_params", params.getStringParams().toString());
		httpUtil.PostHttp(params, 0);
	}

	@Override
	public void onLoad() {

		loadMore = true;
		// Records the top visible row so that sendResult can scroll back to it after rebinding the
		// adapter.
		firstVisiable = lv_content.getFirstVisiableItem();
		page1++;

		Log.e("加载的页数", page1 + "");
		getData();
	}

	@Override
	public void onRefresh() {
		loadMore = false;
		page0 = 1;
		page1 = 1;
		firstVisiable = 1;
		getData();
		// Called right after getData returns. sendResult calls it again when the reply for the
		// fresh list arrives.
		lv_content.onRefreshComplete();
	}

	@Override
	public void sendResult(String result, int what) {
		pd.dismiss();
		Log.e("dsfsaf_结果", result);
		// A fresh load starts a new list; loading more keeps the old rows. For example, two pages
		// of 10 records leave 20 rows.
		if (!loadMore) {
			arrayList = new ArrayList<MoneyManagerInfo>();
		}
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("resultCode");
			// resultCode 1 is the only success case. Any other code shows resultInfo as a toast
			// and reports zero results to the list.
			if (code == 1) {
				JSONArray array = object.getJSONArray("resultInfo");
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					MoneyManagerInfo moenyMoneyInfo = new MoneyManagerInfo();
					// The visit fields are stored in reused MoneyManagerInfo fields: indent_money
					// holds the phone, indent_id the status text, indent_num the address,
					// indent_time the time and indent_sumMoney the visitor.
					moenyMoneyInfo.indent_money = job.getString("mobile");
					moenyMoneyInfo.paytype = job.getString("status");
					moenyMoneyInfo.indent_id = job.getString("status_text");
					moenyMoneyInfo.indent_num = job.getString("address");
					moenyMoneyInfo.indent_name = job.getString("user_name");
					moenyMoneyInfo.indent_time = job.getString("data_time");
					moenyMoneyInfo.store_name = job.getString("attr_name");
					moenyMoneyInfo.kid = job.getString("kehu_id");// 客户id
					moenyMoneyInfo.khtype = job.getString("is_own");
					moenyMoneyInfo.kh_type_name = job.getString("type_name");
					moenyMoneyInfo.indent_sumMoney = job.getString("visiter");
					arrayList.add(moenyMoneyInfo);
				}
				// Passes this page's record count, not the running total, to the list view.
				lv_content.setResultSize(array.length());
			} else {
				String info = object.getString("resultInfo");
				Toast.makeText(NtyBackTalkOrderActivity.this, info, Toast.LENGTH_LONG).show();
				lv_content.setResultSize(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("dsfsaf_结果", "@#@#@#" + arrayList.size());
		// A new adapter is built over the whole arrayList on every reply, instead of notifying the
		// existing one.
		adapter_toast = new CommonAdapter<MoneyManagerInfo>(
				NtyBackTalkOrderActivity.this, arrayList,
				R.layout.nty_backtalk_newitem) {

			@Override
			public void convert(ViewHolder helper, MoneyManagerInfo item,
					int position) {
				helper.settv_show(R.id.tv_nty_repay_middle);
				helper.settv_show(R.id.tv_nty_backtalk_visiter);
				helper.setText(R.id.tv_nty_repay_user, "用户: "
						+ item.indent_name);
				helper.setText(R.id.tv_nty_repay_types, "["
						+ item.kh_type_name + "]");
				helper.setText(R.id.tv_nty_repay_middle, "电话: "
						+ item.indent_money);
				// JSONObject.getString returns the text "null" for a JSON null, so that string is
				// treated as empty. The visitor line appears only for type "1" and only when a
				// value is present.
				if (!TextUtils.isEmpty(item.indent_sumMoney)
						&& !item.indent_sumMoney.equals("null")) {
					if (type.equals("1")) {
						helper.setText(R.id.tv_nty_backtalk_visiter, "当前回访人: "
								+ item.indent_sumMoney);
					} else {
						helper.settv_gone(R.id.tv_nty_backtalk_visiter);
					}
				} else {
					helper.settv_gone(R.id.tv_nty_backtalk_visiter);
				}
				helper.setText(R.id.tv_nty_repay_time, "地址: " + item.indent_num);
				// Type "1" shows the status in red with the task start time. Any other type shows
				// it in green with the last visit time.
				if (type.equals("1")) {
					helper.setText(R.id.tv_nty_repay_money, item.indent_id,
							"#ff1616");
					helper.setText(R.id.tv_nty_repay_shop, "任务开始时间: "
							+ item.indent_time);
				} else {
					helper.setText(R.id.tv_nty_repay_money, item.indent_id,
							"#01bc9f");
					helper.setText(R.id.tv_nty_repay_shop, "上次回访时间: "
							+ item.indent_time);
				}
				helper.setText(R.id.tv_nty_repay_type, item.store_name,
						"#378cff", R.drawable.nty_repay_good);
			}
		};
		lv_content.setAdapter(adapter_toast);
		Log.e("dsfsaf_结果", "@#@#@#2");
		// Restores the scroll position saved before the request, so appended pages do not jump
		// back to the top.
		lv_content.setSelection(firstVisiable);
		// Both paths end the load-more indicator; a fresh list also ends the refresh indicator.
		if (!loadMore) {
			lv_content.onLoadComplete();

			lv_content.onRefreshComplete();
		} else {
			System.out.println("加载更多收起");
			lv_content.onLoadComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ll:
			// An empty search box shows a toast and sends no request, so the current list stays as
			// it is.
			if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
				Toast.makeText(NtyBackTalkOrderActivity.this, "搜索条件不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			loadMore = false;
			page1 = 1;
			firstVisiable = 1;
			getData();
			break;
		case R.id.ll_back:
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_createkehu:
			Intent record = new Intent(NtyBackTalkOrderActivity.this,
					NtyBackTalkActivity.class);
			// Opens the new-visit screen with the literal kid "无" instead of a customer id.
			record.putExtra("kid", "无");
			startActivity(record);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns today's date as yyyy-MM-dd in the device's default time zone.
	 */
	private String getNowTime() {
		Date nowDate = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(nowDate);
	}
}
