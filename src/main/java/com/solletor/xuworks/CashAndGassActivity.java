/*
 * Shows deposit and gas-price values for the bottles shared through NfcActivity.mDataBottle, and
 * checks their totals before opening the commit screen. Three server requests run in a chain:
 * bottle types with standard deposits, then per-bottle prices, then residual weight standards.
 * Each request is started only after the previous reply has been parsed in sendResult, whose what
 * code selects the branch. The shared bottle list is changed in place and the adapter is rebuilt
 * after the price step. On next, getYjAndGass sets the totals and type, which together with the
 * stored customer cash decide whether navigation happens.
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
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.BackGassyjAdapter;
import com.solletor.bean.Weight;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.view.CustomListView;
import com.solletor.works.BaseActivity;
import com.solletor.works.NfcActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CashAndGassActivity extends BaseActivity implements HttpUtil.ParserData {
	

	/**
	 * Standard deposits from the first reply: each entry's yj holds norm_id and bj_money holds
	 * yj_price; the price step uses them to fill bottles whose bj_money is still "0".
	 */
	private ArrayList<Weight> list_bzyj;
	private TextView tv_yj;
	private CustomListView clv_weight;
	private TextView tv_next;

	private BackGassyjAdapter adapter;
	private HttpUtil httpUtil;
	private List<Weight> weight_list;
	/**
	 * Rows from the third reply, reusing Weight fields: type is bottle_type, type_name is weight,
	 * yj is down_weight and yj_money is net_weight.
	 */
	private ArrayList<Weight> yuqi_weight;
	// "1" when some bottle lacks a deposit or gas price, otherwise "2"
	String type="2";
	/**
	 * Totals over bottles that have both a deposit and a gas price, recomputed by getYjAndGass on
	 * every press of next.
	 */
	double yj_total, gass;
	/**
	 * Shown when the price request starts; dismissed on the third reply or when the price reply
	 * fails to parse.
	 */
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashandgass_layout);
		setTitle("押金/气价");
		pd = new ProgressDialog(this);
		pd.setMessage("加载中...");
		pd.setCanceledOnTouchOutside(false);
		// Starts the request chain; init then shows the bottles already held, and the price step
		// later replaces that adapter with a fresh one.
		getYJ();
		init();
	}

	private void init() {
		tv_yj = (TextView) findViewById(R.id.tv_cashandgass_yj);
		clv_weight = (CustomListView) findViewById(R.id.listview_ll_yj);
		// Bottles already scanned are listed at once, before any reply arrives; a null or empty
		// list leaves the view without an adapter until the price reply.
		if(NfcActivity.mDataBottle != null &&NfcActivity.mDataBottle.size() > 0){
			adapter = new BackGassyjAdapter(this, NfcActivity.mDataBottle);
			clv_weight.setAdapter(adapter);
		}
		tv_next = (TextView) findViewById(R.id.textView_yuqi_commint);
		tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes yj_total, gass and type from the current bottle values before the
				// checks below.
				getYjAndGass();
				if(type.equals("1")){
					Toast.makeText(CashAndGassActivity.this, "押金/气价不能为空", Toast.LENGTH_LONG).show();
				}else if(yj_total > Double.parseDouble((String) SPUtils.get(CashAndGassActivity.this, "usercash", "0"))){
					Toast.makeText(CashAndGassActivity.this, "退押金不能大于客户押金", Toast.LENGTH_LONG).show();
				}else{
					if(NfcActivity.mDataBottle.size() > 0){
						Intent commint=new Intent(CashAndGassActivity.this, XuBottleGassCommint.class);
						Bundle bundle = new Bundle();
						// The keys are crossed: "yuqi" carries the gas-price total and "weight"
						// carries the deposit total.
						bundle.putDouble("yuqi", gass);
						bundle.putDouble("weight", yj_total);
						commint.putExtra("bundle", bundle);
						startActivity(commint);
					}
				}
			}
		});
	}

	/**
	 * Both BaseActivity hooks return null here.
	 */
	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}
	

	/**
	 * Sums deposits and gas prices over the shared bottles. Example: deposits "100" and "50" with
	 * gas prices "80" and "60" give yj_total 150, gass 140 and type "2". If the second gas price
	 * is empty, only the first bottle counts (100 and 80) and type becomes "1".
	 */
	public void getYjAndGass(){
		yj_total = 0;
		gass = 0;
		int judge = 0 ;
		if(NfcActivity.mDataBottle.size() != 0){
				for (int j = 0; j < NfcActivity.mDataBottle.size(); j++) {
						if(!TextUtils.isEmpty(NfcActivity.mDataBottle.get(j).getYj_money()) && !TextUtils.isEmpty(NfcActivity.mDataBottle.get(j).getGass_price())){
							 judge++;
							Log.e("llll_nokong", NfcActivity.mDataBottle.get(j).getYj_money());	
							 yj_total += Double.parseDouble(NfcActivity.mDataBottle.get(j).getYj_money());
							 gass += Double.parseDouble(NfcActivity.mDataBottle.get(j).getGass_price());
						}
						if(TextUtils.isEmpty(NfcActivity.mDataBottle.get(j).getYj_money()) || TextUtils.isEmpty(NfcActivity.mDataBottle.get(j).getGass_price())){
							 type="1";
							 Log.e("llll_kong", type);
							}
					}
				// judge counts bottles with both values, and type returns to "2" only when every
				// bottle counted. type is not reset at the start, so with an empty list it keeps
				// its earlier value.
				if(judge==NfcActivity.mDataBottle.size()){
					 type="2";
				}	
		}
	}
	/**
	 * 获取押金
	 */
	private void getYJ() {
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		String shop_id = (String) SPUtils.get(this, "shop_id", "");
		// Code 0 sends the reply to the first branch of sendResult, which then calls
		// getbottle_price.
		RequestParams params = new RequestParams("https://api.gasdelivery.example/mbapp/apptype/bottletype");
		params.addBodyParameter("shop_id", shop_id);
		params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
		params.addBodyParameter("time", (String) SPUtils.get(this, "yjtime", ""));
		params.addBodyParameter("user_type",(String) SPUtils.get(this, "user_type", ""));
		params.addBodyParameter("kid",(String) SPUtils.get(this, "kid", ""));
		Log.e("fdsfsdfdsf", params.getUri());
		httpUtil.PostHttp(params, 0);
	}
	
	/**
	 * 获取气价
	 */
	private void getbottle_price() {
		// Progress is shown only from the price step on and stays up until the third reply.
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://api.gasdelivery.example/mbapp/appworks/getbottleprice");
		params.addBodyParameter("kid", (String) SPUtils.get(this, "kid", ""));
		params.addBodyParameter("shop_id", (String) SPUtils.get(this, "shop_id", ""));
		// The bottles' getXinpian values are sent as a JSON array, in list order.
		params.addBodyParameter("bottlelist", getJsonStr(NfcActivity.mDataBottle));
		params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
		Log.e("获取余气价格", params.getUri());
		httpUtil.PostHttp(params, 1);
	}

	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的押金和气" , result);
		if (what == 0) {
			// Rebuilt on each reply, so only this response's types remain.
			list_bzyj = new ArrayList<Weight>();
			try {
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.getInt("resultCode");
				String info = obj.getString("resultInfo");
				if (resultCode == 1) {
					JSONArray array = obj.getJSONArray("resultInfo");
					for (int j = 0; j < array.length(); j++) {
						JSONObject object = array.getJSONObject(j);
						// Only entries of type "1" or "7" become standard deposits; all others are
						// skipped.
						if (object.getString("type").equals("1")
								|| object.getString("type").equals("7")) {
							Weight weight_yj = new Weight();
							String bottle_name = object.getString("norm_id");
							String price = object.getString("yj_price");
							object.getString("typename");
							weight_yj.setBj_money(price);
							weight_yj.setYj(bottle_name);
							list_bzyj.add(weight_yj);
							Log.e("获取瓶的id", bottle_name);
						}
					}
					Log.e("获取瓶的集合", list_bzyj.size() + "");
					getbottle_price();
				} else {
					Toast.makeText(this, info, Toast.LENGTH_LONG).show();
					// A failed code still moves on to prices, with an empty list_bzyj; only a JSON
					// parse error stops the chain here, before any dialog is shown.
					getbottle_price();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if(what == 1){
			try {
				JSONObject object = new JSONObject(result);
				int code = object.getInt("resultCode");
				if (code == 1) {
					JSONArray array = object.getJSONArray("resultInfo");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// Reply rows are matched to bottles by number against getStatus(). A match
						// sets the gas price and copies deposit into yj_money, bj_money and
						// initial_yj; unmatched bottles keep their values.
						String number = obj.getString("number");
						for (int j = 0; j < NfcActivity.mDataBottle.size(); j++) {
							if (number.equals(NfcActivity.mDataBottle.get(j)
									.getStatus())) {
								NfcActivity.mDataBottle.get(j).setGass_price(obj.getString("pay_money"));

								NfcActivity.mDataBottle.get(j).setYj_money(obj.getString("deposit"));
								NfcActivity.mDataBottle.get(j).setBj_money(obj.getString("deposit"));
								NfcActivity.mDataBottle.get(j).setInitial_yj(obj.getString("deposit"));
							}

						}
					}
					
					// Fallback: a bottle whose bj_money is still "0" and whose yj equals a
					// standard norm_id gets that standard deposit.
					if(list_bzyj != null && list_bzyj.size() > 0){
						for (int i = 0; i < list_bzyj.size(); i++) {
							for (int j = 0; j < NfcActivity.mDataBottle.size(); j++) {
								if (list_bzyj.get(i).getYj()
										.equals(NfcActivity.mDataBottle.get(j).getYj())) {
									if(NfcActivity.mDataBottle.get(j).getBj_money().equals("0")){
										NfcActivity.mDataBottle.get(j).setBj_money(list_bzyj.get(i).getBj_money());
									}
								}
							}
						}	
					}
					// A new adapter on the updated list is set for both result codes, so the third
					// step's notifyDataSetChanged has an adapter to refresh.
					adapter = new BackGassyjAdapter(this,NfcActivity.mDataBottle);
					clv_weight.setAdapter(adapter);
				}else{
					Toast.makeText(this, object.getString("resultInfo"), Toast.LENGTH_LONG).show();
					adapter = new BackGassyjAdapter(this,NfcActivity.mDataBottle);
					clv_weight.setAdapter(adapter);
				}
				// Weight standards are requested whatever code came back; a parse error instead
				// dismisses the dialog and ends the chain.
				getWeight_stanard();
			} catch (JSONException e) {
				pd.dismiss();
				e.printStackTrace();
				Log.e("获取的异常", "fafasfasfs");
			}

		}else{
			// Every code other than 0 or 1 lands here, and getWeight_stanard uses 2. The dialog
			// closes first, so it is gone even if parsing fails.
			pd.dismiss();
			try {
				JSONObject object = new JSONObject(result);
				int code = object.getInt("resultCode");
				if (code == 1) {
					yuqi_weight = new ArrayList<Weight>();
					JSONArray array = object.getJSONArray("resultInfo");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Weight wight = new Weight();
						wight.setType(obj.getString("bottle_type"));
						wight.setType_name(obj.getString("weight"));
						wight.setYj(obj.getString("down_weight"));
						wight.setYj_money((obj.getString("net_weight")));
						yuqi_weight.add(wight);
					}
					if(yuqi_weight.size() > 0){
						for (int i = 0; i < NfcActivity.mDataBottle.size(); i++) {
							for (int j = 0; j < yuqi_weight.size(); j++) {
								// A bottle takes a row's weight value when its yj equals that
								// row's bottle_type; replies without code 1 change nothing.
								if(NfcActivity.mDataBottle.get(i).getYj().equals(yuqi_weight.get(j).getType())){
									NfcActivity.mDataBottle.get(i).setWeight(yuqi_weight.get(j).getType_name());
								}
							}
						}
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.showToast(this, "数据异常");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("获取的异常", "fafasfasfs");
			}
		
		}

	}

	/**
	 * Builds a JSON array string of each bottle's getXinpian value; an empty list gives "[]".
	 */
	private String getJsonStr(List<Weight> sList) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < sList.size(); i++) {
			array.put(sList.get(i).getXinpian());
		}
		return array.toString();

	}
	
	/**
	 * Parses a bottle-type reply the same way as the what == 0 branch of sendResult, refilling
	 * list_bzyj and then requesting prices.
	 */
	private void getresult(String result){
		list_bzyj = new ArrayList<Weight>();
		try {
			JSONObject obj = new JSONObject(result);
			int resultCode = obj.getInt("resultCode");
			String info = obj.getString("resultInfo");
			if (resultCode == 1) {
				JSONArray array = obj.getJSONArray("resultInfo");
				for (int j = 0; j < array.length(); j++) {
					JSONObject object = array.getJSONObject(j);
					if (object.getString("type").equals("1")
							|| object.getString("type").equals("7")) {
						Weight weight_yj = new Weight();
						String bottle_name = object.getString("norm_id");
						String price = object.getString("yj_price");
						object.getString("typename");
						weight_yj.setBj_money(price);
						weight_yj.setYj(bottle_name);
						list_bzyj.add(weight_yj);
					}
				}
				Log.e("获取瓶的集合", list_bzyj.size() + "");
				getbottle_price();
			} else {
				Toast.makeText(this, info, Toast.LENGTH_LONG).show();
				getbottle_price();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Requests the residual weight standards with code 2; that reply fills in bottle weights and
	 * ends the chain.
	 */
	private void getWeight_stanard() {
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://api.gasdelivery.example/mbapp/apptype/raffinate");
		params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
		Log.e("获取规格标准", params.getUri());
		httpUtil.PostHttp(params, 2);
	}
}
