/*
 * Screen for recharging a customer's balance. The operator picks a preset amount or types one, may
 * attach discount items from a child screen, and submits either as cash or through an online
 * payment flow. The payable total lives in tv_money, and getMoney keeps it current by subtracting
 * the first discount item's price, held in money. On load, getOffer fetches spec and quantity
 * options (what 3). A submission goes either straight to addbalance (what 0), or through
 * createbalance (what 1), a payment screen that returns result 7, and then confirmbalance (what
 * 0). All replies land in sendResult, keyed by what, and a countdown on mHandler sends the user
 * home if the cash submission is never answered.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.DeletItemAdapter;
import com.solletor.adapter.PayWayAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Pensoral;
import com.solletor.bean.Type;
import com.solletor.bean.Weight;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.XuDialog;
import com.solletor.view.MyDialog;
import com.solletor.view.SwipeMenu;
import com.solletor.view.SwipeMenuCreator;
import com.solletor.view.SwipeMenuItem;
import com.solletor.view.SwipeMenuListView;
import com.solletor.works.AddZhekou;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ReChargeActivity extends BaseActivity implements HttpUtil.ParserData,View.OnClickListener,CompoundButton.OnCheckedChangeListener,HttpUtil.PostError,PayWayAdapter.Send,XuDialog.Yes,XuDialog.No{
	TextView tv_500,tv_1000,tv_2000,tv_sure,tv_money;
	EditText et_money,et_phone;
	LinearLayout ll_zhekou,ll_payway;
	private HttpUtil httpUtil;
	private CheckBox cb_cash,cb_net;
    private ProgressDialog pd;
    private CommonAdapter<Weight> adapter;
	private Spinner sp_type,sp_num;
	private SwipeMenuListView lv_zhekou;
	private DeletItemAdapter delete;
	/**
	 * Discount items returned by AddZhekou under result code 2. Only the first item's price feeds
	 * money, and the whole list is sent as peijian.
	 */
	private List<Type> zhekou=new ArrayList<Type>();
    private Bundle bundle;
    /**
     * recharge_money is the gross amount from a preset button or the text field, before any
     * discount is subtracted.
     */
    private Double commint_money,recharge_money;
    /**
     * money is the first discount item's price as a string, or empty when no discounts are
     * attached. The num_* and type_* fields hold the current spinner selections.
     */
    private String money,pay_type,num_num,num_price,type_id,type_title,type_normid,type_price;
    String pay_flag;
    int is_cash=0;
    List<String> sList;
    private ArrayList<Weight> list_type,list_num;
    /**
     * Guards the cash submission in the sure callback against double taps. It is re-armed when the
     * server rejects the request or when cash is re-selected.
     */
    boolean first_enter=true;
    private String pay_order;
    /**
     * Set to "1" once the payment screen returns, so that XuCallback retries confirmbalance
     * instead of addbalance.
     */
    private String wx_flag="0";
    /**
     * Becomes "1" once a real spec and quantity are both chosen, which makes getData attach
     * bottle_data.
     */
    private String yp_flag="0";
    /**
     * Seconds left before the watchdog gives up. getData sets it to 20.
     */
    private int counter;
    private String success_flag="0";
    Handler mHandler=new Handler();
    /**
     * Watchdog tick. It runs once a second, decrementing counter, and stops rescheduling at zero.
     * With counter 20 the check fires about 20 seconds after submission; if no success was
     * recorded, it closes the dialog and returns to the home page. sendResult removes it when the
     * reply arrives.
     */
    Runnable mRunnable=new Runnable() {
		
		@Override
		public void run() {
			counter--;
			if (counter==0) {
				if (success_flag.equals("0")) {
					Log.e("是否进入定时操作", "是");
					pd.dismiss();
					Toast.makeText(ReChargeActivity.this, "网络情况差,请查询客户余额！", Toast.LENGTH_LONG).show();
					Intent home=new Intent(ReChargeActivity.this, HomePageActivity.class);
					startActivity(home);
					finish();
				}
			}else{
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_layout);
		// The dialog is created before init because getOffer, called at the end of init, shows it
		// straight away.
		pd=new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载请稍等");
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the submit button that the direct addbalance path disables, so the user can
		// try again after returning to this screen.
		tv_sure.setEnabled(true);
	}
	private void init(){
		setTitle("客户充值");
		sp_type=(Spinner) findViewById(R.id.spinner_zhejiu_type);
		sp_num=(Spinner) findViewById(R.id.spinner_zhejiu_date);
		
		sp_type.setVisibility(View.GONE);
		sp_num.setVisibility(View.GONE);
		
		// Hides the soft keyboard when the spinner is touched. It returns false so the spinner
		// still opens its dropdown.
		sp_type.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Copies the selected spec. Index 0 is the placeholder that sendResult inserts,
				// and its label is what the check below uses to skip pricing.
				type_id=list_type.get(position).getType();
				type_price=list_type.get(position).getXinpian();
				type_normid=list_type.get(position).getStatus();
				type_title=list_type.get(position).getYj();
				if (!type_title.equals("选择规格")&&!num_num.equals("选择数量")) {
					// Price is quantity times unit price minus the quantity's discount; for
					// example, quantity 3 at 100.0 less 20 gives 280.0. The field is then locked
					// so typing cannot override the computed amount.
					double newmoney=Integer.parseInt(num_num)*Double.parseDouble(type_price)-Double.parseDouble(num_price);
    				et_money.setText(newmoney+"");
    				et_money.setEnabled(false);
    				tv_money.setText(newmoney+"");
    				yp_flag="1";
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		sp_num.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Same pricing as the spec listener, triggered from the quantity side, so
				// whichever spinner changes last recomputes the amount.
				num_num=list_num.get(position).getYuqi_price();
				num_price=list_num.get(position).getXinpian();
				if (!type_title.equals("选择规格")&&!num_num.equals("选择数量")) {
					double newmoney=Integer.parseInt(num_num)*Double.parseDouble(type_price)-Double.parseDouble(num_price);
    				et_money.setText(newmoney+"");
    				et_money.setEnabled(false);
    				tv_money.setText(newmoney+"");
    				yp_flag="1";
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		cb_cash=(CheckBox) findViewById(R.id.cb_cashpay);
		// Cash is the default payment checkbox; onCheckedChanged keeps the two boxes mutually
		// exclusive.
		cb_cash.setChecked(true);
		cb_cash.setOnCheckedChangeListener(this);
		cb_net=(CheckBox) findViewById(R.id.cb_netpay);
		cb_net.setOnCheckedChangeListener(this);
		ll_payway=(LinearLayout) findViewById(R.id.ll_payway);
		ll_payway.setVisibility(View.GONE);
		lv_zhekou=(SwipeMenuListView) findViewById(R.id.lv_commint_zhekou);
		
		tv_500=(TextView) findViewById(R.id.tv_recharge_500);
		tv_1000=(TextView) findViewById(R.id.tv_recharge_1000);
		tv_2000=(TextView) findViewById(R.id.tv_recharge_2000);
		tv_500.setOnClickListener(this);
		tv_1000.setOnClickListener(this);
		tv_2000.setOnClickListener(this);
		tv_sure=(TextView) findViewById(R.id.tv_recharge_sure);
		tv_money=(TextView) findViewById(R.id.tv_recharge_money);
		ll_zhekou=(LinearLayout) findViewById(R.id.ll_commint_zhekou);
		ll_zhekou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discounts are only offered once a total exists. The current total goes to
				// AddZhekou as the "money" extra under request code 2.
				if (!TextUtils.isEmpty(tv_money.getText().toString())) {
					Intent zhekou=new Intent(ReChargeActivity.this,AddZhekou.class);
					zhekou.putExtra("money", tv_money.getText().toString());
					startActivityForResult(zhekou, 2);
				}else {
					Toast.makeText(ReChargeActivity.this, "请选择充值金额", Toast.LENGTH_LONG).show();
				}
			}
		});
		et_money=(EditText) findViewById(R.id.editText_recharge_money);
		et_money.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Keeps at most four decimals by deleting the character after the fourth one. Deleting
			// from the Editable re-enters this watcher, so typing "1.23456" becomes "1.2345"
			// before the amount is parsed. A lone "." counts as zero, and any typed value clears
			// the preset highlighting.
			public void afterTextChanged(Editable s) {
				recharge_money=0.00;
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				Log.e("充值_post", posDot+"");
				if (posDot>=0&&temp.length()-posDot-1>4) {
					s.delete(posDot+5,posDot+6);
				}
				reset();
				if (!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString().trim())) {
					recharge_money=Double.parseDouble(s.toString().trim()) ;
					getMoney(recharge_money);
				}else {
					recharge_money=0.00;
					getMoney(recharge_money);
				}
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create delete item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));	
				// set item width
				openItem.setWidth(dp2px(90));
				// set item icon
				openItem.setIcon(R.drawable.lajitong_xhdpi);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};
		lv_zhekou.setMenuCreator(creator);
		// Initial handler, which only removes the row. onActivityResult replaces it with one that
		// also recomputes the total once discounts are loaded.
		lv_zhekou.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					zhekou.remove(position);
					delete.notifyDataSetChanged();
					break;
				}
			}
		});
		et_phone=(EditText) findViewById(R.id.editText_recharge_phone);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects, in order, a missing total, a typed amount of "." or zero, and a
				// negative total (a discount larger than the amount). The last branch compares the
				// base address against fixed host strings to choose between posting cash directly
				// and opening the payment-method dialog.
				if (TextUtils.isEmpty(tv_money.getText().toString())) {
					Toast.makeText(ReChargeActivity.this, "请完善信息", Toast.LENGTH_LONG).show();
				}else if (!TextUtils.isEmpty(et_money.getText().toString().trim())
						&&(".".equals(et_money.getText().toString().trim())||Double.parseDouble(et_money.getText().toString().trim())==0)) {
					Toast.makeText(ReChargeActivity.this, "充值金额不能为0", Toast.LENGTH_LONG).show();
				}else if (Double.parseDouble(tv_money.getText().toString())<0) {
					Toast.makeText(ReChargeActivity.this, "充值金额不能低于抵扣商品价格", Toast.LENGTH_LONG).show();
				}else if("server-a.example/mbapp".equals("server-b.example")||"server-a.example/mbapp".equals("server-c.example/mbapp")||"server-a.example/mbapp".equals("203.0.113.74:88/api")){
					tv_sure.setEnabled(false);
					getData();
				}else{
					initType();
				}
			}
		});
		getOffer();
	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first. Then all three presets are un-highlighted before
		// the chosen one is marked, so at most one looks selected.
		super.onClick(v);
		reset();
		switch (v.getId()) {
		//添加点击效果
		case R.id.tv_recharge_500:
			tv_500.setBackgroundResource(R.drawable.recharge_shape);
			recharge_money=500.00;
			getMoney(recharge_money);
			break;
		case R.id.tv_recharge_1000:
			tv_1000.setBackgroundResource(R.drawable.recharge_shape);
			recharge_money=1000.00;
			getMoney(recharge_money);
			break;
		case R.id.tv_recharge_2000:
			tv_2000.setBackgroundResource(R.drawable.recharge_shape);
			recharge_money=2000.00;
			getMoney(recharge_money);
			break;
		default:
			break;
		}
	}

	/**
	 * Both HttpUtil hooks return null; the callbacks registered through setParserData and
	 * setPostError are what receive results.
	 */
	@Override
	public Activity getActivity() {
		return null;
	}
	@Override
	public Handler[] initHandler() {
		return null;
	}	
	@Override
	public void sendResult(String result,int what) {
		// The dialog is dismissed for every reply; the what code picks the handler.
		Log.e("lll_充值结果", result);
		pd.dismiss();
		if (what==0) {
			// A reply to a what-0 post (addbalance or confirmbalance) cancels the watchdog.
			// resultCode 1 ends the flow at the home page; anything else re-arms first_enter so
			// the user can submit again.
			mHandler.removeCallbacks(mRunnable);
			try {
				JSONObject object=new JSONObject(result);
				int code=object.getInt("resultCode");
				String info=object.getString("resultInfo");
				if (code==1) {
					Toast.makeText(ReChargeActivity.this, info, Toast.LENGTH_LONG).show();
					Intent home=new Intent(ReChargeActivity.this, HomePageActivity.class);
					startActivity(home);
					finish();
				}else {
					first_enter=true;
					Toast.makeText(ReChargeActivity.this, info, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (what==1) {
			try {
				JSONObject object=new JSONObject(result);
				int code=object.getInt("resultCode");
				String info=object.getString("resultInfo");
				if (code==1) {
					// On success resultInfo is read again as an object holding order_sn and money.
					// These are passed to the payment screen, which is started with request code
					// 7.
					JSONObject obj=object.getJSONObject("resultInfo");
					pay_order=obj.getString("order_sn");
					Intent wx_pay=new Intent(ReChargeActivity.this,WxReChargeActivity.class);
					wx_pay.putExtra("money", obj.getString("money"));
					wx_pay.putExtra("number", pay_order);
					startActivityForResult(wx_pay,7);
				}else {
					Toast.makeText(ReChargeActivity.this, info, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (what==3) {
			// The lists are rebuilt on every what-3 reply. Each gets a placeholder at index 0, so
			// position 0 in either spinner means nothing chosen.
			list_type=new ArrayList<Weight>();
			list_num=new ArrayList<Weight>();
			try {
				JSONObject object=new JSONObject(result);
				int code=object.getInt("resultCode");
				object.getString("resultInfo");
				if (code==1) {
					JSONObject obj=object.getJSONObject("resultInfo");
					JSONArray array_type=obj.getJSONArray("commdity");
					for (int i = 0; i < array_type.length(); i++) {
						JSONObject obj_type=array_type.getJSONObject(i);
						String typename=obj_type.getString("typename");
						String id=obj_type.getString("id");
						String norm_id=obj_type.getString("norm_id");
						String price=obj_type.getString("price");
						list_type.add(new Weight(price,id,norm_id,typename));
					}
					list_type.add(0, new Weight("0", "","", "选择规格"));
					adapter=new CommonAdapter<Weight>(ReChargeActivity.this, list_type, R.layout.user_type_layout) {
						@Override
						public void convert(ViewHolder helper, Weight item,int position) {
							helper.setText(R.id.textView_user_type, item.getYj());
						}
					};
					sp_type.setAdapter(adapter);
					JSONArray array_num=obj.getJSONArray("list");
					for (int i = 0; i < array_num.length(); i++) {
						JSONObject obj_num=array_num.getJSONObject(i);
						String num=obj_num.getString("num");
						String price=obj_num.getString("price");
						list_num.add(new Weight(price,num));
					}
					list_num.add(0, new Weight("", "选择数量"));
					adapter=new CommonAdapter<Weight>(ReChargeActivity.this, list_num, R.layout.user_type_layout) {
						@Override
						public void convert(ViewHolder helper, Weight item,int position) {
							helper.setText(R.id.textView_user_type, item.getYuqi_price());
						}
					};
					sp_num.setAdapter(adapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void getData(){
    	pd.show();
        httpUtil=new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.setPostError(this);
        RequestParams params=new RequestParams("https://server-a.example/mbapp/appworks/addbalance");
        // Ten-second connect timeout. Missing stored shipper values are sent as "error" and
        // missing token or kid values as empty strings.
        params.setConnectTimeout(10000);
        params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
        params.addBodyParameter("kid", (String) SPUtils.get(this, "kid", ""));
        params.addBodyParameter("money", tv_money.getText().toString());
        if (yp_flag.equals("1")) {
        	params.addBodyParameter("bottle_data", getWeightData());
		}
        if (zhekou!=null&&zhekou.size()>0) {
        	params.addBodyParameter("peijian", getzhekouJsonData(zhekou));
		}
        params.addBodyParameter("mobile", et_phone.getText().toString());
        params.addBodyParameter("shipper_name", (String) SPUtils.get(this, "shipper_name", "error"));
        params.addBodyParameter("shipper_mobile", (String) SPUtils.get(this, "mobile", "error"));
        params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
        //弹出加载框，开始倒数
        counter=20;
        mHandler.postDelayed(mRunnable, 1000);
        httpUtil.PostHttp(params, 0, "现金提交");
    }
	private void paywx(){
    	pd.show();
        httpUtil=new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.setPostError(this);
        // Confirms the order created by getorder_sn, using pay_order from the what-1 reply. The
        // reply comes back as what 0 and ends the flow like a cash submission.
        RequestParams params=new RequestParams("https://server-a.example/mbapp/appworks/confirmbalance");
        params.setConnectTimeout(10000);
        params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
        params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
        params.addBodyParameter("order_sn", pay_order);
        Log.e("LLLL_接口", "https://server-a.example/mbapp/appworks/confirmbalance");
        httpUtil.PostHttp(params, 0, "微信提交");
    }
	private void getorder_sn(){
		pd.show();
		httpUtil=new HttpUtil();
		httpUtil.setParserData(this);
	    RequestParams params=new RequestParams("https://server-a.example/mbapp/appworks/createbalance");
		params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
		params.addBodyParameter("kid", (String) SPUtils.get(this, "kid", ""));
		params.addBodyParameter("money", tv_money.getText().toString());
		if (zhekou!=null&&zhekou.size()>0) {
			params.addBodyParameter("peijian", getzhekouJsonData(zhekou));
			// With discounts attached, the first discount price is sent separately as
			// peijian_money, next to the already-reduced total.
			params.addBodyParameter("peijian_money", money);
		}
		params.addBodyParameter("shipper_name", (String) SPUtils.get(this, "shipper_name", "error"));
		params.addBodyParameter("shipper_mobile", (String) SPUtils.get(this, "mobile", "error"));
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
		httpUtil.PostHttp(params,1);
	}
	private void getOffer(){
		pd.show();
		httpUtil=new HttpUtil();
		httpUtil.setParserData(this);
		// Loads the spec and quantity options for the spinners; the reply is parsed in sendResult
		// under what 3.
		RequestParams params=new RequestParams("https://server-a.example/mbapp/appworks/balanceoffer");
		params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
		httpUtil.PostHttp(params,3);
		}

	@Override
	public void saveResult() {
	}
	public void reset(){
		tv_1000.setBackgroundResource(R.drawable.edit_shape);
		tv_2000.setBackgroundResource(R.drawable.edit_shape);
		tv_500.setBackgroundResource(R.drawable.edit_shape);
	}
	/**
	 * True only for amounts strictly between 499 and 2001, so 500 through 2000 inclusive for whole
	 * values.
	 */
	public boolean panduan(Double s){
		return s>499&&s<2001;
	}
	//dp转px
	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels using the current display metrics; 90dp at
		// density 2.0 gives 180px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		bundle=new Bundle();
		// Branches on the result code set by the child. Code 2 carries a Bundle with the discount
		// list; code 7 means the payment screen returned and confirmation should follow.
		switch (resultCode) {
		case 2:
		zhekou=new ArrayList<Type>();
		bundle=new Bundle();
		bundle=data.getBundleExtra("zhekou");
		zhekou=(List<Type>)bundle.getSerializable("zhekou_list");
		// Only the first discount's price is subtracted; for example, recharge 1000 with a first
		// price of "50" shows 950.0.
		money=zhekou.get(0).getPrice();
		if (!TextUtils.isEmpty(tv_money.getText().toString())) {
			commint_money=recharge_money-Double.parseDouble(money);
			tv_money.setText(commint_money+"");
		}
		delete=new DeletItemAdapter(this,(ArrayList<Type>) zhekou);
		lv_zhekou.setVisibility(View.VISIBLE);
		lv_zhekou.setAdapter(delete);
		lv_zhekou.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					zhekou.remove(position);
					delete.notifyDataSetChanged();
					// After a swipe delete, money falls back to the new first item's price, or
					// empty when none remain. getMoney then recomputes the total from the gross
					// amount, and the list is hidden when it becomes empty.
					money=zhekou.size()==0?"":zhekou.get(0).getPrice();
					getMoney(recharge_money);
					if (zhekou.size()==0) {
						lv_zhekou.setVisibility(View.GONE);
					}
					break;
				}
			}
		});
			break;
		case 7:
			Log.e("跳转回来", "成功");
			// Marks that a payment was made, so a later XuCallback retry confirms instead of
			// resubmitting cash.
			wx_flag="1";
			paywx();
			break;
		}
	}
	//提交配件的json数据
	private String getzhekouJsonData(List<Type> popupList) {
	    JSONArray arr = new JSONArray();
	    for (int j = 0; j < popupList.size(); j++) {
	      JSONObject obj1 = new JSONObject();
	      try {
	        obj1.put("good_id", popupList.get(j).getId());
	        // Each discount item goes out as quantity "1" and is flagged as a discount. Prices are
	        // parsed with Double.parseDouble, so they must be numeric strings.
	        obj1.put("good_num", "1");
	        obj1.put("good_name", popupList.get(j).getName());
	        obj1.put("good_price", Double.parseDouble(popupList.get(j).getGpnum()));
	        obj1.put("zk_money", Double.parseDouble(popupList.get(j).getPrice()));
	        obj1.put("good_type", popupList.get(j).getType());
	        obj1.put("good_kind", popupList.get(j).getWeight());
	        obj1.put("is_zhekou", "1");
	        arr.put(obj1);
	      } catch (JSONException e) {
	        e.printStackTrace();
	      }
	    }
	    return arr.toString();
	  }
	public void getMoney(double recharge){
		// Rounds to two decimals before subtracting: 500 with money "30" gives "500.00" minus
		// 30.0, shown as "470.0". With no discount the formatted "500.00" is shown.
		DecimalFormat formatVal = new DecimalFormat("##0.00");
	    String formatted = formatVal.format(recharge);
	    Log.e("dsfdsfdsf_double", formatted);
	    if (TextUtils.isEmpty(money)) {
	    	tv_money.setText(formatted);
		}else {
			tv_money.setText(Double.parseDouble(formatted)-Double.parseDouble(money)+"");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_cashpay:
			// Only check events act. The setChecked calls re-enter this listener with false for
			// the other box, which falls through and ends the recursion.
			if (isChecked) {
				cb_cash.setChecked(true);
				cb_net.setChecked(false);
				Log.e("显示当前支付方式", "现金");
			}
			break;
		case R.id.cb_netpay:
			if (isChecked) {
				cb_cash.setChecked(false);
				cb_net.setChecked(true);
				Log.e("显示当前支付方式", "网上");
			}
			break;
		}
	}
	
	private void initType(){
		// payList feeds the dialog rows, while sList is a separate list of names that
		// dialogcallback indexes by position. The dialog header shows the stored balance.
		List<Pensoral> payList=new ArrayList<>();
		payList.add(new Pensoral("现金支付", R.drawable.xianjin,R.drawable.unchecked));
		if ("server-a.example/mbapp".equals("server-d.example")||"server-a.example/mbapp".equals("server-e.example")||"server-a.example/mbapp".equals("server-f.example")) {
			payList.add(new Pensoral("网上支付", R.drawable.weixinzhifu,R.drawable.unchecked));
		}
		sList=new ArrayList<String>();
	    sList.add("现金支付");
	    sList.add("余额支付");
	    if (!"server-a.example/mbapp".equals("server-b.example")) {
	    	sList.add("网上支付");
		}
	    PayWayAdapter adapter=new PayWayAdapter(this, (ArrayList<Pensoral>) payList);
	    adapter.Setsend(this);
		MyDialog dialog=new MyDialog(this);
		dialog.setContent(adapter);
		dialog.setSurecallback(sureback);
		dialog.add("(当前余额"+(String) SPUtils.get(this, "balance", "")+")");
		dialog.show();
	}
    MyDialog.Dialogcallback dialogcallback=new MyDialog.Dialogcallback() {
		@Override
		public void dialogdo(int position) {
			String type=sList.get(position);
			if (type.equals("现金支付")) {
				is_cash=0;
			}else if(type.equals("网上支付")){
				Log.e("支付方式", "网上");
				is_cash=1;
				Intent wx_pay=new Intent(ReChargeActivity.this,WxPayActivity.class);
				startActivity(wx_pay);
			}
		}
	};
      MyDialog.Surecallback sureback=new MyDialog.Surecallback() {
		@Override
		public void sure() {
			// An online payment first creates an order (what 1); otherwise cash is posted once,
			// with first_enter blocking repeats until a failure re-arms it.
			if (!TextUtils.isEmpty(pay_type)&& pay_type.equals("网上支付")) {
				getorder_sn();
			}else {
    		if (first_enter) {
				first_enter=false;
				getData();
			}
			}
		}
	};

	@Override
	public Bundle bunndle(Bundle bunndle) {
		// Receives the chosen row from PayWayAdapter. Title and is_cash are kept only when
		// non-empty, so earlier values persist. An is_cash flag of "0" forces cash whatever the
		// title says.
		if (!TextUtils.isEmpty(bunndle.getString("title"))) {
			pay_type=bunndle.getString("title");
		}
		if (!TextUtils.isEmpty(bunndle.getString("is_cash"))) {
			pay_flag=bunndle.getString("is_cash");
		}
		if (pay_flag.equals("0")) {
			is_cash=0;
		}else {
			if (pay_type.equals("现金支付")) {
				first_enter=true;
				is_cash=0;
			}else if(pay_type.equals("网上支付")){
				Log.e("支付方式", "网上");
				is_cash=1;
			}
		}
		return null;
	}
	@Override
	public void XuNo(int i) {
	}
	@Override
	public void XuCallback(int i) {
		// Retry hook: repeats confirmation when a payment has already returned, otherwise
		// resubmits the cash request.
		if (wx_flag.equals("1")) {
			paywx();
		}else {
			getData();
		}
	}
	private String getWeightData() {
	    // Builds a one-element array from the current spinner selection; getData sends it only
	    // when yp_flag is "1".
	    JSONArray arr = new JSONArray();
	    JSONObject obj1 = new JSONObject();
	    try {
	        obj1.put("good_id", type_id);
	        obj1.put("good_num", num_num);
	        obj1.put("good_price", type_price);
	        obj1.put("norm_id", type_normid);
	        obj1.put("yh_money", num_price);
	        arr.put(obj1);
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }
	    return arr.toString();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending watchdog tick so it cannot start the home screen after this activity
		// is gone.
		mHandler.removeCallbacks(mRunnable);
	}
}
