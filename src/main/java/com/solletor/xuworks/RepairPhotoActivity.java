/*
 * Lets the user attach up to three photos, taken with the camera or picked from the album, and
 * then submits them with a repair record in one multipart POST. Each image is compressed to a new
 * file, and that file's path is stored in mList. Gadapter shows mList behind two fixed action
 * cells. CommintData sends the request and starts a 20-second countdown on mHandler. sendResult
 * sets success_flag, so the countdown only offers a retry when no reply has come. The first flag
 * blocks a second submission while one is pending or has succeeded.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.utils.BitmapUtils;
import com.solletor.utils.CurrencyUtils;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.MyActivityManager;
import com.solletor.utils.MyDialog;
import com.solletor.utils.SPUtils;
import com.solletor.utils.XuDialog;
import com.solletor.view.AlertDialogToast;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

import java.io.File;
import java.io.FileNotFoundException;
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
 * 拍照
 */
public class RepairPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener, HttpUtil.ParserData {
	private GridView gv_image; // 显示图片的容器
	private Gadapter adapter; // GridView适配器
	private TextView tv_next;
	/**
	 * True until a submission starts; sendResult sets it back to true on a failed or unparsable
	 * reply, so "下一步" can submit again.
	 */
	boolean first = true;

	private HttpUtil httpUtil;// 网络请求

	/**
	 * File Uri passed to the camera as EXTRA_OUTPUT, so the full-size image is written to the file
	 * at photoPath rather than returned in the result Intent.
	 */
	private Uri photoUri;
	/**
	 * Sent as the "type" parameter; after a successful upload, the value "1" opens the parts-order
	 * dialog instead of returning to the home page.
	 */
	String type;
	String commint;
	private ProgressDialog pd; // 提交数据等待
	/**
	 * Each entry holds "path", the value returned by BitmapUtils.saveBitmapToFile, which is
	 * displayed and uploaded, and "name", the target path built for that compressed copy.
	 */
	private ArrayList<HashMap<String, String>> mList;// 用于存放拍照后返回的SD卡图片路径
	/**
	 * Seconds left before the timeout check; CommintData sets it to 20 and mRunnable lowers it by
	 * one per second.
	 */
	private int counter;// 用与网络延时数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);
		setTitle("拍照");
		init();
		// getExtras() is dereferenced directly, so the launching Intent must carry an extras
		// bundle or this throws a NullPointerException.
		type = getIntent().getExtras().getString("type");
		commint = getIntent().getExtras().getString("commint");
		mList = new ArrayList<HashMap<String, String>>();
		adapter = new Gadapter();
		gv_image.setAdapter(adapter);
		gv_image.setOnItemLongClickListener(this);
	}

	private void init() {
		gv_image = (GridView) findViewById(R.id.gv_image);
		gv_image.setOnItemClickListener(this);

		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setText("下一步");
		tv_next.setOnClickListener(this);

		pd = new ProgressDialog(this);
		pd.setMessage("数据提交中...");
	}

	/**
	 * 跳转到系统默认自带的拍照应用程序
	 */
	private void takePhoto() {
		// Without mounted external storage, only a toast is shown and no camera Intent is started.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 跳转到拍照界面
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// 设置图片的保存路径,作为全局变量
			File orginFile = createImgFile();
			photoUri = Uri.fromFile(orginFile);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// Request code 3 marks a camera result and 4 an album result in onActivityResult.
			startActivityForResult(getImageByCamera, 3);
		} else {
			Toast.makeText(this, "请检查SD卡是否正确安装", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 打开本地相册
	 */
	private void getImageFromAlbum() {
		Intent gallery = new Intent(Intent.ACTION_PICK);
		gallery.setType("image/*");
		startActivityForResult(gallery, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results add nothing, so mList and the grid stay unchanged.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 3 && resultCode == RESULT_OK) {
				// 这里所做的工作是将拍照产生的SD卡图片压缩质量，并另存本地，将图片路径赋值给图片组
				photoPath_new = Environment.getExternalStorageDirectory() + "/new_photo" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
				// Reads the file the camera filled through EXTRA_OUTPUT, because the camera
				// returns no image data in the Intent here.
				photoPath_up_one = BitmapUtils.saveBitmapToFile(new File(photoPath), photoPath_new);
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("path", photoPath_up_one);
				hm.put("name", photoPath_new);
				mList.add(hm);
				adapter.notifyDataSetChanged();
			} else if (requestCode == 4 && resultCode == RESULT_OK) {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				try {
					// The returned Bitmap is discarded; the call only matters because it can throw
					// FileNotFoundException or IOException, which skips adding the photo.
					MediaStore.Images.Media.getBitmap(resolver, originalUri);
					String[] proj = { MediaStore.Images.Media.DATA };
					// Looks up the DATA column to turn the content Uri into a file path;
					// moveToFirst must run before getString reads the row.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst(); // 将光标移至开头 ，这个很重要，不小心很容易引起越界
					String filePath = cursor.getString(column_index);
					// When the provider gives no file path, BitmapUtils.copyPicked is called with
					// the resolver, Uri and cache dir, and the path it returns is compressed like
					// a camera photo.
					if (filePath == null) filePath = BitmapUtils.copyPicked(resolver, originalUri, getCacheDir());

					HashMap<String, String> hm = new HashMap<String, String>();
					photoPath_new = Environment.getExternalStorageDirectory() + "/new_photo" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
					photoPath_up_one = BitmapUtils.saveBitmapToFile(new File(filePath), photoPath_new);

					hm.put("path", photoPath_up_one);
					hm.put("name", photoPath_new);
					mList.add(hm);
					adapter.notifyDataSetChanged();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e("lll", "上传照片数量" + mList.size());
		// Positions 0 and 1 are Gadapter's camera and album cells, and taps on photo cells do
		// nothing. With three photos in mList, both actions show the limit dialog instead.
		switch (position) {
		case 0:
			if (mList.size() < 3) {
				takePhoto();
			} else {
				new MyDialog().showMaxNumber(this, "最多上传三张照片!");
			}
			break;
		case 1:
			if (mList.size() < 3) {
				getImageFromAlbum();
			} else {
				new MyDialog().showMaxNumber(this, "最多上传三张照片!");
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// The two action cells are ignored; a photo cell's grid position goes to deletePicture,
		// and that photo's mList index is position - 2.
		if (position == 0 || position == 1) {

		} else {
			deletePicture(position);
		}
		// Returning true consumes the long press.
		return true;
	}

	public void deletePicture(int position) {
	}

	/**
	 * Builds a JSON array of the strings in list order; an empty list gives "[]".
	 */
	private String getJson(List<String> sList) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < sList.size(); i++) {
			array.put(sList.get(i));
		}
		return array.toString();
	}

	/**
	 * 用于gridview布局
	 */
	class Gadapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Two fixed cells come before the photos; for example, two photos give 4 cells:
			// camera, album, mList[0], mList[1].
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
			// Recycled views reuse the ViewHolder stored in their tag, so inflating and
			// findViewById only run for new views.
			if (convertView == null) {
				convertView = LayoutInflater.from(RepairPhotoActivity.this).inflate(R.layout.gv_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (position == 0) {
				viewHolder.iv_photo.setImageResource(R.drawable.takephoto);
			} else if (position == 1) {
				viewHolder.iv_photo.setImageResource(R.drawable.bendi);
			} else {
				// Subtracts the two action cells to map the grid position to an mList index.
				CurrencyUtils.setImageFromSdCard(mList.get(position - 2).get("path"), viewHolder.iv_photo);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView iv_photo; // 图片
		}
	}

	Handler mHandler = new Handler();
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// First runs one second after CommintData sets counter to 20, then reposts itself each
			// second, so it reaches zero about 20 seconds later. At zero, if sendResult has not
			// run (success_flag still "0"), it closes the progress dialog and offers a retry. "No"
			// finishes the screen and "yes" calls CommintData again.
			counter--;
			if (counter == 0) {
				if (success_flag.equals("0")) {
					Log.e("是否进入定时操作", "是");
					pd.dismiss();
					XuDialog.getInstance().show(RepairPhotoActivity.this, "网络状态差，请再次提交", 3);
					XuDialog.getInstance().setno(new XuDialog.No() {

						@Override
						public void XuNo(int m) {
							finish();
						}
					});
					XuDialog.getInstance().setyes(new XuDialog.Yes() {

						@Override
						public void XuCallback(int m) {
							CommintData();
						}
					});

				}
			} else {
				mHandler.postDelayed(this, 1000);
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
	public void onClick(View v) {
		// BaseActivity's own click handling runs before this activity's switch.
		super.onClick(v);

		switch (v.getId()) {

		case R.id.tv_next:
			// While first is false, a submission is pending or has succeeded, so only a toast is
			// shown.
			if (first) {
				CommintData();
			} else {
				Toast.makeText(RepairPhotoActivity.this, "提交过了", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Sets first and success_flag before sending, so the timeout and the reply see the new
	 * request's state. Photos are numbered from 1; for example, two photos send num "2", file1 and
	 * file2. Multipart mode is needed for the File parameters. The countdown is started before
	 * PostHttp, and the reply arrives in sendResult with what = 1.
	 */
	private void CommintData() {
		pd.show();
		first = false;
		success_flag = "0";
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://qd.backend.example/mbapp/apptype/treatbaoxiu");
		params.addBodyParameter("bxsn", (String) SPUtils.get(this, "bxnumber", ""));
		params.addBodyParameter("comment", commint);
		params.addBodyParameter("num", mList.size() + "");
		int j = 1;
		for (int i = 0; i < mList.size(); i++) {
			params.addBodyParameter("file" + j, new File(mList.get(i).get("path")));
			j = j + 1;
		}
		params.addBodyParameter("type", type);
		params.addBodyParameter("user_type", "1");
		params.addBodyParameter("user_id", (String) SPUtils.get(this, "ship_id", "error"));
		params.addBodyParameter("user_name", (String) SPUtils.get(this, "shipper_name", "error"));
		params.setMultipart(true);
		counter = 20;
		mHandler.postDelayed(mRunnable, 1000);
		Log.e("安全检查列表", "" + params.getFileParams());
		httpUtil.PostHttp(params, 1);
	}

	/**
	 * Stays "0" until sendResult runs; mRunnable reads it to decide whether to show the retry
	 * dialog.
	 */
	private String success_flag = "0";

	/**
	 * 请求结果后回调
	 */
	@Override
	public void sendResult(String result, int what) {
		// Set first for any reply, success or not, so the countdown ends without a retry dialog.
		success_flag = "1";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);

			int resultCode = jsonObject.getInt("resultCode");
			String resultInfo = jsonObject.getString("resultInfo");
			// Only resultCode 1 counts as success; any other code shows resultInfo and re-enables
			// submission.
			if (resultCode == 1) {
				pd.dismiss();
				// BitmapUtils.deleteCacheFile runs only after a successful upload.
				BitmapUtils.deleteCacheFile(); // 成功上传后删除本地图片
				Toast.makeText(this, resultInfo, Toast.LENGTH_LONG).show();
				if (type.equals("1")) {
					showdialog();
				} else {
					// 提交后直接返回主页面
					Intent create = new Intent(this, HomePageActivity.class);
					startActivity(create);
					finish();

				}
			} else {
				pd.dismiss();
				first = true;
				Toast.makeText(this, resultInfo, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			pd.dismiss();
			first = true;
			Toast.makeText(this, "数据异常", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * 拍照到提交后下配件订单
	 */
	private void showdialog() {
		// "是" sets HandlerRepairActivity.repairorder to "1", starts a parts-order screen and calls
		// MyActivityManager's finishAllActivity. "否" goes to the home page and finishes this
		// screen.
		new AlertDialogToast(this).builder().setMsg("是否需要下配件订单")
				.setPositiveButton("是", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent gass;
						HandlerRepairActivity.repairorder = "1";
						if ("qd.backend.example/mbapp".equals("hse.backend.example")
								|| "qd.backend.example/mbapp".equals("cztest.backend.example/mbapp")) {
							gass = new Intent(RepairPhotoActivity.this, CreateGassActivity.class);
							startActivity(gass);
						} else {
							gass = new Intent(RepairPhotoActivity.this, NewGoodsListActivity.class);
							startActivity(gass);
						}

						MyActivityManager.getInstance().finishAllActivity();
					}
				}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent create = new Intent(RepairPhotoActivity.this, HomePageActivity.class);
						startActivity(create);
						finish();
					}
				}).show();

	}

	/**
	 * 拍照原图及压缩后图片的相关路径
	 */
	private String photoPath = "";
	/**
	 * Compressed copies get a timestamped name in external storage; photoPath_up_one holds the
	 * path returned for the latest copy.
	 */
	private String photoPath_new = "";
	private String photoPath_up_one = "";
	private String photoPath_up_two = "";

	/**
	 * 创建用于存储拍照的图片
	 */
	private File createImgFile() {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "img_" + timeStamp + ".jpg";

		// 获取存储图片的文件夹
		File storageDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDir = Environment.getExternalStorageDirectory();
		} else {
			storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}

		File image = new File(storageDir, imageFileName);

		try {
			if (image.exists()) {
				image.delete();
			}
			image.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
		}

		photoPath = image.getAbsolutePath();
		return image;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending countdown so it cannot show the retry dialog or call finish after
		// the screen is destroyed.
		mHandler.removeCallbacks(mRunnable);
	}

}
