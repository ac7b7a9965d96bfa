/*
 * A price-bargaining screen: the user edits unit prices of order lines, and the screen returns the
 * total change together with a JSON description of every line. The intent's "type" extra picks the
 * mode. "cash" lists the shared WeightActivity.yjlistt at once. Any other value posts a
 * lowest-price request, then builds changegoods from NewOrderInfoActivity.list tagged with each
 * norm_id's lowest price. saveResult builds the same list from the first stored DbGoodsList row.
 * The adapter reports each edit through bunndle, which recomputes the difference shown in
 * tv_money. The confirm button returns result code 3 only after at least one such report.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.ChangeMoneyAdapter;
import com.solletor.application.WorksApplication;
import com.solletor.bean.Bottle;
import com.solletor.bean.Type;
import com.solletor.db.DbGoodsList;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;
import com.solletor.works.WeightActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class ChangeActivity extends BaseActivity implements HttpUtil.ParserData, HttpUtil.PostError,
		ChangeMoneyAdapter.Change {
	// 数据解析
	private HttpUtil httpUtil;
	private TextView tv_money, tv_sure;
	private ListView lv_change;
	private ChangeMoneyAdapter adapter;
	/**
	 * Stays null until the adapter first calls bunndle, and the confirm button refuses to return
	 * while it is null.
	 */
	private List<Type> change;
    /**
     * Built only in goods mode, once a lowest-price response or the stored copy has been parsed;
     * before that it is null.
     */
    private List<Type> changegoods;
	// 改变的总金额和售价的总金额
	double changeMoney;
	double oldmoney;
	/**
	 * Compared with "cash" in init, bunndle and the confirm handler, so it must be set before any
	 * of them runs.
	 */
	String type;
	// 商品最低价列表
	private List<Bottle> low_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_change_layout);
		init();
	}

	/**
	 * Registers this activity for both the parse and the error callbacks, then posts shop_id and
	 * user_type read from SPUtils as request code 1, with a 5-second connect timeout.
	 */
	private void getlow() {
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		httpUtil.setPostError(this);

		RequestParams params = new RequestParams(
				"https://server.example/mbapp/apptype/bottletype");
		params.setConnectTimeout(5 * 1000);
		params.addBodyParameter("shop_id",
				(String) SPUtils.get(this, "shop_id", ""));
        params.addBodyParameter("user_type",
                (String) SPUtils.get(this, "user_type", ""));
		Log.e("lll_获取订气列表", params.getStringParams().toString());
		httpUtil.PostHttp(params, 1, "获取商品最低价");
	}

	private void init() {
		setTitle("议价");
		// 类型
		type = getIntent().getExtras().getString("type");

		lv_change = (ListView) findViewById(R.id.listView_payChange);
		// In goods mode the list stays empty until sendResult or saveResult attaches an adapter.
		if (type.equals("cash")) {
			// 议价
			adapter = new ChangeMoneyAdapter(this, WeightActivity.yjlistt);
			adapter.Setsend(this);
			lv_change.setAdapter(adapter);
		} else {
			// 商品
			getlow();
		}

		tv_money = (TextView) findViewById(R.id.textView_changeMoney);
		tv_sure = (TextView) findViewById(R.id.textView_changeSure);

		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent change_price = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("changemoney", tv_money.getText().toString()
						.trim());

				// In goods mode the JSON is added only once changegoods exists, so confirming
				// before the data loads returns no "changejson".
				if (type.equals("cash")) {
					bundle.putString("changejson",
							getYjData(WeightActivity.yjlistt));
					Log.e("提交的json串", getYjData(WeightActivity.yjlistt));
				} else if (changegoods != null) {
					bundle.putString("changejson", getGoodsData(changegoods));
					Log.e("提交的json串", getYjData(changegoods));
				}
				bundle.putString("type", type);
				bundle.putSerializable("list", (Serializable) change);

				change_price.putExtra("cashjson", bundle);
				// The bundle is filled before this check, but nothing is returned while no edit
				// has been reported, and a toast asks for a changed price instead.
				if (change == null) {
					Toast.makeText(ChangeActivity.this, "请改变议价价格", Toast.LENGTH_LONG).show();
				} else {
					setResult(3, change_price);
					finish();
				}

			}
		});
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
	public Bundle bunndle(Bundle bunndle) {
		// 获取改变的集合
		change = new ArrayList<Type>();
		// The ArrayList made on the line above is replaced at once by the list the adapter put
		// under "yjlist".
		change = (List<Type>) bunndle.getSerializable("yjlist");

		changeMoney = 0;
		oldmoney = 0;

		// Cash mode totals the received list. Goods mode totals changegoods instead and ignores
		// the received list for the sums.
		if (type.equals("cash")) {
			for (int i = 0; i < change.size(); i++) {
				// Example: price "12.5", yj_price "10", num "2" adds 25 to changeMoney and 20 to
				// oldmoney. A non-numeric price or count throws NumberFormatException.
				changeMoney += Double.parseDouble(change.get(i).getPrice())
						* Integer.parseInt(change.get(i).getNum());
				oldmoney += Double.parseDouble(change.get(i).getYj_price())
						* Integer.parseInt(change.get(i).getNum());
			}
		} else {
			for (int i = 0; i < changegoods.size(); i++) {
				changeMoney += Double.parseDouble(changegoods.get(i).getPrice())
						* Integer.parseInt(changegoods.get(i).getNum());
				oldmoney += Double.parseDouble(changegoods.get(i).getYj_price())
						* Integer.parseInt(changegoods.get(i).getNum());
			}
		}

		// Shows new minus original, "5.0" for the example above. The log line reports the opposite
		// sign.
		tv_money.setText(changeMoney - oldmoney + "");
		Log.e("议价的变化值", oldmoney - changeMoney + "");
		return null;
	}

	/**
	 * Each item becomes name, count, edited price, original price as "money", and "total" = price
	 * × num as a string. For example, num "3" at price "4.0" gives "12.0". A JSONException drops
	 * only that item.
	 */
	private String getYjData(List<Type> popupList) {
		JSONArray arr = new JSONArray();
		Log.e("lllpopupList", popupList.toString());
		for (int j = 0; j < popupList.size(); j++) {
			JSONObject obj1 = new JSONObject();
			try {
				obj1.put("type", popupList.get(j).getName());
				obj1.put("num", popupList.get(j).getNum());
				obj1.put("price", popupList.get(j).getPrice());
				obj1.put("money", popupList.get(j).getYj_price());
				obj1.put(
						"total",
						Double.parseDouble(popupList.get(j).getPrice())
								* Integer.parseInt(popupList.get(j).getNum())
								+ "");
				arr.put(obj1);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr.toString();
	}

	/**
	 * Same layout as getYjData, plus "ctype" taken from the item's id, which holds goods_type.
	 */
	private String getGoodsData(List<Type> popupList) {
		JSONArray arr = new JSONArray();
		Log.e("lllpopupList", popupList.toString());
		for (int j = 0; j < popupList.size(); j++) {
			JSONObject obj1 = new JSONObject();
			try {
				obj1.put("type", popupList.get(j).getName());
				obj1.put("num", popupList.get(j).getNum());
				obj1.put("price", popupList.get(j).getPrice());
				obj1.put("money", popupList.get(j).getYj_price());
				obj1.put("ctype", popupList.get(j).getId());
				obj1.put(
						"total",
						Double.parseDouble(popupList.get(j).getPrice())
								* Integer.parseInt(popupList.get(j).getNum())
								+ "");
				arr.put(obj1);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr.toString();
	}

	@Override
	public void sendResult(String result, int what) {
		Log.e("商品议价", result);
		low_list = new ArrayList<Bottle>();
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("resultCode") == 1) {
				JSONArray array = object.getJSONArray("resultInfo");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String type = obj.getString("norm_id");
					String lowest_price = obj.getString("lowest_price");
					low_list.add(new Bottle("", lowest_price, type));
				}

				Log.e("商品议价数量", low_list.size() + "");
				// 将最低价和当前的售价放进来
				changegoods=new ArrayList<Type>();
				// Price and yj_price both start at goods_price, so an unedited line adds nothing
				// to the difference computed in bunndle.
				for (int i = 0; i < NewOrderInfoActivity.list.size(); i++) {
					Type type = new Type();
					type.setName(NewOrderInfoActivity.list.get(i).getNorm_id());
					type.setType(NewOrderInfoActivity.list.get(i)
							.getGoods_kind());
					type.setNum(NewOrderInfoActivity.list.get(i).getNum());
					type.setYj_price(NewOrderInfoActivity.list.get(i)
							.getGoods_price());
					type.setPrice(NewOrderInfoActivity.list.get(i)
							.getGoods_price());
					type.setId(NewOrderInfoActivity.list.get(i).getGoods_type());
					changegoods.add(type);
				}

				// Sets bottle_name to the lowest price of each low_list entry whose type equals
				// the line's name. If several entries match, the last one wins; a line with no
				// match keeps bottle_name unset.
				if (low_list != null) {
					for (int i = 0; i < changegoods.size(); i++) {
						for (int j = 0; j < low_list.size(); j++) {
							if (changegoods.get(i).getName()
									.equals(low_list.get(j).getType())) {
								changegoods.get(i).setBottle_name(
										low_list.get(j).getLowest_price());
							}
						}
					}
				}
				// 切换
				adapter = new ChangeMoneyAdapter(this, changegoods);
				adapter.Setsend(this);
				lv_change.setAdapter(adapter);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveResult() {
		// Runs the same pipeline as sendResult but reads from the database. A DbException or
		// JSONException is only logged, and low_list stays empty.
		low_list = new ArrayList<Bottle>();
		try {
			List<DbGoodsList> goodslist = WorksApplication.getInstance()
					.getDB().findAll(DbGoodsList.class);
			// Only the first stored row is read; any other rows are ignored.
			String json = goodslist == null || goodslist.isEmpty() ? "" : goodslist.get(0).getGoods_json();

			// No stored row, or an empty stored string, leaves the list untouched.
			if (!TextUtils.isEmpty(json)) {
				JSONObject object = new JSONObject(json);
				if (object.getInt("resultCode") == 1) {
					JSONArray array = object.getJSONArray("resultInfo");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String type = obj.getString("norm_id");
						String lowest_price = obj.getString("lowest_price");
						low_list.add(new Bottle("", lowest_price, type));
					}

					Log.e("商品议价数量", low_list.size() + "");
					// 将最低价和当前的售价放进来
					changegoods = new ArrayList<Type>();
					for (int i = 0; i < NewOrderInfoActivity.list.size(); i++) {
						Type type = new Type();
						type.setName(NewOrderInfoActivity.list.get(i)
								.getNorm_id());
						type.setType(NewOrderInfoActivity.list.get(i)
								.getGoods_kind());
						type.setNum(NewOrderInfoActivity.list.get(i).getNum());
						type.setYj_price(NewOrderInfoActivity.list.get(i)
								.getGoods_price());
						type.setPrice(NewOrderInfoActivity.list.get(i)
								.getGoods_price());
						type.setId(NewOrderInfoActivity.list.get(i)
								.getGoods_type());
						changegoods.add(type);
					}

					if (low_list != null) {
						for (int i = 0; i < changegoods.size(); i++) {
							for (int j = 0; j < low_list.size(); j++) {
								if (changegoods.get(i).getName()
										.equals(low_list.get(j).getType())) {
									changegoods.get(i).setBottle_name(
											low_list.get(j).getLowest_price());
								}
							}
						}
					}
					// 切换
					adapter = new ChangeMoneyAdapter(this, changegoods);
					adapter.Setsend(this);
					lv_change.setAdapter(adapter);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
