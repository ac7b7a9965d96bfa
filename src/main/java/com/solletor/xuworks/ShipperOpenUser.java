/*
 * Shows a paged list of customer accounts opened under the current shipper, filtered by a start
 * and end date. onCreate and initview set up the views and trigger the first fetch. getData posts
 * the page number, the shipper id from shared preferences and both date texts; HttpUtil then calls
 * back sendResult, which parses the JSON into UserInfo rows, rebuilds the adapter and restores the
 * scroll position. The flags loadMore, page1 and firstVisiable are shared between the refresh,
 * load-more and date handlers and sendResult, and must be set before getData is called.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.UserInfo;
import com.solletor.utils.DataPickerDialog;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.TimeUtil;
import com.solletor.view.AutoListView;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ShipperOpenUser extends BaseActivity implements
		HttpUtil.ParserData, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private String card;
	private String shop_id;
	private String shop_name;
	private AutoListView lv_content;
	private ListView lv2;
	/**
	 * List position passed to setSelection after every response; reset to 1 for fresh loads, and
	 * taken from the list by onLoad so appended pages do not jump back to the top.
	 */
	private int firstVisiable = 1;
	private HttpUtil httpUtil;
	private ArrayList<UserInfo> arrayList;
	private LinearLayout ll_time;
	private LinearLayout ll_start_data, ll_end_data;
	private TextView tv_data_start, tv_data_end;
	private String start_time;
	private String end_time;
	private TextView tv_total;
	private LinearLayout ll_back;
	private TextView tv_title;
	private RadioGroup rgGroup;
	/**
	 * Page counter sent as "page"; raised by onLoad and reset to 1 by refresh and by a date
	 * change.
	 */
	private int page0 = 1;
	private int page1 = 1;
	/**
	 * Read by sendResult: true appends the response to arrayList, false replaces the list.
	 */
	private boolean loadMore = false;
	/**
	 * getData sets this back to true, so the date callback's check passes on every valid pick.
	 */
	boolean first = true;// 用于控制第一次进入选择时间集体
	private TextView tv_history, tv_middle;
	private String type = "0";
	private TextView tv_money;
	private CommonAdapter<UserInfo> adapter_toast;
	private ProgressDialog pd;
	private RadioGroup rgself;
	private String type_self = "1";
	private DataPickerDialog dataPickerDialog = new DataPickerDialog(this);
	private int po = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nty_shopuser_layout);
		setTitle("开户列表");
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");		
		lv_content = (AutoListView) findViewById(R.id.listView_nty);
		lv_content.setOnRefreshListener(this);
		lv_content.setOnLoadListener(this);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setVisibility(View.VISIBLE);
		rgself = (RadioGroup) this.findViewById(R.id.radioGroup_self);
		rgself.setVisibility(View.GONE);
		// Each option resets to a fresh first-position load before refetching.
		rgself.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.selfradio0:
					type_self = "1";
					loadMore = false;
					firstVisiable = 1;// 默认第一个
					getData();
					break;
				case R.id.selfradio_middle:
					type_self = "2";
					loadMore = false;
					firstVisiable = 1;// 默认第一个
					getData();
					break;
				case R.id.selfradio1:
					type_self = "3";
					loadMore = false;
					firstVisiable = 1;// 默认第一个
					getData();
					break;
				default:
					break;
				}
			}
		});
		dataPickerDialog.setOnGetDataFromNetWork(new DataPickerDialog.OnGetDataFromNetWork() {
			
			@Override
			public void VisitNetWork(String startTimes, String endTimes) {
				Log.e("选完时间后的结果", startTimes+endTimes);
				// Nothing is fetched until both date fields hold text; compare_date returning 1 is
				// treated as the end date being earlier than the start date.
				if (!TextUtils.isEmpty(tv_data_start.getText().toString())
						&& !TextUtils.isEmpty(tv_data_end.getText().toString())) {

					if (TimeUtil.compare_date(tv_data_start.getText()
							.toString(), tv_data_end.getText().toString()) == 1) {
						Toast.makeText(ShipperOpenUser.this, "结束时间小于开始时间",
								Toast.LENGTH_LONG).show();
					} else {
						Log.e("俩个时间比较的结果",
								TimeUtil.compare_date(tv_data_start.getText()
										.toString(), tv_data_end.getText()
										.toString()) +"");
						// A new date range must replace the shown rows, not append to them.
						loadMore = false;
						if (first) {
							first = false;// 第二次不加载了
							page1 = 1;
							firstVisiable = 1;
							getData();
						}
					}
				}
				
			}
		});
		initview();
	}

	private void initview() {
		ll_start_data = (LinearLayout) this.findViewById(R.id.ll_startdata);
		ll_end_data = (LinearLayout) this.findViewById(R.id.ll_enddata);
		tv_data_start = (TextView) this.findViewById(R.id.tv_data_start);
		tv_data_end = (TextView) this.findViewById(R.id.tv_data_end);
		tv_data_end.setText(end_time);
		tv_data_start.setText(start_time);
		ll_start_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataPickerDialog.SetData(ShipperOpenUser.this, tv_data_start,
						true);
			}

		});

		ll_end_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataPickerDialog
						.SetData(ShipperOpenUser.this, tv_data_end, false);
			}

		});
		// The first fetch must come after tv_data_start and tv_data_end are looked up, because
		// getData reads both of them.
		getData();
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,

			long id) {
				arrayList.size();
			}
		});

	}

	private void getData() {
		// Dismissed at the start of sendResult.
		pd.show();

		first = true;
		// A fresh HttpUtil with this activity as parser routes the reply to sendResult, with
		// request code 0.
		httpUtil = new HttpUtil();
		this.httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://host.example/mbapp/appworks/kehulist");

		params.addBodyParameter("page", page1 + "");
		params.addBodyParameter("shipper_id", (String) SPUtils.get(
				ShipperOpenUser.this, "ship_id", ""));
		params.addBodyParameter("start_time", tv_data_start.getText()
				.toString());
		params.addBodyParameter("end_time", tv_data_end.getText().toString());
        Log.e("lll", "安全报告提交参数"+params.getStringParams());
		httpUtil.PostHttp(params, 0);

	}

	@Override
	public void onLoad() {
		// The current first visible item is saved before the page advances, so sendResult can
		// scroll back to it after the rows are appended.
		loadMore = true;
		firstVisiable = lv_content.getFirstVisiableItem();
		page1++;
		Log.e("加载的页数", page1+"");
		getData();
	}

	@Override
	public void onRefresh() {
		loadMore = false;
		page0 = 1;
		page1 = 1;
		firstVisiable = 1;// 默认第一个
		getData();
		lv_content.onRefreshComplete();
	}

	@Override
	public void sendResult(String result, int what) {
		// Dismissing before parsing closes the dialog even when the JSON is malformed.
		pd.dismiss();
		Log.e("dsfsaf_结果", result);
		// For a load-more reply the existing list is kept and the new rows are added after it.
		if (!loadMore) {// 代表第一次初始化
			arrayList = new ArrayList<UserInfo>();
		}
		try {
			JSONObject object = new JSONObject(result);
			// On resultCode 1, resultInfo is an array of rows; otherwise it is a message string
			// that is shown as a toast, and the result size is set to 0.
			if (object.getInt("resultCode") == 1) {

				JSONArray jsonArray = object.getJSONArray("resultInfo");
				JSONObject job;
				for (int i = 0; i < jsonArray.length(); i++) {
					job = jsonArray.getJSONObject(i);
					// Every key must be present: getString throws JSONException on a missing key,
					// which ends the loop, keeps the rows added so far and still reaches the
					// adapter rebuild below. Only six of the values read here go into UserInfo.
					String paytype = job.getString("paytype");
					String ktype = job.getString("ktype");
					String user_name = job.getString("user_name");
					String shop_id = job.getString("shop_id");
					String kid = job.getString("kid");
					String phone = job.getString("mobile_phone");
					String user_time = job.getString("ctime");
					String user_store_name = job.getString("shop_name");
					String typeName = job.getString("type_name");
					arrayList.add(new UserInfo(user_name, user_store_name,phone,
							 user_time,kid,ktype));
				}
				if (arrayList.size() > 0 && jsonArray.length() == 0) {
					lv_content.setResultSize(7);
				} else {
					// The list view receives the size of this page.
					lv_content.setResultSize(jsonArray.length());
				}
			} else {
				String info = object.getString("resultInfo");
				Toast.makeText(ShipperOpenUser.this, info,
						Toast.LENGTH_LONG).show();
				lv_content.setResultSize(0);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is rebuilt over the whole accumulated list on every reply, including
		// failures, so the view always reflects arrayList.
		adapter_toast = new CommonAdapter<UserInfo>(ShipperOpenUser.this, arrayList,
				R.layout.new_repay_item_layout) {
			
			@Override
			public void convert(ViewHolder helper, UserInfo item, int position) {
				helper.setText(R.id.tv_nty_repay_money, item.getPhone());// 电话
				helper.setText(R.id.tv_nty_repay_user, "客户姓名: "+item.getName());
				helper.setText(R.id.tv_nty_repay_shop, "隶属门店: "+item.getStore_name());
				helper.setText(R.id.tv_nty_repay_time, "开户日期: "+item.getTime());
				// A type of "1" is shown as a residential user and "2" as a commercial user; any
				// other value, including an empty one, falls through to industrial user.
				if (item.getType().equals("1")) {
					helper.setText(R.id.tv_nty_repay_type, "居民用户", "#01bc9f",
							R.drawable.nty_repay_good);
				}else if(item.getType().equals("2"))
				{
					helper.setText(R.id.tv_nty_repay_type, "商业用户", "#378cff",
							R.drawable.nty_repay_good);
				}else
				{
					helper.setText(R.id.tv_nty_repay_type, "工业用户", "#01bc9f",
							R.drawable.nty_repay_good);
				}
			}

		};
		lv_content.setAdapter(adapter_toast);
		// Restores the position chosen before the request: 1 for fresh loads, the saved item for
		// appends.
		lv_content.setSelection(firstVisiable);
		// A fresh load closes both the load and refresh indicators; an append closes only the load
		// indicator.
		if (!loadMore) {
			lv_content.onLoadComplete();
			lv_content.onRefreshComplete();
		} else {
			System.out.println("加载更多收起");
			lv_content.onLoadComplete();
		}
	}

	/**
	 * Formats the current device time as year-month-day, for example 2-digit month and day padded
	 * with zeros.
	 */
	private String getNowTime() {
		Date nowDate = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(nowDate);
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
	public void jumpPage() {
		super.jumpPage();
	}

}
