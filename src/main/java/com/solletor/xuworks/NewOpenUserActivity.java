/*
 * Collects a customer's name, phone, type, address, coordinates and document photos, then submits
 * them to a server to create or update the customer record. onCreate reads the "status" extra into
 * type, which decides two things: whether fields are prefilled from SharedPreferences ("old" or
 * "order"), and whether a location fix starts at once or only after the user confirms in a dialog.
 * Camera or gallery photos are compressed, previewed and uploaded one at a time. sendResult
 * receives the HttpUtil responses by request code (0 for an upload, 2 for the create call) and
 * stores returned image ids that register later sends. Child screens for the map, the contract and
 * the address photos hand their data back through onActivityResult into the same shared fields.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solletor.adapter.UserTypeAdapter;
import com.solletor.utils.BitmapTest;
import com.solletor.utils.CurrencyUtils;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.T;
import com.solletor.utils.ToastUtil;
import com.solletor.utils.XuDialog;
import com.solletor.view.AlertDialogToast;
import com.solletor.view.OpenUserToastImage;
import com.solletor.view.popupwindow.SelectOrderInfoPopupWindow;
import com.solletor.works.BaseActivity;
import com.solletor.works.DownOrderActivity;
import com.solletor.works.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 新建客户
 *
 */
public class NewOpenUserActivity extends BaseActivity implements HttpUtil.ParserData, BDLocationListener, SelectOrderInfoPopupWindow.PopDismiss, XuDialog.Yes, XuDialog.No, HttpUtil.PostError {
	// 基本控件
	private EditText et_name, et_phone, et_address, et_qy;
	/**
	 * ll_icense holds the license photo row and ll_bussiness the business row; the type picker
	 * toggles their visibility per customer type.
	 */
	private LinearLayout ll_type, ll_icense, ll_bussiness;
	private TextView tv_type, tv_save, tv_check, tv_address, tv_ht;
	private ImageView img_zheng, img_fan, img_up, img_map;
	private GridView gv_image;

	// 经纬度
	public LocationClient mLocationClient = null;
	/**
	 * Gate for onReceiveLocation: "0" means a usable fix has not yet been stored. After the first
	 * successful fix it becomes "1", and every later callback is ignored.
	 */
	private String loc_flag = "0";
	boolean isFirstLoc = true;
	private HttpUtil httpUtil;
	private ProgressDialog pd;
	/**
	 * Raw latitude and longitude from the latest accepted fix, copied into mLat1 and mLon1.
	 */
	double lat;
	double lon;
	/**
	 * Coordinates actually sent by register. They come from the prefs "coordinate" string, a
	 * location fix, or the map screen (result 6), whichever wrote last. Zero means unknown:
	 * register then sends an empty string.
	 */
	double mLat1;
	double mLon1;
	private Gadapter adapter;

	// 类型
	private String type;
	/**
	 * Customer type code sent as user_type: "1", "2" or "3". It is set by the type picker or by
	 * the saved user_type in old/order mode. It stays null until one of those runs.
	 */
	private String flag;

	// 图片
	private Uri photoUri;
	/**
	 * Which photo slot the pending pick or upload belongs to: "1" and "2" are the two ID-card
	 * sides, "3" is the license. It is written on tap and read both when the image returns and
	 * when the upload response arrives.
	 */
	private String img_flag;
	ArrayList<String> list_idcard;
	/**
	 * Server-side ids of uploaded images, filled by sendResult (what 0). Empty means nothing was
	 * uploaded for that slot, and register then omits it.
	 */
	private String zheng_image = "";
	private String fan_image = "";
	private String up_image = "";

	// 临时保存联网数据
	private boolean first = true;
	/**
	 * Contract identifier returned by the contract screen (result 7) and sent as contract_no. It
	 * stays empty if the user never opens that screen.
	 */
	private String contract_no = "";
	/**
	 * Address-photo value returned with result 8 and sent unchanged as address_image.
	 */
	private String address_image;

	// 选择类型
	private ListView lv_select_address;
	private List<String> sList;
	private SelectOrderInfoPopupWindow typePopup;
	/**
	 * Handles a pick from the type popup. The label fixes flag and visibility: residential is "1"
	 * with both rows hidden, commercial is "2" with both shown, and anything else is "3" with only
	 * the business row shown. The popup is then dismissed.
	 */
	private OnItemClickListener itemsOnClickType = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
			String type = sList.get(index);
			tv_type.setText(type);
			if (type.equals("居民客户")) {
				flag = "1";
				Log.e("lll", "1");
				ll_icense.setVisibility(View.GONE);
				ll_bussiness.setVisibility(View.GONE);
			} else if (type.equals("商业客户")) {
				flag = "2";
				ll_icense.setVisibility(View.VISIBLE);
				ll_bussiness.setVisibility(View.VISIBLE);
			} else {
				flag = "3";
				ll_icense.setVisibility(View.GONE);
				ll_bussiness.setVisibility(View.VISIBLE);

			}
			typePopup.dismiss();
		}
	};

	// 临时保存图片地址
	private String photoPath = "";
	private String photoPath_new = "";
	private OpenUserToastImage imgtoa;
	private String url_zheng;
	private String url_fan;
	private String url_up;
	/**
	 * Local compressed file paths for each slot. The long-click previews show these next to the
	 * url_ fields.
	 */
	private String toast_path_zheng;
	private String toast_path_fan;
	private String toast_path_up;
	/**
	 * Address photos returned by the photo screen. Each map holds a "path" key that Gadapter and
	 * the grid click handler read.
	 */
	private ArrayList<HashMap<String, String>> mList;
	private String photoPath_up_one = "";
	private String photoPath_up_two = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before init looks up views. The location client is created
		// here, but no request starts until initLocation runs.
		setContentView(R.layout.new_openuser_layout);
		SDKInitializer.initialize(getApplicationContext());
		mLocationClient = new LocationClient(getApplicationContext());
		// "status" drives all later branching. Values compared against are "new", "old" and
		// "order".
		type = getIntent().getStringExtra("status");
		Log.e("传过来的status", type);
		// configImageLoader sets up the global ImageLoader singleton before any view could use it.
		configImageLoader();
		list_idcard = new ArrayList<String>();
		init();
	}

	private void init() {
		setTitle("创建新客户");
		pd = new ProgressDialog(this);
		et_qy = (EditText) findViewById(R.id.editText_openuser_qy);
		tv_ht = (TextView) findViewById(R.id.textView_hetong);
		tv_ht.setOnClickListener(this);
		ll_type = (LinearLayout) findViewById(R.id.ll_new_userType);
		ll_type.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.editText_openuser_phone);
		et_name = (EditText) findViewById(R.id.editText_openuser_name);
		et_address = (EditText) findViewById(R.id.editText_openuser_address);
		tv_check = (TextView) findViewById(R.id.textView_openuser_check);
		tv_check.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.textView_new_userType);
		tv_type.setOnClickListener(this);
		tv_save = (TextView) findViewById(R.id.tv_openuser_save);
		tv_save.setOnClickListener(this);

		img_zheng = (ImageView) findViewById(R.id.imageView_openuser_zheng);
		img_zheng.setOnClickListener(this);

		img_fan = (ImageView) findViewById(R.id.imageView_openuser_fan);
		img_fan.setOnClickListener(this);

		img_up = (ImageView) findViewById(R.id.imageView_openuser_license);
		img_up.setOnClickListener(this);
		img_map = (ImageView) findViewById(R.id.imageView_openuser_map);
		img_map.setOnClickListener(this);

		ll_icense = (LinearLayout) findViewById(R.id.ll_up_license);
		ll_bussiness = (LinearLayout) findViewById(R.id.ll_business);
		// Long-clicking a photo slot opens a preview built from that slot's url and compressed
		// local path. Returning false lets the normal click still fire.
		img_zheng.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				imgtoa = new OpenUserToastImage(NewOpenUserActivity.this, url_zheng, toast_path_zheng);
				imgtoa.builder().show();
				return false;
			}
		});
		img_fan.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				imgtoa = new OpenUserToastImage(NewOpenUserActivity.this, url_fan, toast_path_fan);
				imgtoa.builder().show();
				return false;
			}
		});
		img_up.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				imgtoa = new OpenUserToastImage(NewOpenUserActivity.this, url_up, toast_path_up);
				imgtoa.builder().show();
				return false;
			}
		});
		tv_address = (TextView) findViewById(R.id.tv_openuser_status);
		// Opens the photo screen with type 3 and request code 1. Its data comes back through the
		// resultCode 8 branch of onActivityResult.
		tv_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent photo = new Intent(NewOpenUserActivity.this, RegisterPhotoActivity.class);
				photo.putExtra("type", 3);
				startActivityForResult(photo, 1);
			}
		});
		// In old/order mode the phone number and type are locked, and name, phone, address and
		// coordinates are restored from preferences saved by an earlier successful create.
		if (type.equals("old") || type.equals("order")) {
			et_phone.setEnabled(false);
			ll_type.setEnabled(false);
			tv_type.setEnabled(false);
			et_name.setText((CharSequence) SPUtils.get(NewOpenUserActivity.this, "oldUserName", ""));
			et_phone.setText((CharSequence) SPUtils.get(NewOpenUserActivity.this, "oldUserMobile", ""));
			String loca = (String) SPUtils.get(NewOpenUserActivity.this, "coordinate", "");
			if (!TextUtils.isEmpty(loca))
			{
				// The saved coordinate is "lon,lat" in that order. For example, "120.5,30.25"
				// gives mLon1 = 120.5 and mLat1 = 30.25. A string without a comma would throw
				// here.
				String[] loc = loca.split(",");
				mLon1 = Double.parseDouble(loc[0]);
				mLat1 = Double.parseDouble(loc[1]);
				Log.e("获取的坐标",mLon1+"");
			}


			et_address.setText((CharSequence) SPUtils.get(NewOpenUserActivity.this, "oldUserAddress", ""));
			// Restores flag from the stored user_type. Any value other than "1" or "2", including
			// an empty one, falls to "3".
			if (SPUtils.get(NewOpenUserActivity.this, "user_type", "").equals("1")) {
				tv_type.setText("居民用户");
				flag = "1";
			} else if (SPUtils.get(NewOpenUserActivity.this, "user_type", "").equals("2")) {
				flag = "2";
				tv_type.setText("商业用户");
			} else {
				flag = "3";
				tv_type.setText("工业用户");
			}
		}

		gv_image = (GridView) findViewById(R.id.gv_image);
		// Tapping a grid image previews its local path with an empty url.
		gv_image.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				imgtoa = new OpenUserToastImage(NewOpenUserActivity.this, "", mList.get(index).get("path"));
				imgtoa.builder().show();
			}
		});
		mList = new ArrayList<>();
		adapter = new Gadapter();
		gv_image.setAdapter(adapter);

		// Old customers are first asked whether to change the address, with dialog code 2. Only
		// "yes" (XuCallback) starts location. Every other mode locates immediately.
		if (type.equals("old")) {
			XuDialog.getInstance().setno(NewOpenUserActivity.this);
			XuDialog.getInstance().setyes(NewOpenUserActivity.this);
			XuDialog.getInstance().show(NewOpenUserActivity.this, "是否需要修改地址", "是", "否", 2);
		} else {
			initLocation();
		}
	}

	private void initLocation() {
		// The progress dialog stays up until the first onReceiveLocation callback dismisses it.
		pd.setMessage("获取坐标...");
		pd.show();
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系

		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		// The option must be set before start. Registering this activity routes every fix to
		// onReceiveLocation.
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters and stops the client so no callbacks reach a destroyed activity.
		mLocationClient.unRegisterLocationListener(this);
		mLocationClient.stop();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The map picker is launched with request 6; its address and coordinates return in the
		// resultCode 6 branch.
		case R.id.imageView_openuser_map:
			Intent map = new Intent(this, MapActivity.class);
			startActivityForResult(map, 6);
			break;
		case R.id.ll_new_userType:
			initType();
			break;
		// Each photo slot records img_flag, then shows the source dialog with code 1. "Yes" leads
		// to takePhoto, "no" to getImageFromAlbum.
		case R.id.imageView_openuser_zheng:
			img_flag = "1";
			XuDialog.getInstance().setno(NewOpenUserActivity.this);
			XuDialog.getInstance().setyes(NewOpenUserActivity.this);
			XuDialog.getInstance().show(NewOpenUserActivity.this, "上传图片", "拍照", "相册", 1);
			break;
		case R.id.imageView_openuser_fan:
			img_flag = "2";
			XuDialog.getInstance().setno(NewOpenUserActivity.this);
			XuDialog.getInstance().setyes(NewOpenUserActivity.this);
			XuDialog.getInstance().show(NewOpenUserActivity.this, "上传图片", "拍照", "相册", 1);
			break;
		case R.id.imageView_openuser_license:
			img_flag = "3";
			XuDialog.getInstance().setno(NewOpenUserActivity.this);
			XuDialog.getInstance().setyes(NewOpenUserActivity.this);
			XuDialog.getInstance().show(NewOpenUserActivity.this, "上传图片", "拍照", "相册", 1);
			break;
		case R.id.tv_openuser_save:
			register();
			break;
		case R.id.textView_hetong:
			// The contract screen needs the current name and phone, so both must be non-blank
			// first. It returns contract_no through result 7.
			if (TextUtils.isEmpty(et_name.getText().toString().trim()) || TextUtils.isEmpty(et_phone.getText().toString().trim())) {
				ToastUtil.showToast(this, "用户姓名和电话号不能为空！");
			} else {
				Intent ht = new Intent(this, UserHtActivity.class);
				ht.putExtra("user_name", et_name.getText().toString().trim());
				ht.putExtra("phone", et_phone.getText().toString().trim());
				startActivityForResult(ht, 7);
			}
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

	/**
	 * Single callback for all HttpUtil requests in this screen. what 1 is the customer check, 0 an
	 * image upload, and 2 the create call. Every branch dismisses the progress dialog first.
	 */
	@Override
	public void sendResult(String result, int what) {
		pd.dismiss();
		Log.e("获取的结果", result);
		if (what == 1) {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.getInt("resultCode");
				if (code == 1) {
					JSONArray array = obj.getJSONArray("resultInfo");
					for (int j = 0; j < array.length(); j++) {
						JSONObject obj1 = array.getJSONObject(j);
						obj1.getString("user_name");
						obj1.getString("mobile_phone");
						obj1.getString("address");
						obj1.getString("ktype");
						obj1.getString("coordinate");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (what == 0) {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.getInt("resultCode");
				if (code == 1) {
					// For the ID-card slots, resultInfo is read as an array and the loop keeps
					// only its last element. For example, ["a","b"] leaves zheng_image = "b". If
					// it is not an array, the JSONException leaves the plain string from the line
					// before.
					if (img_flag.equals("1")) {
						Log.e("获取的图片地址", obj.getString("resultInfo") + "");
						zheng_image = obj.getString("resultInfo");
						JSONArray array_image = obj.getJSONArray("resultInfo");
						for (int i = 0; i < array_image.length(); i++) {
							zheng_image = array_image.getString(i);
						}
					} else if (img_flag.equals("2")) {
						fan_image = obj.getString("resultInfo");
						JSONArray array_image = obj.getJSONArray("resultInfo");
						for (int i = 0; i < array_image.length(); i++) {
							fan_image = array_image.getString(i);
						}
					} else if (img_flag.equals("3")) {
						// The license slot stores resultInfo as returned, without array parsing.
						up_image = obj.getString("resultInfo");
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (what == 2) {
			Log.e("lll_获取的结果", result);
			pd.dismiss();
			try {
				JSONObject obj1 = new JSONObject(result);
				int resultCode1 = obj1.getInt("resultCode");
				if (resultCode1 == 1) {
					// On success the new kid and kehusn, plus the entered name, phone and address,
					// are saved to preferences. Later screens and a later old/order visit read
					// them from there.
					JSONObject Obj = obj1.getJSONObject("resultInfo");
					String kid = Obj.getString("kid");
					String kehusn = Obj.getString("kehusn");
					SPUtils.put(this, "kehusn", kehusn);

					SPUtils.put(this, "kid", kid);
					SPUtils.put(this, "oldUserName", et_name.getText().toString());
					SPUtils.put(this, "oldUserMobile", et_phone.getText().toString());
					SPUtils.put(this, "oldUserAddress", et_address.getText().toString());
					if (type.equals("new")) {
					}

					// Old customers go straight to the order screen. Order mode stays put. New
					// customers get zeroed balance fields and a dialog offering an order or a
					// safety check.
					if (type.equals("old")) {
						Intent intent = new Intent(NewOpenUserActivity.this, DownOrderActivity.class);
						startActivity(intent);
						finish();
					} else if (!type.equals("order")) {
						SPUtils.put(this, "user_type", flag);
						SPUtils.put(this, "balance", "0");
						SPUtils.put(this, "usercash", "0");
						SPUtils.put(this, "userdebt", "0");
						SPUtils.put(this, "old_new", "1");
						SPUtils.put(this, "point", "0");
						new AlertDialogToast(NewOpenUserActivity.this).builder().setMsg("选择下一步操作").setPositiveButton("下订单", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Both buttons finish this activity, so the user cannot return to
								// the filled form.
								HandlerRepairActivity.repairorder = "0"; // an ordinary order, not a repair's accessory order
								Intent gass = new Intent(NewOpenUserActivity.this, WeightNewGoodsListActivity.class);
								startActivity(gass);
								finish();
							}
						}).setNegativeButton("去安检", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent self = new Intent(NewOpenUserActivity.this, SelfCheckActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("kid", (String) SPUtils.get(NewOpenUserActivity.this, "kid", ""));
								bundle.putString("type", (String) SPUtils.get(NewOpenUserActivity.this, "user_type", ""));
								bundle.putString("tag", "order");

								self.putExtra("flag", bundle);
								startActivity(self);
								finish();
							}
						}).show();
					}
				} else {
					// On a non-success code, resultInfo holds the server message, which is shown
					// to the user.
					first = true;
					String info = obj1.getString("resultInfo");
					T.show(NewOpenUserActivity.this, info, Toast.LENGTH_LONG);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the global ImageLoader: one placeholder for stub, empty and failed images, memory and
	 * disk caching, MD5-named cache files, and LIFO ordering so the newest requests load first.
	 */
	private void configImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()//
				.showStubImage(R.drawable.logoruiqi)//
				.showImageForEmptyUri(R.drawable.logoruiqi) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.logoruiqi) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在磁盘中
				.build();

		// 全局的ImageLoader的Config(配置)
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())//
				.defaultDisplayImageOptions(options)//
				.threadPriority(3)//
				.denyCacheImageMultipleSizesInMemory()//
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5
																		// 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 队列的排序，后进先出
				.build();
		// 初始化
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		pd.dismiss();
		if (loc_flag.equals("0")) {
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
			}
			// This code opens the app's system settings page with a toast and finishes the screen.
			// The next two codes only show a toast and leave loc_flag at "0", so a later fix can
			// still succeed.
			if (location.getLocType() == 167) {
				Intent mIntent = new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				mIntent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(mIntent);
				ToastUtil.showToast(this, "请在权限管理中，允许定位");
				finish();
			} else if (location.getLocType() == 62) {
				ToastUtil.showToast(this, "无法获取有效定位依据，返回重新请求定位");
			} else if (location.getLocType() == 63) {
				ToastUtil.showToast(this, "网络差，请稍后再试");
			} else {
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				lat = location.getLatitude();
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				lon = location.getLongitude();
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				location.getCity();
				location.getCityCode();
				location.getDistrict();
				location.getStreet();
				location.getStreetNumber();
				location.getLocationDescribe();
				location.getBuildingID();
				location.getBuildingName();
				location.getFloor();
				Log.e("BaiduLocationApiDem", sb.toString());
				Log.e("BaiduLocationaddress", location.getCity() + location.getDistrict() + location.getStreet() + location.getBuildingName());
				mLat1 = lat;
				mLon1 = lon;
				// A fix without a city resets the coordinates to 0, so register sends them as
				// empty. Order mode keeps its restored address text instead of overwriting it.
				if (location.getCity() == null) {
					mLat1 = 0;
					mLon1 = 0;
				} else if (!type.equals("order")) {
					// The address is city + district + street, with the building name appended
					// when present.
					if (location.getBuildingName() == null)
						et_address.setText(location.getCity() + location.getDistrict() + location.getStreet());
					else
						et_address.setText(location.getCity() + location.getDistrict() + location.getStreet() + location.getBuildingName());
				}

				loc_flag = "1";
				Log.e("注册时获取的用户坐标", mLat1 + "/" + mLon1);
			}

		}

	}

	/**
	 * Rebuilds the three type labels on every tap. itemsOnClickType maps them by exact text, so
	 * the strings here and there must stay identical.
	 */
	private void initType() {
		sList = new ArrayList<String>();
		sList.add("居民客户");
		sList.add("商业客户");
		sList.add("工业客户");

		UserTypeAdapter adapter = new UserTypeAdapter(NewOpenUserActivity.this, sList);
		typePopup = new SelectOrderInfoPopupWindow(NewOpenUserActivity.this, itemsOnClickType, lv_select_address, adapter);
		Log.e("lll", "进类");
		typePopup.setPopDismiss(NewOpenUserActivity.this);
		typePopup.showAtLocation(findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void popDismissCalBack() {
	}

	@Override
	public void XuCallback(int i) {
		if (i == 1) {
			takePhoto();
		} else {
			initLocation();
		}

	}

	@Override
	public void XuNo(int i) {
		if (i == 1) {
			getImageFromAlbum();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("huoqu", resultCode + "");
		// Camera result: the image was written to photoPath, set by createImgFile. It is
		// compressed, shown in the slot chosen by img_flag, and then uploaded.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {

			photoPath_new = Environment.getExternalStorageDirectory() + "/new_photo" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
			String load_path = BitmapTest.compressImage(photoPath);
			if (img_flag.equals("1")) {
				toast_path_zheng = load_path;
				CurrencyUtils.setImageFromSdCard(toast_path_zheng, img_zheng);
			} else if (img_flag.equals("2")) {
				toast_path_fan = load_path;
				CurrencyUtils.setImageFromSdCard(toast_path_fan, img_fan);
			} else if (img_flag.equals("3")) {
				toast_path_up = load_path;
				CurrencyUtils.setImageFromSdCard(toast_path_up, img_up);
			}
			commintPhotoData(load_path);
		} else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			// Gallery result: the file path is read from the MediaStore DATA column of the
			// returned Uri. moveToFirst is needed because the cursor starts before the first row.
			ContentResolver resolver = getContentResolver();
			// 照片的原始资源地址
			Uri originalUri = data.getData();
			// 使用ContentProvider通过URI获取原始图片
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			// 获得用户选择的图片的索引值
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径
			String path = cursor.getString(column_index);

			photoPath_new = Environment.getExternalStorageDirectory() + "/new_photo" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
			String load_path = BitmapTest.compressImage(path);
			if (img_flag.equals("1")) {

				toast_path_zheng = load_path;
				CurrencyUtils.setImageFromSdCard(toast_path_zheng, img_zheng);
			} else if (img_flag.equals("2")) {
				toast_path_fan = load_path;
				CurrencyUtils.setImageFromSdCard(toast_path_fan, img_fan);
			} else if (img_flag.equals("3")) {
				toast_path_up = load_path;
				CurrencyUtils.setImageFromSdCard(toast_path_up, img_up);
			}
			commintPhotoData(load_path);
		}
		// These branches key on the child's resultCode, not the requestCode, and each checks data
		// for null. 8 adds address photos to the grid, 7 stores the contract number, and 6 takes
		// address and coordinates from the map.
		switch (resultCode) {
		case 8:
			if (data != null) {
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				Bundle bundle_image = data.getBundleExtra("image");
				list = (ArrayList<HashMap<String, String>>) bundle_image.getSerializable("list");
				address_image = bundle_image.getString("image");
				Log.e("获取传递过来的图片路径", address_image);
				mList.addAll(list);
				adapter.notifyDataSetChanged();
			}
			break;
		case 7:
			if (data != null) {
				contract_no = data.getBundleExtra("data").getString("singer");
				Log.e("获取传递过来的路径", contract_no);
			}
			break;
		case 6:
			if (data != null) {
				Bundle bundle_map = data.getBundleExtra("data");
				et_address.setText(bundle_map.getString("address"));
				mLat1 = bundle_map.getDouble("lat");
				mLon1 = bundle_map.getDouble("lon");
				Log.e("获取传递过来的地址forre", mLat1 + "/" + mLon1);
			}
			break;
		}

	}

	/**
	 * Works only with external storage mounted. The output Uri points at a fresh file from
	 * createImgFile, so the camera writes a full image there.
	 */
	private void takePhoto() {
		if ("mounted".equals(Environment.getExternalStorageState())) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			File photoFile = createImgFile();
			photoUri = Uri.fromFile(photoFile);
			// 指明存储的路径
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(cameraIntent, 3);

		} else {
			Toast.makeText(this, "请检查SD卡是否正确安装", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Launches the system picker for any image type; its result arrives as request 4.
	 */
	private void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		startActivityForResult(intent, 4);
	}

	/**
	 * The name is timestamped to the second, for example img_20240101_120000.jpg. An existing file
	 * with that name is deleted and recreated. Choosing the path also sets photoPath for the
	 * camera result.
	 */
	private File createImgFile() {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String name = "img_" + timeStamp + ".jpg";
		File tempFile;
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory();
			tempFile = new File(dir, name);
		} else {
			dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			tempFile = new File(dir, name);
		}

		try {
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		photoPath = tempFile.getAbsolutePath();
		return tempFile;
	}

	/**
	 * Uploads one compressed file as multipart field file1, with num 1 and type kehu. The response
	 * arrives in sendResult with what 0, where img_flag decides which id field it fills.
	 */
	private void commintPhotoData(String path) {
		pd.setMessage("图片上传...");
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		httpUtil.setPostError(this);
		RequestParams params = new RequestParams("https://server.example/mbapp/apptype/uplodeimagelist");
		params.setConnectTimeout(15 * 1000);
		params.addBodyParameter("num", "1");
		params.addBodyParameter("type", "kehu");
		Log.e("是否走此方法", "进了");
		params.addBodyParameter("file1", new File(path));
		params.setMultipart(true);
		Log.e("lll", "安全报告提交参数" + params.getStringParams());
		httpUtil.PostHttp(params, 0, "图片");
	}

	/**
	 * Looks up a customer by the entered phone together with shop and shipper values from
	 * preferences. The response goes to sendResult with what 1.
	 */
	private void Checkuser() {
		pd.setMessage("验证客户...");
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		httpUtil.setPostError(this);
		RequestParams params = new RequestParams("https://server.example/mbapp/apptype/userdatainfo");
		params.addBodyParameter("mobile", et_phone.getText().toString().trim());
		params.addBodyParameter("kid", "");
		params.addBodyParameter("shop_id", (String) SPUtils.get(getActivity(), "shop_id", "error"));
		params.addBodyParameter("token", (String) SPUtils.get(getActivity(), "token", ""));
		params.addBodyParameter("shipper_id", (String) SPUtils.get(getActivity(), "ship_id", "error"));
		Log.e("获取用户信息的参数", params.getStringParams().toString());
		httpUtil.PostHttp(params, 1, "客户");
	}

	/**
	 * Validates in order: name, type label, address, then an 11-character phone. The first failure
	 * shows a toast and nothing is sent. The progress dialog appears only once all checks pass.
	 */
	void register() {
		pd.setMessage("数据提交中...");
		list_idcard = new ArrayList<String>();
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
			Toast.makeText(this, "请选择用户类型", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
			Toast.makeText(this, "请输入详细信息", Toast.LENGTH_LONG).show();
		} else if (!panDuanShiYiWei(et_phone.getText().toString().trim())) {
			Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_LONG).show();
		}

		else
		{
			pd.show();
			first = false;
			RequestParams params = new RequestParams("https://server.example/mbapp/apptype/createkehuinfo");
			httpUtil = new HttpUtil();
			// 设置回调函数
			httpUtil.setParserData(this);
			params.addBodyParameter("mobile", et_phone.getText().toString().trim());
			params.addBodyParameter("username", et_name.getText().toString().trim());
			params.addBodyParameter("qyname", et_qy.getText().toString().trim());
			params.addBodyParameter("contract_no", contract_no);
			// A coordinate of exactly 0 means none was obtained, so it is sent as an empty string.
			if (mLat1 == 0) {
				params.addBodyParameter("lat", "");
			} else {
				params.addBodyParameter("lat", mLat1 + "");
			}
			if (mLon1 == 0) {
				params.addBodyParameter("lon", "");
			} else {
				params.addBodyParameter("lon", mLon1 + "");
			}
			params.addBodyParameter("address", et_address.getText().toString());
			params.addBodyParameter("shop_id", (String) SPUtils.get(this, "shop_id", ""));
			params.addBodyParameter("user_id", (String) SPUtils.get(this, "ship_id", ""));
			params.addBodyParameter("user_name", (String) SPUtils.get(this, "shipper_name", ""));
			params.addBodyParameter("user_type", flag);
			// The license image is attached only for type "2", the one type whose license row is
			// visible.
			if (flag.equals("2")) {
				if (!TextUtils.isEmpty(up_image)) {
					params.addBodyParameter("license_image", up_image);
				}

			}
			// The back side is added before the front, so the JSON array is [back, front] when
			// both exist. The field is omitted when both are empty.
			if (!fan_image.equals("")) {
				list_idcard.add(fan_image);
			}
			if (!zheng_image.equals("")) {
				list_idcard.add(zheng_image);
			}
			if (!zheng_image.equals("") || !fan_image.equals("")) {
				params.addBodyParameter("idcard_image", getJSONStrIdCard(list_idcard));
			}

			params.addBodyParameter("address_image", address_image);
			// Old/order submissions carry the saved kid, so the server updates that customer
			// instead of creating a new one.
			if (type.equals("old") || type.equals("order")) {
				params.addBodyParameter("kid", (String) SPUtils.get(NewOpenUserActivity.this, "kid", ""));
			}

			Log.e("lll_注册参数url", "https://server.example/mbapp/apptype/createkehuinfo");
			Log.e("lll_注册参数", params.getStringParams().toString());
			httpUtil.PostHttp(params, 2);
		}

	}

	@Override
	public void saveResult() {

	}

	/**
	 * Checks only the length, not the characters. For example, "12345678901" (11) passes and
	 * "1234567890" (10) fails.
	 */
	public boolean panDuanShiYiWei(String phone) {
		boolean flag = false;
		if (phone.length() == 11) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Grid adapter over mList. Each cell loads the image at the entry's "path" from local storage,
	 * and cells are recycled through ViewHolder.
	 */
	class Gadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(NewOpenUserActivity.this, R.layout.gv_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CurrencyUtils.setImageFromSdCard(mList.get(position).get("path"), viewHolder.iv_photo);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_photo;
		}

	}

	/**
	 * Serializes the list in order as a JSON string array. For example, ["b","a"] becomes the text
	 * ["b","a"].
	 */
	private String getJSONStrIdCard(List<String> list) {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < (list.size()); i++) {
			jsonArray.put(list.get(i));
			Log.e("获取的图片array", list.get(i));

		}
		return jsonArray.toString();
	}
}
