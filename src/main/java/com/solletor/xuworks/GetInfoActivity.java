/*
 * Looks up customer records by a bottle's stamp number and lets the worker pick one before moving
 * on. The number comes from the launching intent's "nfc" extra, from an NFC tag ID read while this
 * screen is in front, from a QR scan, or from manual entry, and each path ends in getInfo, which
 * posts it with shop, token and shipper values read from SPUtils. sendResult parses the reply into
 * the shared list field and binds it to the list view, and the adapter reports the chosen row back
 * through bunndle, which sets pos. The next button copies the chosen record into SPUtils, then
 * opens the order page or offers a safety-check or repair screen.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.solletor.adapter.UserInfoAdapter;
import com.solletor.bean.UserInfo;
import com.solletor.db.GpDao;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.view.AlertDialogToast;
import com.solletor.works.BaseActivity;
import com.solletor.works.DownOrderActivity;
import com.solletor.works.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 扫码获取用户信息
 */
@SuppressWarnings("deprecation")
public class GetInfoActivity extends BaseActivity implements HttpUtil.ParserData, UserInfoAdapter.Send,
		BaseActivity.jump {
	private TextView tv_next;// 下一步
	/**
	 * Holds either an upper-case hex tag ID or the marker "1", which tells getInfo to read the
	 * number from et_input instead.
	 */
	private String nfc;// 上级页面传递过来的nfc参数
	private HttpUtil httputil;
	private ProgressDialog pd;
	private ListView lv_info;
	// 用户信息
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	UserInfoAdapter adapter;
	private LinearLayout ll_oldUser;
	private String status;// 用户状态，2为已退户
	private String deduction;// 下单是否抵扣
	/**
	 * Selected row index as a string, or the marker "未选" while nothing is chosen; any other value
	 * is passed to Integer.parseInt when the next button is pressed.
	 */
	private String pos = "未选";// 选择信息的条目
	private String intent_flag;// 下一个页面的去向标识 order 去下订单
	private ArrayList<UserInfo> list;
	private EditText et_input;// 钢印号
	private TextView tv_input;// 确认
	private GpDao gd;
	private NfcAdapter mAdapter;
	private TextView tv_toast;
	private String toast = "钢印号";
	private String address;
	String addressimage;
	String idcard;
	String idcard_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getinfo_layout);
		// Shown in getInfo and dismissed in sendResult when the reply carries request code 2.
		pd = new ProgressDialog(this);
		pd.setMessage("卖力加载中");
		gd = GpDao.getInstances(this);
		// Null on a device without NFC, which is why onResume checks it before enabling dispatch.
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		onNewIntent(getIntent());
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Targets this same activity with SINGLE_TOP, so a discovered tag is delivered to
		// onNewIntent of the running instance instead of starting a new one.
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			// 设置intent的类型
			ndef.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		IntentFilter[] mFilters = new IntentFilter[] { ndef };
		// Only tags that expose the NfcA technology are dispatched here.
		String[][] mTechLists = new String[][] { new String[] { NfcA.class.getName() } };
		if (mAdapter != null) {
			// Foreground dispatch gives this activity first claim on matching tags while it is
			// resumed.
			mAdapter.enableForegroundDispatch(this, mPendingIntent, // 意图对象
					mFilters, // 过滤器
					mTechLists); // 技术列表
		}
		// Marks this screen as current under the "UI" key; jumpPage removes the key again.
		SPUtils.put(GetInfoActivity.this, "UI", "info");
	}

	// 处理接收到的Intent，获取nfc信息
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);// 新的intent
		String action = intent.getAction();
		// 判断是否为nfc标签
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			// 获取到传递过来的intent，并得到其中的tag
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			try {
				NfcA mfc = NfcA.get(tagFromIntent);
				mfc.connect();
				// 拿到nfc数据
				String ChipNum = bytesToHexString(tagFromIntent.getId()) + "";
				ChipNum = ChipNum.toUpperCase();// 大写
				Log.e("dsfdsafd", ChipNum);
				mfc.close();
				nfc = ChipNum;// 赋值给成员变量

				// 将nfc直接显示在edit文本框上
				et_input.setText(nfc);
				// 拿到nfc后，请求接口，获取该nfc的信息
				getInfo();

			} catch (Exception e) {
				// Any failure while connecting or reading is only logged, and no request is sent.
				Log.e("gg", "ERROR:" + e.getMessage());
			}
		}
	}

	private void init() {
		setTitle("扫瓶获取用户信息");
		if ("qd.gasapp.example/mbapp".equals("qd1.gasapp.example/mbapp")) {
			this.setSure("扫描");
		}
		this.Setjump(GetInfoActivity.this);
		// Both extras come from the launching intent; an intent value of "order" later sends the
		// next button to the order page.
		nfc = getIntent().getExtras().getString("nfc");
		intent_flag = getIntent().getExtras().getString("intent");
		ll_oldUser = (LinearLayout) findViewById(R.id.ll_oldUser);
		ll_oldUser.setVisibility(View.GONE);
		lv_info = (ListView) findViewById(R.id.listView_nfc);
		tv_address = (TextView) findViewById(R.id.textView_olderAddress);
		tv_phone = (TextView) findViewById(R.id.textView_olderPhone);
		tv_name = (TextView) findViewById(R.id.textView_olderName);

		et_input = (EditText) findViewById(R.id.et_input);
		// 设置输入框只能输入大写字母和数字
		et_input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		// Rejects the whole inserted chunk if any character is not A–Z or a digit: returning ""
		// drops the input, returning null keeps it. For example, pasting "AB1c" inserts nothing,
		// while "AB12" is accepted.
		et_input.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if ((c < 'A' || c > 'Z') && !Character.isDigit(c)) { // 拒绝小写字母和其他字符
						return "";
					}
				}
				return null;
			}
		} });
		tv_input = (TextView) findViewById(R.id.tv_input);
		tv_input.setOnClickListener(this);

		tv_next = (TextView) findViewById(R.id.tv_getinfo_next);
		tv_next.setOnClickListener(this);

		Log.e("传递过来的nfc", nfc + "");
		// 无nfc内容或为手动输入标识时不请求
		if (TextUtils.isEmpty(nfc) || nfc.equals("1")) {

		} else {
			// A request is made at startup only when a real tag number was passed in, not when the
			// extra is empty or the manual marker "1".
			getInfo();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// nfc is set to "1" before the empty check, so even a rejected attempt switches later
		// requests to the text box value.
		case R.id.tv_input:
			// 标记为手动输入的钢印号
			nfc = "1";
			// 判断et中的文本是否为空
			if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
				// 提示不能为空
				Toast.makeText(this, "钢印号不能为空", Toast.LENGTH_LONG).show();
			} else {
				getInfo();
			}
			break;
		case R.id.tv_getinfo_next:
			// 判断是否已选择用户
			if (pos.equals("未选")) {
				Toast.makeText(this, "请选择用户", Toast.LENGTH_LONG).show();
			} else {
				// 保存相关信息
				saveinfo();
				// A status of "2" marks a customer who has left, and that blocks any further
				// navigation.
				if (list.get(Integer.parseInt(pos)).getStatus().equals("2")) {
					Toast.makeText(this, "该用户已经退户请联系呼叫中心", Toast.LENGTH_LONG).show();
				} else {
					// 根据intent的标识，进入不同的页面
					// 有order进入订单页面，否则弹框选择安检或报修
					if (intent_flag.equals("order")) {
						Intent down = new Intent(this, DownOrderActivity.class);
						startActivity(down);
						finish();
					} else {
						// The safety-check choice reads back the values saveinfo has just written
						// to SPUtils and passes them on as the "infos" bundle.
						new AlertDialogToast(GetInfoActivity.this).builder().setMsg("请选择下一步操作").setPositiveButton("去安检", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent infos = new Intent(GetInfoActivity.this, SelfCheckActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("self_name", (String) SPUtils.get(GetInfoActivity.this, "oldUserName", ""));
								bundle.putString("self_mobile",
										(String) SPUtils.get(GetInfoActivity.this, "oldUserMobile", ""));
								bundle.putString("self_card", (String) SPUtils.get(GetInfoActivity.this, "card_sn", ""));
								bundle.putString("self_address",
										(String) SPUtils.get(GetInfoActivity.this, "oldUserAddress", ""));
								bundle.putString("self_list",
										(String) SPUtils.get(GetInfoActivity.this, "safe_detials", ""));
								bundle.putString("self_time",
										(String) SPUtils.get(GetInfoActivity.this, "safe_time", ""));
								bundle.putString("self_type",
										(String) SPUtils.get(GetInfoActivity.this, "user_type", ""));
								bundle.putString("self_kid", (String) SPUtils.get(GetInfoActivity.this, "kid", ""));
								bundle.putString("self_user",
										(String) SPUtils.get(GetInfoActivity.this, "safe_user", ""));
								infos.putExtra("infos", bundle);
								startActivity(infos);
							}
						}).setNegativeButton("去报修", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent repair = new Intent(GetInfoActivity.this, CreateRepairActivity.class);
								startActivity(repair);
							}
						}).show();
					}
				}
			}
			break;
		}
	}

	/**
	 * The number sent is the trimmed text box content when nfc is "1", otherwise the tag value;
	 * missing shop_id or ship_id entries are sent as "error". Request code 2 is what sendResult
	 * checks for.
	 */
	private void getInfo() {
		pd.show();
		httputil = new HttpUtil();// 用于处理网络请求
		httputil.setParserData(this);// 用于处理返回的数据
		String token = (String) SPUtils.get(this, "token", "");
		// 请求接口
		RequestParams params = new RequestParams("https://qd.gasapp.example/mbapp/apptype/userdatainfo");
		// 传递的参数
		if (nfc.equals("1")) {// 说明是输入框输入的钢印号
			params.addBodyParameter("number", et_input.getText().toString().trim());
		} else {
			params.addBodyParameter("number", nfc);
		}
		params.addBodyParameter("shop_id", (String) SPUtils.get(this, "shop_id", "error"));// 店铺id
		params.addBodyParameter("token", token);
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));// 送气工id
		// 处理网络请求
		httputil.PostHttp(params, 2, "获客户信息");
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
		Log.e("网络请求返回的值", result);
		list = new ArrayList<UserInfo>();
		pos = "未选";// 新的列表须重新选择
		if (what == 2) {
			pd.dismiss();
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				int resultCode = obj.getInt("resultCode");
				// A resultCode of 1 means records were found; any other code shows a toast and
				// closes the screen.
				if (resultCode == 1) {
					// 隐藏提示布局
					ll_oldUser.setVisibility(View.GONE);
					// 显示底部布局
					tv_next.setVisibility(View.VISIBLE);

					// Each field is read with getString, which throws JSONException on a missing
					// key; the catch below only prints the stack trace, so the rows parsed so far
					// are never bound to the list view.
					JSONArray array = obj.getJSONArray("resultInfo");
					for (int j = 0; j < array.length(); j++) {

						JSONObject obj1 = array.getJSONObject(j);
						String name = obj1.getString("user_name");// 姓名
						String userPhone = obj1.getString("mobile_phone");// 电话
						String kid = obj1.getString("kid");// kid号
						String sheng = obj1.getString("sheng");// 省
						String shi = obj1.getString("shi");// 市
						String qu = obj1.getString("qu");// 区
						String cun = obj1.getString("cun");// 街道
						String card_sn = obj1.getString("card_sn");// 钢印号
						String user_type = obj1.getString("ktype");// 用户类型
						String safe_time = obj1.getString("safe_date");// 安检时间
						String safe_detials = obj1.getString("orderlist");// 安检内容
						String safe_user = obj1.getString("safe_user");// 安检人
						String comment = obj1.getString("comment");// 备注
						String BuyTime = obj1.getString("buy_time");// 购买年份
						String balance = obj1.getString("balance");// 余额
						String cash = obj1.getString("pay_money");// 交款
						String debut = obj1.getString("money");// 欠款
						String point = obj1.getString("point");
						String user_shopid = obj1.getString("shop_id");// 店铺id
						String user_bottle = obj1.getString("kehu_bottle");// 瓶子数量
						String coordinate = obj1.getString("coordinate");

						// 地址图片，身份证号，和身份证图片的地址
						idcard_image = obj1.getString("idcard_image");
						Log.e("获取的身份证图片", idcard_image);
						addressimage = obj1.getString("address_image");
						idcard = obj1.getString("idcard");
						status = obj1.getString("status");
						// org.json returns the text "null" for a JSON null, and that text is
						// replaced by an empty string here.
						if (obj1.getString("address_image").equals("null")) {
							addressimage = "";
						}
						// 判断详细地址的内容是否为空
						if (obj1.getString("address").isEmpty()) {
							address = "";
						} else {
							address = obj1.getString("address");
						}

						// deduction is only assigned when "yhdata" is present, so a record without
						// it reuses the value left by the previous record or by an earlier reply.
						if (obj1.has("yhdata")) {
							deduction = obj1.getString("yhdata");// 下单是否抵扣
						}
						list.add(new UserInfo(address, name, userPhone, kid, sheng, shi, qu, cun, card_sn, user_type,
								safe_time, safe_detials, comment, BuyTime, balance, cash, debut, point, user_bottle,
								status, deduction, user_shopid, addressimage, idcard, idcard_image,safe_user,coordinate));
					}
					// 设置数据
					adapter = new UserInfoAdapter(this, list);
					// The adapter reports the tapped row through the Send callback, which arrives
					// in bunndle and sets pos.
					adapter.Setsend(this);
					lv_info.setAdapter(adapter);
				} else {
					Toast.makeText(this, "请输入手机号获取客户信息", Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void jumpPage() {
		// Clears the "UI" marker set in onResume before closing.
		super.jumpPage();
		SPUtils.remove(GetInfoActivity.this, "UI");
		finish();
	}

	@Override
	public Bundle bunndle(Bundle bunndle) {
		// 选取第几条信息
		pos = bunndle.getString("pos");
		return null;
	}

	/**
	 * Copies every field of the selected record into SPUtils under fixed keys, which the
	 * safety-check dialog and later screens read back.
	 */
	private void saveinfo() {
		// 保存相关信息
		// 保存姓名
		SPUtils.put(this, "oldUserName", list.get(Integer.parseInt(pos)).getName());
		// 保存电话
		SPUtils.put(this, "oldUserMobile", list.get(Integer.parseInt(pos)).getPhone());
		// 保存家庭地址
		SPUtils.put(this, "oldUserAddress", list.get(Integer.parseInt(pos)).getAddress());
		// 保存省
		SPUtils.put(this, "sheng", list.get(Integer.parseInt(pos)).getSheng());
		// 保存市
		SPUtils.put(this, "shi", list.get(Integer.parseInt(pos)).getShi());
		// A BuyTime of "0" marks a new customer (old_new "1"); any other value marks an existing
		// one (old_new "2").
		if (!list.get(Integer.parseInt(pos)).getBuyTime().equals("0")) {
			SPUtils.put(this, "old_new", "2");// 旧用户
		} else {
			SPUtils.put(this, "old_new", "1");// 新用户
		}
		// 保存地区
		SPUtils.put(this, "qu", list.get(Integer.parseInt(pos)).getQu());
		// 保存街道
		SPUtils.put(this, "cun", list.get(Integer.parseInt(pos)).getCun());
		// 保存钢印号
		SPUtils.put(this, "card_sn", list.get(Integer.parseInt(pos)).getCard_sn());
		// 保存用户类型
		SPUtils.put(this, "user_type", list.get(Integer.parseInt(pos)).getUser_type());
		// 保存安检时间
		SPUtils.put(this, "safe_time", list.get(Integer.parseInt(pos)).getSafe_time());
		// 保存安检内容
		SPUtils.put(this, "safe_detials", list.get(Integer.parseInt(pos)).getSafe_detials());
		SPUtils.put(this, "safe_user", list.get(Integer.parseInt(pos)).getSafe_user());
		// 保存购买年份
		SPUtils.put(this, "BuyTime", list.get(Integer.parseInt(pos)).getBuyTime());
		// 保存地区kid号
		SPUtils.put(this, "kid", list.get(Integer.parseInt(pos)).getKid());
		// 保存是否抵扣
		SPUtils.put(this, "deduction", list.get(Integer.parseInt(pos)).getDeduction());
		// 保存备注
		SPUtils.put(this, "comment", list.get(Integer.parseInt(pos)).getComment());
		// 保存余额
		SPUtils.put(this, "balance", list.get(Integer.parseInt(pos)).getBalance());
		// 保存交款
		SPUtils.put(this, "usercash", list.get(Integer.parseInt(pos)).getCash());
		// 保存欠款
		SPUtils.put(this, "userdebt", list.get(Integer.parseInt(pos)).getDebut());
		// 保存积分
		SPUtils.put(this, "point", list.get(Integer.parseInt(pos)).getPoint());
		// 保存瓶子数量
		SPUtils.put(this, "userbottle", list.get(Integer.parseInt(pos)).getUser_bottle());
		// 保存店铺id
		SPUtils.put(this, "usershopid", list.get(Integer.parseInt(pos)).getShopid());
		// 保存地址图片
		SPUtils.put(this, "addressimage", list.get(Integer.parseInt(pos)).getImage_address());
		// 保存身份证号
		SPUtils.put(this, "idcard", list.get(Integer.parseInt(pos)).getId_card());
		// 保存身份证照片
		SPUtils.put(this, "idcard_image", list.get(Integer.parseInt(pos)).getIdcard_image());
		// 保存坐标
		SPUtils.put(this, "coordinate", list.get(Integer.parseInt(pos)).getCoordinate());

	}

	/**
	 * Two characters per byte, high nibble first. The unsigned shift and the 0x0F mask keep
	 * negative bytes in range: (byte) 0xA1 gives 'a' and '1', upper-cased to "A1".
	 */
	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}
		char[] buffer = new char[2];
		for (int i = 0; i < src.length; i++) {
			// 字节高4位
			buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
			// 字节低4位
			buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
			System.out.println(buffer);
			stringBuilder.append(buffer);
		}
		return stringBuilder.toString().toUpperCase();
	}

	@Override
	public void getjump() {
		// Opens the QR scanner; request code 11002 is matched in onActivityResult.
		Intent intent = new Intent(GetInfoActivity.this, CaptureActivity.class);
		startActivityForResult(intent, 11002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for this request are used; the scan text goes into the text box
		// and nfc is set to "1" so that getInfo sends the box content.
		if (requestCode == 11002 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("qr_scan_result");
			// 将扫描结果直接显示在edit文本框上
			et_input.setText(scanResult);
			nfc = "1";
			getInfo();
		}
	}

}
