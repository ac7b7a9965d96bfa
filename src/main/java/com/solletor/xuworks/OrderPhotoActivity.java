/*
 * Lets the user attach one deposit photo to an order, from the camera or the gallery, shows it in
 * a grid and uploads it in two server calls. The grid always starts with two fixed tiles, camera
 * at position 0 and gallery at 1, so every photo sits at grid position minus two in mList.
 * Pressing tv_next with exactly one photo posts it as multipart with request id 0. A success reply
 * carries a stored image name, which commintPhoto posts with order_sn as request id 1; a second
 * success clears the DbYJList table and returns to the home page. A one-second countdown shared
 * through counter, success_flag and mHandler offers a retry dialog if no reply has arrived after
 * 30 ticks.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.application.WorksApplication;
import com.solletor.db.DbYJList;
import com.solletor.utils.BitmapTest;
import com.solletor.utils.BitmapUtils;
import com.solletor.utils.CurrencyUtils;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.MyDialog;
import com.solletor.utils.SPUtils;
import com.solletor.utils.TimeUtil;
import com.solletor.utils.XuDialog;
import com.solletor.view.TouchImageView;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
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
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class OrderPhotoActivity extends BaseActivity implements HttpUtil.ParserData, HttpUtil.PostError, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, XuDialog.Yes, XuDialog.No {
	boolean first = true;
	private Gadapter adapter;
	private GridView gv_image;
	private HttpUtil httpUtil;
	private ArrayList<HashMap<String, String>> mList;
	private TouchImageView img_toast;
	private String order_sn;
	private Uri photoUri;
	private ProgressDialog pd;
	private TextView tv_next;
	/**
	 * Stays "0" until sendResult receives any reply; the countdown reads it to decide whether to
	 * offer a retry.
	 */
	private String success_flag = "0";
	/**
	 * Runs mRunnable on the main thread, so the countdown can touch the dialogs directly;
	 * onDestroy removes pending posts.
	 */
	Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takephoto_order);
		init();
		// pd is created in init, so init must run before this line.
		pd.setCanceledOnTouchOutside(false);
		rl_back.setVisibility(View.GONE);

		mList = new ArrayList<HashMap<String, String>>();
		adapter = new Gadapter();
		gv_image.setAdapter(adapter);
		gv_image.setOnItemLongClickListener(this);
		// order_sn is later sent with the photo and passed on to the safety check screen.
		order_sn = getIntent().getStringExtra("order");
		Log.e("传递的order", order_sn);
	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public void jumpPage() {
		super.jumpPage();
		// Calls the base behaviour, then shows a long toast asking the user to finish uploading
		// the deposit slip.
		Toast.makeText(this, "请完成押金条上传", Toast.LENGTH_LONG).show();
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}

	private void init() {
		setTitle("上传图片");
		gv_image = (GridView) findViewById(R.id.gv_image);
		gv_image.setOnItemClickListener(this);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setText("上传图片");
		tv_next.setOnClickListener(this);
		pd = new ProgressDialog(this);
		pd.setMessage("数据上传中...");
		img_toast = (TouchImageView) findViewById(R.id.imageView1);
		// The listener body is empty, so a single tap on the preview triggers no action here.
		img_toast.setSingle(new TouchImageView.SingleListener() {

			@Override
			public void single() {
			}
		});
	}

	private void takePhoto() {
		// The camera is given a file to write into, so external storage must be mounted.
		// createImgFile also records that file's absolute path in photoPath, which
		// onActivityResult reads later.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			File photoFile = createImgFile();
			photoUri = Uri.fromFile(photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// Request code 3 routes the result to the camera branch of onActivityResult.
			startActivityForResult(intent, 3);
		} else {
			Toast.makeText(this, "请检查SD卡是否正确安装", Toast.LENGTH_SHORT).show();
		}
	}

	// 相册选择图片
	private void getImageFromAlbum() {
		// Request code 4 routes the picked image to the gallery branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*"); // 开启Pictures画面Type设定为image
		startActivityForResult(intent, 4); // 打开相册
	}

	private String photoPath = "";// 先用一个字符串接收photo路径
	/**
	 * A fresh timestamped file under external storage is built for each added photo and stored as
	 * the entry's name; photoPath_up_one keeps what saveBitmapToFile returns for it.
	 */
	private String photoPath_new = "";
	private String photoPath_up_one = "";
	private String photoPath_up_two = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns here before any list change, so mList keeps its
		// previous size.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		case 3:
			if (resultCode == RESULT_OK) {
				// The image comes from photoPath, the file the camera wrote through EXTRA_OUTPUT;
				// data is not read in this branch.
				photoPath_new = Environment.getExternalStorageDirectory()
						+ "/new_photo"
						+ new SimpleDateFormat("yyyyMMdd_HHmmss")
								.format(new Date()) + ".jpg";
				photoPath_up_one = BitmapUtils.saveBitmapToFile(new File(
						photoPath), photoPath_new);
				HashMap<String, String> hm = new HashMap<String, String>();
				// Each entry keeps the compressed file under "path", which the adapter shows and
				// commintData uploads, and the timestamped name under "name".
				hm.put("path", BitmapTest.compressImage(photoPath));
				hm.put("name", photoPath_new);
				mList.add(hm);
				adapter.notifyDataSetChanged();
				CurrencyUtils.setImageFromSdCard(
						BitmapTest.compressImage(photoPath), img_toast);
			}
			break;
		// 从相册选择
		case 4:
			if (resultCode == RESULT_OK) {
				ContentResolver resolver = getContentResolver();
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// The DATA column gives a file path for the picked Uri. When the provider returns
				// null there, copyPicked writes the image into the cache directory, so a real file
				// exists for compression and upload.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				if (path == null) {
					path = BitmapUtils.copyPicked(resolver, uri, getCacheDir());
				}
				HashMap<String, String> hm = new HashMap<String, String>();
				photoPath_new = Environment.getExternalStorageDirectory()
						+ "/new_photo"
						+ new SimpleDateFormat("yyyyMMdd_HHmmss")
								.format(new Date()) + ".jpg";
				photoPath_up_one = BitmapUtils.saveBitmapToFile(new File(path),
						photoPath_new);
				hm.put("path", BitmapTest.compressImage(path));
				hm.put("name", photoPath_new);
				mList.add(hm);
				adapter.notifyDataSetChanged();
				CurrencyUtils.setImageFromSdCard(
						BitmapTest.compressImage(path), img_toast);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_next:
			// Exactly one photo is accepted: zero, or two or more, only show a toast, so a submit
			// from here always sends num=1.
			if (mList.size() == 0) {
				Toast.makeText(this, "请选择图片！", Toast.LENGTH_LONG).show();
			} else if (mList.size() > 1) {
				Toast.makeText(this, "图片一次最多上传1张", Toast.LENGTH_LONG).show();
			} else {
				commintData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Set from resultInfo of a successful upload reply and sent as image_name by commintPhoto.
	 */
	private String image;

	/**
	 * First of the two upload steps: the photos go out as a multipart request with type "deposit",
	 * and the reply comes back to sendResult with what=0.
	 */
	private void commintData() {
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		httpUtil.setPostError(this);
		RequestParams params = new RequestParams("https://server.example/mbapp/apptype/uplodeimagelist");
		params.setConnectTimeout(20 * 1000);
		params.addBodyParameter("num", mList.size() + "");
		params.addBodyParameter("type", "deposit");

		// i indexes mList while j numbers the form fields from 1, so the first photo goes out as
		// file1.
		for (int i = 0, j = 1; i < mList.size(); i++, j++) {
			Log.e("是否走此方法", "进了");
			params.addBodyParameter("file" + j,
					new File(mList.get(i).get("path")));
		}
		params.setMultipart(true);
		Log.e("lll", "安全报告提交参数" + params.getStringParams());
		Log.e("lll", "安全报告提交图片" + params.getFileParams());// 打印提交的参数
		httpUtil.PostHttp(params, 0, "上传照片");
		// The countdown is armed after the request is handed off. Thirty one-second ticks give the
		// server about 30 seconds before mRunnable checks success_flag.
		counter = 30;
		mHandler.postDelayed(mRunnable, 1000);
	}

	/**
	 * 提交照片
	 */
	private void commintPhoto() {
		// Second step: runs only after sendResult got resultCode 1 for the upload, with image
		// holding the returned resultInfo; its reply arrives as what=1.
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		httpUtil.setPostError(this);
		RequestParams params = new RequestParams("https://server.example/mbapp/appworks/orderdepositimage");
		params.setConnectTimeout(10 * 1000);
		params.addBodyParameter("image_name", image);
		params.addBodyParameter("order_sn", order_sn);

		Log.e("lll", "安全报告提交参数" + params.getStringParams());
		httpUtil.PostHttp(params, 1, "上传返回数据");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("lll", "上传照片数量" + mList.size());
		// Positions 0 and 1 are the camera and gallery tiles, and either one only opens while
		// mList is empty; otherwise a dialog states the one-photo limit. Taps on photo tiles are
		// ignored.
		switch (position) {
		case 0:
			if (mList.size() < 1) {
				takePhoto();
				break;
			} else {
				new MyDialog()
						.showMaxNumber(OrderPhotoActivity.this, "最多上传1张照片!");
			}
			break;
		case 1:
			if (mList.size() < 1) {
				getImageFromAlbum();
				break;
			} else {
				new MyDialog()
						.showMaxNumber(OrderPhotoActivity.this, "最多上传1张照片!");
			}

		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Long-pressing either fixed tile does nothing. True is returned in every case, so the
		// press is consumed and no click follows.
		if (position != 0 && position != 1) {
			deletePicture(position);
		}
		return true;
	}

	public void deletePicture(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView tv = new TextView(this);
		tv.setText("是否删除此照片？");
		tv.setTextSize(20);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 0);
		builder.setView(tv);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Grid position 2 maps to mList index 0, hence the minus two.
				mList.remove(position - 2);
				adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Builds a JSON array text from the strings in order; an empty list gives "[]".
	 */
	private String getJson(List<String> sList) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < sList.size(); i++) {
			array.put(sList.get(i));
		}
		return array.toString();
	}

	/**
	 * Counts the remaining one-second ticks; commintData resets it to 30.
	 */
	private int counter;
	Runnable mRunnable = new Runnable() {
		public void run() {
			// Each tick decrements counter and reposts itself until it reaches zero, where it
			// reposts nothing. Only if no reply has set success_flag does it close pd and show
			// dialog id 3, whose yes retries commintData and whose no returns home.
			counter--;
			if (counter == 0) {
				if(success_flag.equals("0")){
					Log.e("是否进入定时操作","是");
				pd.dismiss();
				XuDialog.getInstance().show(OrderPhotoActivity.this,
						"网络状态差，请再次提交", 3);
				XuDialog.getInstance().setno(new XuDialog.No() {

					@Override
					public void XuNo(int i) {
						Intent home = new Intent(OrderPhotoActivity.this,
								HomePageActivity.class);
						startActivity(home);
						finish();
					}
				});
				XuDialog.getInstance().setyes(new XuDialog.Yes() {

					@Override
					public void XuCallback(int i) {
						commintData();
					}
				});
				}
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 适配器1
	 *
	 */
	class Gadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Two extra cells precede the photos for the camera and gallery tiles, so with one
			// photo the grid shows three cells.
			return mList.size() + 2;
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
			// convertView is reused when the grid recycles a cell, and the holder keeps the
			// ImageView lookup from repeating.
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderPhotoActivity.this)
						.inflate(R.layout.gv_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				viewHolder.iv_photo.setImageResource(R.drawable.takephoto);
			} else if (position == 1) {
				viewHolder.iv_photo.setImageResource(R.drawable.bendi);
			} else {
				CurrencyUtils.setImageFromSdCard(
						mList.get(position - 2).get("path"), viewHolder.iv_photo);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_photo;
		}
	}

	@Override
	public void sendResult(String result, int what) {
		Log.e("lll", result);
		// Any reply, success or not, stops the countdown from offering a retry and closes the
		// progress dialog.
		success_flag="1";
		pd.dismiss();
		if (what == 1) { // what为1时是传图片后返回信息，为0时是上传图片
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.getInt("resultCode");
				// resultCode 1 ends the flow: the locally stored DbYJList rows are deleted and the
				// home page replaces this screen. Any other code leaves the user here with the
				// dialog closed.
				if (code == 1) {
					try {
						WorksApplication.getInstance().getDB()
								.delete(DbYJList.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					Intent home = new Intent(OrderPhotoActivity.this,
							HomePageActivity.class);
					startActivity(home);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.getInt("resultCode");
				// On success the returned resultInfo becomes image_name for the second request. A
				// JSON error or any other code stops after the dialog is closed.
				if (code == 1) {
					image = obj.getString("resultInfo");
					commintPhoto();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断安检
	 */
	public void judge_self() {
		// Reads the last check date and user type from preferences and turns the gap into whole
		// 30-day months by integer division, so a 95-day gap gives yue 3.
		String time = (String) SPUtils.get(OrderPhotoActivity.this, "safe_time",
				"");
		String user_type = (String) SPUtils.get(OrderPhotoActivity.this,
				"user_type", "");
		long last_time = TimeUtil.getLongFromDate(time, "yyyy-MM-dd"); // 上次体检的时间
		long now_time = TimeUtil.getLongFromDate(getNowTime(), "yyyy-MM-dd"); // 此次演示的时间
		long judge_time = now_time - last_time;
		int yue = (int) (judge_time / 1000 / 60 / 60 / 24 / 30);
		Log.e("判断的时间差值", judge_time + "");
		Log.e("判断的上次时间", last_time + "");
		Log.e("判断的现在时间", now_time + "");
		Log.e("传递过来的时间", time);
		Log.e("传递过来yue", yue + "");
		// No stored date, or enough elapsed months, leads to jump: type "1" needs 12 or more
		// months, types "2" and "3" need 3 or more. Otherwise the user is asked through dialog id
		// 1, answered by XuCallback or XuNo below.
		if (TextUtils.isEmpty(time) || time == null) {
			Log.e("未安检过的客户", yue + "");
			jump();
		} else if (yue >= 12 && user_type.equals("1")) {
			Log.e("判断的时间差值12个月", yue + "");
			jump();
		} else if (yue >= 3
				&& (user_type.equals("2") || user_type.equals("3"))) {
			Log.e("判断的时间差值3个月", yue + "");
			jump();
		} else {
			XuDialog.getInstance().setno(OrderPhotoActivity.this);
			XuDialog.getInstance().setyes(OrderPhotoActivity.this);
			XuDialog.getInstance().show(OrderPhotoActivity.this,
					"是否进行安全检查", 1);
		}
	}

	@Override
	public void XuNo(int i) {
		// Both branches return to the home page, so the dialog id makes no difference here.
		if (i == 2) {
			Intent home = new Intent(OrderPhotoActivity.this,
					HomePageActivity.class);
			startActivity(home);
			finish();
		} else {
			Intent home = new Intent(OrderPhotoActivity.this,
					HomePageActivity.class);
			startActivity(home);
			finish();
		}
	}

	@Override
	public void XuCallback(int i) {
		// Id 2 resubmits the upload; any other id, such as 1 from judge_self, opens the safety
		// check.
		if (i == 2) {
			commintData();
		} else {
			jump();
		}
	}

	private String getNowTime() {
		Date nowDate = new Date();
		// Uses the same yyyy-MM-dd pattern that judge_self parses, so both dates compare at day
		// precision.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(nowDate);
	}

	/**
	 * 跳转安检
	 */
	public void jump() {
		// Passes the order number, kid, user type and the fixed tag "order" to SelfCheckActivity
		// inside a Bundle stored under the extra "flag", then closes this screen. When old_new is
		// "2", safe_detials is added to the bundle under "flag".
		Intent self = new Intent(OrderPhotoActivity.this,
				SelfCheckActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("orderson", order_sn);
		bundle.putString("kid", (String) SPUtils.get(OrderPhotoActivity.this,
				"kid", ""));
		bundle.putString("type", (String) SPUtils.get(OrderPhotoActivity.this,
				"user_type", ""));
		bundle.putString("tag", "order");
		if (SPUtils.get(OrderPhotoActivity.this, "old_new", "").equals("2")) {
			bundle.putString(
					"flag",
					(String) SPUtils.get(OrderPhotoActivity.this,
							"safe_detials", ""));
		}
		self.putExtra("flag", bundle);
		startActivity(self);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so key presses are not given the
		// Activity's default handling.
		return false;
	}

	/**
	 * Names the file by the current second; an existing file with that name is deleted and
	 * recreated empty. The app's pictures directory is used when storage is not mounted. An
	 * IOException is only printed, and photoPath is still set.
	 */
	private File createImgFile() {
		String fileName = "img_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
				+ ".jpg";
		File dir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory();
		} else {
			dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}

		File tempFile = new File(dir, fileName);
		try {
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		photoPath = tempFile.getAbsolutePath();// 这个照片的绝对路径
		return tempFile;
	}

	@Override
	public void saveResult() {
		// Closes the progress dialog; success_flag stays unchanged, so the countdown can still
		// show the retry dialog.
		pd.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the countdown does not reach the dialogs after the screen is
		// gone.
		mHandler.removeCallbacks(mRunnable);
	}
}
