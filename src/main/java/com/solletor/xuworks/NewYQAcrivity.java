/*
 * Computes the residual-gas charge for the current order from local bottle records, per-type tare
 * weights fetched from the server, and the weights the user types in. getWeight_stanard posts
 * request code 0, and sendResult parses the reply into yuqi. sendResult then calls getweightPz
 * and, when WeightActivity.nullflag is "1", getNullPz, which fill pz_weight and pz_null. The
 * shared TextWatcher recomputes the net weights and the amount on every edit. The save button
 * checks those results and passes them to PayMoneyActivity, and the refresh button reruns the tare
 * request through getjump.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solletor.application.WorksApplication;
import com.solletor.bean.Weight;
import com.solletor.db.DbUserBottleList;
import com.solletor.db.DbWeightBottleList;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.MoneyInputFilter;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.view.AdaptionSizeTextView;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;
import com.solletor.works.WeightActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class NewYQAcrivity extends BaseActivity implements HttpUtil.ParserData, BaseActivity.jump {
	private ProgressDialog pd;
	private TextView tv_gass_weight, tv_gass_null;
	private AdaptionSizeTextView atv_weight, atv_null;// 皮重
	private EditText et_weight, et_price, et_null_bottle;
	private TextView tv_money, tv_save; // 实际金额
	private double gass_money = 0;// 实际金额

	private HttpUtil httpUtil;
	private List<DbUserBottleList> list_null;// 查询到得气瓶（空瓶）
	private List<DbWeightBottleList> list_weight;// 过磅气瓶（重瓶）
	private List<Weight> yuqi;//获取回来的余气价格
	/**
	 * Bottle numbers of this order; init appends str_null onto str_weight, and the merged list is
	 * only written to the log.
	 */
	private List<String> str_null = new ArrayList<String>();
	private List<String> str_weight = new ArrayList<String>();
	/**
	 * Both stay 0 until a successful tare reply arrives, and the watcher reads a pz_weight of 0 as
	 * a failed fetch.
	 */
	private double pz_weight = 0, pz_null = 0;//重瓶总皮重，空瓶总皮重
	private List<Weight> weight_pz, null_pz;
	private double weight_gass = 0, null_gass = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_yq_layout);
		init();
	}

	private void init() {
		setTitle("气体重量");
		pd = new ProgressDialog(this);
		pd.setMessage("加载中");
		setSure("刷新");
		Setjump(this);
		tv_gass_weight = (TextView) findViewById(R.id.tv_gass_weight);
		tv_gass_null = (TextView) findViewById(R.id.tv_gass_null);
		atv_weight = (AdaptionSizeTextView) findViewById(R.id.tv_weight_pz);
		atv_null = (AdaptionSizeTextView) findViewById(R.id.tv_weight_null);
		et_weight = (EditText) findViewById(R.id.edit_add_weight);
		et_price = (EditText) findViewById(R.id.edit_add_money);
		et_null_bottle = (EditText) findViewById(R.id.edit_add_null);
		MoneyInputFilter filter = new MoneyInputFilter();
		filter.setDecimalLength(2);
		InputFilter[] filters = { filter };
		et_weight.setFilters(filters);
		et_null_bottle.setFilters(filters);
		et_price.setFilters(filters);
		et_weight.addTextChangedListener(watcher);
		et_price.addTextChangedListener(watcher);
		et_null_bottle.addTextChangedListener(watcher);
		tv_money = (TextView) findViewById(R.id.textView_weight_order_goods_money);
		tv_save = (TextView) findViewById(R.id.tv_add_save);
		// 保存按钮
		tv_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The amount is stored before any check, so it is written even when the inputs are
				// then rejected.
				SPUtils.put(NewYQAcrivity.this, "new_goodsmoney", tv_money.getText().toString().trim());
				if (!TextUtils.isEmpty(et_price.getText().toString().trim()) && !TextUtils.isEmpty(et_weight.getText().toString().trim()) && !TextUtils.isEmpty(et_null_bottle.getText().toString().trim())) {
					// Checks the computed net weights, not the raw inputs: full-bottle gas must be
					// above 0, empty-bottle gas must not be negative, and it must not exceed the
					// full-bottle gas.
					if (Double.parseDouble(tv_gass_weight.getText().toString().trim()) <= 0 || Double.parseDouble(tv_gass_null.getText().toString().trim()) < 0 || Double.parseDouble(tv_gass_weight.getText().toString().trim()) < Double.parseDouble(tv_gass_null.getText().toString().trim())) {
						ToastUtil.showToast(NewYQAcrivity.this, "输入重量有误!");
					}else{
						// Only display strings are passed on; PayMoneyActivity receives net
						// weights and the unit price, not the amount.
						Intent intent=new Intent(NewYQAcrivity.this,PayMoneyActivity.class);
						intent.putExtra("weight", tv_gass_weight.getText().toString().trim());
						intent.putExtra("null", tv_gass_null.getText().toString().trim());
						intent.putExtra("price", et_price.getText().toString().trim());
						startActivity(intent);
					}
				} else {
					ToastUtil.showToast(NewYQAcrivity.this, "请输入完重量/单价，后再操作!");
				}
			}
		});
		try {
			// Both queries use the order number stored under goodsNumber, so list_null and
			// list_weight hold this order's empty and weighed bottles.
			list_null=WorksApplication.getInstance().getDB().selector(DbUserBottleList.class).where("order_sn", "=", (String)SPUtils.get(this, "goodsNumber", "")).findAll();
			list_weight=WorksApplication.getInstance().getDB().selector(DbWeightBottleList.class).where("order_sn", "=", (String)SPUtils.get(this, "goodsNumber", "")).findAll();
			for (int i = 0; list_weight != null && i < list_weight.size(); i++) {//重瓶的
				if(list_weight!=null && list_weight.size()>0){
					str_weight.add(list_weight.get(i).getNumber());
				}
			}
			// Empty-bottle numbers are collected only when the order requires empty bottles to be
			// weighed.
			if(WeightActivity.nullflag.equals("1")){//需要空瓶比重
				if(list_null!=null && list_null.size()>0){
					for (int i = 0; i < list_null.size(); i++) {//空瓶的
						str_null.add(list_null.get(i).getNumber());
					}
				}
			}
			str_weight.addAll(str_null);
			Log.e("获取总的集合", str_weight.size()+"");
			Log.e("获取总的集合内容", getJSonStr(str_weight));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The tare request is sent after the database reads, so its reply finds list_weight and
		// list_null already loaded.
		getWeight_stanard();//获取皮重标准

	}
	/**
	 * et_weight.getText().toString().trim()  重量-重瓶的皮重
	 * et_null_bottle.getText().toString().trim()-空瓶的皮重
	 * 
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// All three fields share this watcher, so any edit recomputes from the current values
			// of all three. While pz_weight is 0, every edit shows the refresh toast and nothing
			// is computed. Until all three fields are filled, the earlier results stay on screen.
			if(s.toString()!=null){
				if (pz_weight==0) {//获取皮重是0
					ToastUtil.showToast(NewYQAcrivity.this,"皮重获取失败,点击刷新！");
				} else {
					if (TextUtils.isEmpty(et_weight.getText().toString().trim()) || TextUtils.isEmpty(et_null_bottle.getText().toString().trim()) || TextUtils.isEmpty(et_price.getText().toString().trim())) {

					} else {
						//实际重量- （重瓶的皮重（重皮-空皮））
						DecimalFormat formatVal = new DecimalFormat("##0.00");//保留后2位
						// Amount = ((full weight − full tare) − (empty weight − empty tare)) ×
						// price. For example, 100 kg full with 60 tare, 35 kg empty with 30 tare
						// and price 8 gives (40 − 5) × 8 = 280.00.
						String tmp_gas=formatVal.format((Double.parseDouble(et_weight.getText().toString().trim())-pz_weight-(Double.parseDouble(et_null_bottle.getText().toString().trim())-pz_null))*Double.parseDouble(et_price.getText().toString().trim()));
						tv_money.setText(tmp_gas);
						// These net gas weights are what the save button checks and forwards.
						tv_gass_weight.setText(formatVal.format(Double.parseDouble(et_weight.getText().toString().trim())-pz_weight ));
						tv_gass_null.setText(formatVal.format(Double.parseDouble(et_null_bottle.getText().toString().trim())-pz_null));
					}
				}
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
	public void jumpPage() {
		super.jumpPage();
	}

	/**
	 * 余气价格
	 */
	private void getyuqi_price() {
		// The reply arrives in sendResult with what set to 1.
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://gas-service.example/mbapp/appworks/gasprice");//  余气定价
		params.addBodyParameter("kid", (String) SPUtils.get(this, "kid", ""));
		Log.e("获取余气价格", params.getStringParams().toString());
		httpUtil.PostHttp(params, 1);
	}

	/**
	 * 获取皮重标准
	 */
	private void getWeight_stanard() {
		// Fresh lists on each call, so a refresh does not keep entries from an earlier reply.
		weight_pz=new ArrayList<Weight>();
		null_pz=new ArrayList<Weight>();
		// The dialog stays up until sendResult receives the reply for code 0.
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://gas-service.example/mbapp/apptype/raffinate");
		params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
		// 不记录请求参数，避免令牌写入日志
		Log.e("获取规格标准", params.getUri());
		httpUtil.PostHttp(params, 0);
	}

	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的结果", result);
		try {
			JSONObject object = null;
			if (what == 0) {
				// The dialog is dismissed before parsing, so it closes even if the JSON is
				// malformed.
				pd.dismiss();
				object = new JSONObject(result);
				if (object.getInt("resultCode") == 1) {
					yuqi=new ArrayList<Weight>();
					// Each entry is keyed by bottle_type. The net_weight value, kept through
					// setYj_money, is the per-bottle tare that the sums below add up.
					JSONArray array = object.getJSONArray("resultInfo");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Weight wight = new Weight();
						wight.setType(obj.getString("bottle_type"));
						wight.setType_name(obj.getString("weight"));
						wight.setYj(obj.getString("down_weight"));
						wight.setYj_money(obj.getString("net_weight"));
						yuqi.add(wight);
					}
					getweightPz();
					if(WeightActivity.nullflag.equals("1")){
						getNullPz();
					}else{
						// Without empty bottles, the field is fixed at "0" and locked, and pz_null
						// keeps its earlier value. Setting the text fires the watcher, so the
						// amount appears once the other two fields are filled.
						et_null_bottle.setText("0");
						et_null_bottle.setEnabled(false);
					}

					Log.e("获取的皮重(重/空)",pz_weight+"/"+pz_null);
					// Shown after both sums are done, so the labels match the totals the watcher
					// uses.
					atv_weight.setText("皮重:" + pz_weight + "kg");
					atv_null.setText("皮重:" + pz_null + "kg");
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取称重瓶皮重 
	 */
	void getweightPz() {
		// Reset first, so a refresh replaces the total instead of adding to it. Each weighed
		// bottle whose type matches a reply entry adds that entry's tare once. For example, two
		// bottles of a type with a tare of 12.5 give 25.0.
		pz_weight=0;
		for (int i = 0; i < yuqi.size(); i++) {//获取的数据
			for (int j = 0; list_weight != null && j < list_weight.size(); j++) {//过磅的数据
				if (list_weight.get(j).getType().equals(yuqi.get(i).getType())) {//同规格
					Weight wight = new Weight();
					wight.setPz(yuqi.get(i).getYj_money());
					wight.setType(list_weight.get(j).getType());
					wight.setType_name(list_weight.get(j).getType_name());
					wight.setNum("1");//重瓶省略了直接填1，即一瓶
					weight_pz.add(wight);
					pz_weight=pz_weight+Double.parseDouble(yuqi.get(i).getYj_money());//总皮重
				}
			}
		}
	}
	/**
	 * 获取空瓶皮重
	 */
	void getNullPz() {
		// Same matching as getweightPz, summed over the empty bottles of the order into pz_null.
		pz_null=0;
		for (int i = 0; i < yuqi.size(); i++) {
			for (int j = 0; j < list_null.size(); j++) {
				if (list_null.get(j).getType().equals(yuqi.get(i).getType())) {//同一规格
					Weight wight = new Weight();
					wight.setPz(yuqi.get(i).getYj_money());
					wight.setType(list_null.get(j).getType());
					wight.setType_name(list_null.get(j).getType_name());
					wight.setNum("1");//空瓶省略了直接填1，即一瓶
					null_pz.add(wight);
					pz_null=pz_null+Double.parseDouble(yuqi.get(i).getYj_money());
				}
			}
		}
	}

	/**
	 *  list转String
	 * @param sList
	 * @return
	 */
	private  String getJSonStr(List<String> sList){
		// Builds a JSON array text of the bottle numbers, used only for the log line in init.
		JSONArray mJsonArray = new JSONArray();  
		for(int i=0;i<sList.size();i++){  
			mJsonArray.put(sList.get(i));  
		}
		return mJsonArray.toString();
	}

	@Override
	public void getjump() {
		// Refresh reruns the whole tare request, which recomputes both totals and the labels.
		getWeight_stanard();
	}
}
