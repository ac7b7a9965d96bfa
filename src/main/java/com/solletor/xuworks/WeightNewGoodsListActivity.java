/*
 * Loads the shop's product catalog from the server, sorts it into a cylinder list and an
 * other-supplies list, and shows one list at a time under bottom tabs. Taps add copies of rows to
 * the static selectgoodsList and raise the static counter num, and the cart icon hands that list
 * to WeightNewGoodsCarActivity. judge_order_type keeps standard bottles and weight-priced items
 * (type "8") from sharing one cart. A weight item is held in type_weight while the weight-entry
 * dialog is open, and it joins the cart only when NextCallback receives the entered weight.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Type;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.view.AlertDialogYq;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 称重订单的商品列表
 */
public class WeightNewGoodsListActivity extends BaseActivity implements
		HttpUtil.ParserData, AlertDialogYq.Next {

	// 内容部分
	private LinearLayout ll_order_title;
	private ListView lv_goods;
	private LinearLayout ll_nodata, ll_car;// 暂无数据，购物车
	private String type = "1";// 1.积分商品2.毛坯3.用品
	private List<Type> newgoodsList = new ArrayList<Type>();// 积分商品列表
	private List<Type> newpjList = new ArrayList<Type>();// 气瓶商品列表
	private List<Type> otherList = new ArrayList<Type>();// 用品列表
	private CommonAdapter<Type> adapter;
	private RadioGroup rgGroup;// 底部导航
	private RadioButton rb_goods;
	private TextView tv_num;// 右上角的已选的数量
	/**
	 * Public and static, so the count outlives this instance; onResume redisplays it, which picks
	 * up any change made while another screen was in front.
	 */
	public static int num = 0;
	private ImageView img_listcar;
	private ProgressDialog pd;
	/**
	 * The shared cart, replaced by an empty list in init, so every new instance of this screen
	 * starts with no selections.
	 */
	public static List<Type> selectgoodsList;
	private Type type_bz = null;
	/**
	 * Pending weight-priced item, set when its row is tapped and added to the cart only in
	 * NextCallback.
	 */
	private Type type_weight = null;
	private AlertDialogYq dialog_yq;

	/** 标准规格和称重订单，不能同时的选择的判断值 */
	private String judge_order_type = "0";// 0:初始化状态；1:称重液化气；2:标准规格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgoods_list_activity);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_num.setText("" + num);
	}

	private HttpUtil httpUtil;

	private void init() {
		setTitle("创建订单");
		ll_order_title = (LinearLayout) findViewById(R.id.ll_ordertitle);
		ll_order_title.setVisibility(View.GONE);
		// Reset together with the new empty cart so that the badge count matches the cart size.
		num = 0;
		pd = new ProgressDialog(this);
		pd.setTitle("正在加载...");
		lv_goods = (ListView) findViewById(R.id.listView_newgoods);
		selectgoodsList = new ArrayList<Type>();
		tv_num = (TextView) findViewById(R.id.textView_newgoodsnum);
		img_listcar = (ImageView) findViewById(R.id.imageView1);
		img_listcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectgoodsList.size() > 0) {
					Intent car = new Intent(WeightNewGoodsListActivity.this,
							WeightNewGoodsCarActivity.class);
					startActivity(car);
				} else {
					ToastUtil.showToast(WeightNewGoodsListActivity.this,
							"请添加商品到购物车");
				}
			}
		});
		ll_car = (LinearLayout) findViewById(R.id.ll_car);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		getGass();
		rgGroup = (RadioGroup) findViewById(R.id.radioGroup_main);
		rb_goods = (RadioButton) findViewById(R.id.radio0);
		// Repair orders hide the first tab; sendResult then also opens on the cylinder list
		// instead of the supplies list.
		if (HandlerRepairActivity.repairorder.equals("1")) {
			rb_goods.setVisibility(View.GONE);
			// 维修的不能选积分商品
			type = "2";
		}
		// Each tab swaps in a new adapter over a list already filled by sendResult; no request is
		// made here.
		rgGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio0:
							// 积分商品
							type = "1";
							setData(newgoodsList);
							break;
						case R.id.radio1:
							// 气瓶
							type = "2";
							setData(newpjList);
							break;
						case R.id.radio2:
							// 用品
							type = "3";
							setData(otherList);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 获取订气列表
	 */
	private void getGass() {
		// Dismissed at the start of sendResult; the request uses request code 0.
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://api.example/mbapp/apptype/bottletype");
		// Shop, user type and kid come from SharedPreferences through SPUtils, with an empty
		// string when unset.
		params.addBodyParameter("shop_id",
				(String) SPUtils.get(WeightNewGoodsListActivity.this,
						"shop_id", ""));
		params.addBodyParameter("user_type",
				(String) SPUtils.get(WeightNewGoodsListActivity.this,
						"user_type", ""));
		params.addBodyParameter("kid",
				(String) SPUtils.get(WeightNewGoodsListActivity.this, "kid", ""));
		Log.e("lll_获取订气列表", params.getStringParams().toString());
		httpUtil.PostHttp(params, 0);
	}

	@Override
	public void sendResult(String result, int what) {
		Log.e("lll", result);
		pd.dismiss();
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			// Only resultCode 1 is parsed; any other code leaves both lists empty and nothing
			// shown.
			int resultCode = obj.getInt("resultCode");
			if (resultCode == 1) {
				JSONArray array = obj.getJSONArray("resultInfo");
				// Passed unchanged as the flag of every Type built below.
				String typeflag = "0";
				for (int j = 0; j < array.length(); j++) {
					JSONObject object = array.getJSONObject(j);
					// Items of type "2" go to the cylinder list; every other type goes to the
					// supplies list.
					if (object.getString("type").equals("2")) {
						String bottle_name = object.getString("typename");
						String price = object.getString("price");
						String id = object.getString("id");
						String norm_id = object
								.getString("norm_id");
						String type = object.getString("type");
						String name = object
								.getString("name");
						String image = object.getString("image");
						String yj_price = object
								.getString("yj_price");
						// The second Type argument is the weight field, also filled with typename;
						// image lands in the tag field that the row loads as its picture; num
						// starts at "1" and gpnum at "0".
						newpjList.add(new Type(price, bottle_name, "1", id,
								norm_id, type, bottle_name, name, yj_price,
								typeflag, image, "0"));
					} else {
						String bottle_name = object.getString("typename");
						String price = object.getString("price");
						String id = object.getString("id");
						String norm_id = object
								.getString("norm_id");
						String type = object.getString("type");
						String name = object
								.getString("name");
						String image = object.getString("image");
						String yj_price = object
								.getString("yj_price");
						// 按重量结算的商品排在最前
						if (type.equals("8")) {
							// Inserting at index 0 puts weight-priced items first, in reverse of
							// their server order: A(8), B(3), C(8) becomes C, A, B.
							otherList.add(0,
									new Type(price, bottle_name, "1", id,
											norm_id, type, bottle_name, name,
											yj_price, typeflag, image, "0"));
						} else {
							otherList.add(new Type(price, bottle_name, "1", id,
									norm_id, type, bottle_name, name, yj_price,
									typeflag, image, "0"));
						}
					}
				}
				Log.e("获取其他的数量", "" + newpjList.size());
				// The initial list matches the default tab: cylinders for repair orders, supplies
				// otherwise.
				if (HandlerRepairActivity.repairorder.equals("1")) {
					setData(newpjList);
				} else {
					setData(otherList);
				}
			}
		} catch (JSONException e1) {
			// On malformed JSON the stack trace is printed and the lists keep whatever was added
			// before the failing entry.
			e1.printStackTrace();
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

	/**
	 * Toggles between the no-data view and the cart area, then builds a fresh adapter on every
	 * call.
	 */
	public void setData(final List<Type> list) {
		if (list.size() > 0) {
			ll_nodata.setVisibility(View.GONE);
			ll_car.setVisibility(View.VISIBLE);
		} else {
			ll_nodata.setVisibility(View.VISIBLE);
			ll_car.setVisibility(View.GONE);
		}

		adapter = new CommonAdapter<Type>(WeightNewGoodsListActivity.this,
				list, R.layout.newgoods_item) {
			@Override
			public void convert(final ViewHolder helper, final Type item,
					final int position) {
				// Weight-priced rows show a per-KG price, the weight hint and the weight-buy icon;
				// other rows show the spec and a per-bottle price.
				if (item.getType().equals("8")) {
					helper.settv_show(R.id.tv_weight_tost);
					helper.setview_gone(R.id.view_weight);
					helper.setText(R.id.tv_newgoods_type, "按重量结算");
					helper.setText(R.id.tv_newgoods_money, "￥" + item.getPrice()
							+ "/KG");
					helper.setImageResource(R.id.imageView_newgoods_car,
							R.drawable.weight_buy);
				} else {
					helper.settv_gone(R.id.tv_weight_tost);
					helper.setview_show(R.id.view_weight);
					helper.setImageResource(R.id.imageView_newgoods_car,
							R.drawable.newgoods_addcar);
					helper.setText(R.id.tv_newgoods_type, "规格: "
							+ item.getBottle_name());
					helper.setText(R.id.tv_newgoods_money, "￥" + item.getPrice()
							+ "/瓶");
				}
				helper.setText(R.id.tv_newgoods_name, item.getName());
				// The deposit is shown only when it parses to a positive number, so "0" or "0.00"
				// leaves the field blank.
				if (Double.parseDouble(item.getYj_price()) > 0) {
					helper.setText(R.id.tv_newgoods_price, "押金￥"
							+ item.getYj_price());
				} else {
					helper.setText(R.id.tv_newgoods_price, "");
				}
				helper.setImageUrl(R.id.imageView_goodsphoto, item.getTag());
				helper.getView(R.id.imageView_newgoods_car).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// With an empty cart, for example after it was emptied on another
								// screen, the mixing lock is cleared so either kind may be chosen
								// again.
								if (selectgoodsList.size() == 0) {
									// 当转到别的界面的时候将此状做初始化处理
									judge_order_type = "0";
								}
								// 按重量结算的点击事件
								if (item.getType().equals("8")) {
									// "2" means standard items are already in the cart, so a
									// weight item is refused.
									if (judge_order_type.equals("2")) {
										ToastUtil.showToast(
												WeightNewGoodsListActivity.this,
												"标准规格与称重液化气不可同时选择");
									} else {
										// A copy is held, so the weight written in NextCallback
										// changes the cart entry and not the list row.
										type_weight = new Type(item.getPrice(),
												item.getWeight(), item.getNum(),
												item.getId(),
												item.getNorm_id(),
												item.getType(), item.getBottle_name(),
												item.getName(),
												item.getYj_price(),
												item.getFlag(),
												item.getTag(),
												item.getGpnum());
										open();
									}
								} else {
									// 传递外面的项的判断值
									if (judge_order_type.equals("1")) {
										ToastUtil.showToast(
												WeightNewGoodsListActivity.this,
												"标准规格与称重液化气不可同时选择");
									} else {
										judge_order_type = "2";
										num++;
										tv_num.setVisibility(View.VISIBLE);
										ToastUtil.showToast(
												WeightNewGoodsListActivity.this,
												"商品添加成功");
										// Each tap adds a new copy, so tapping the same row twice
										// adds two entries and num becomes 2.
										type_bz = new Type(item.getPrice(),
												item.getWeight(), item.getNum(),
												item.getId(),
												item.getNorm_id(),
												item.getType(), item.getBottle_name(),
												item.getName(),
												item.getYj_price(),
												item.getFlag(),
												item.getTag(),
												item.getGpnum());
										selectgoodsList.add(type_bz);
										// Marks the row item, not the copy just added: the first
										// copy keeps gpnum "0", and later copies of the same row
										// take "1".
										item.setGpnum("1");
										Log.e("获取的数量", item.getNum());
										tv_num.setText("" + num);
									}
								}
							}
						});
			}
		};
		lv_goods.setAdapter(adapter);
	}

	/**
	 * 弹出含有输入框的对话框
	 */
	void open() {
		// The dialog gets empty texts; setfirst registers this activity to receive the confirmed
		// weight through NextCallback.
		dialog_yq = new AlertDialogYq(WeightNewGoodsListActivity.this, "", "",
				"");
		dialog_yq.setfirst(WeightNewGoodsListActivity.this);
		dialog_yq.builder().show();
	}

	/** 当确定的时候用来获取输入的重量值 */
	@Override
	public void NextCallback(double weight, AlertDialogYq.Next first) {
		// Locks the cart to weight items, then adds the pending copy and stores the entered weight
		// as text in bottle_name, so 12.5 is stored as "12.5".
		judge_order_type = "1";
		num++;
		tv_num.setVisibility(View.VISIBLE);
		selectgoodsList.add(type_weight);
		type_weight.setGpnum("1");
		type_weight.setBottle_name(weight + "");
		tv_num.setText(num + "");
	}
}
