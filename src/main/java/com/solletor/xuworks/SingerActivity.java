/*
 * Captures a handwritten signature on a LinePathView, saves it as a PNG, shows it in a preview
 * image and uploads it as a multipart form through HttpUtil. The save button works only after the
 * pad has been touched, and a successful save starts the upload behind a progress dialog.
 * sendResult closes the dialog. On resultCode 1 it returns result code 1 with a bundle holding the
 * local path and the server's resultInfo as up_path, then finishes. The base-class confirm button,
 * labelled clear, resets the pad through getjump.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.utils.HttpUtil;
import com.solletor.utils.ToastUtil;
import com.solletor.view.LinePathView;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SingerActivity extends BaseActivity implements HttpUtil.ParserData,
		BaseActivity.jump, HttpUtil.PostError {

	private LinePathView view;
	private TextView tv_save;
	private ImageView img_toast;
	private String path;
	private HttpUtil httpUtil;
	private ProgressDialog pd;
	private String up_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singer_layout);
		initview();
	}

	/**
	 * 初始化UI界面
	 */

	private void initview() {

		setTitle("用户签名");
		setSure("清除");
		Setjump(this);
		pd = new ProgressDialog(this);
		view = (LinePathView) findViewById(R.id.view_singer);
		tv_save = (TextView) findViewById(R.id.tv_name_save);
		img_toast = (ImageView) findViewById(R.id.imageView1_toast);

		tv_save.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// getTouched gates the save, so an untouched pad shows a toast instead of saving a
				// blank image.
				if (view.getTouched()) {

					// The file name uses a timestamp with one-second resolution, so two saves
					// within the same second produce the same name.
					if (view.saveToGallery(
							"img_"
									+ new SimpleDateFormat("yyyyMMdd_HHmmss")
											.format(new Date()) + ".png",
							"qdwork", "签名", Bitmap.CompressFormat.PNG, 50)) {

						view.getChartBitmap();
						Log.e("断点测试", "生成图片1");

						Log.e("断点测试路径", view.getPath());

						// Decodes from the path that the save recorded, so the preview and the
						// upload use the same file.
						Bitmap bitmap = BitmapFactory.decodeFile(view.getPath());

						Log.e("断点测试", "生成图片2");

						img_toast.setImageBitmap(bitmap);
						
						commintPhotoData(view.getPath());
					}

				} else {
					ToastUtil.showToast(SingerActivity.this, "您还没有签名~");
				}

			}
		});

	}

	/**
	 * 上传图片接口
	 * 
	 * @param path
	 *            签名图片路径
	 */

	@SuppressWarnings("deprecation")
	private void commintPhotoData(String path) {

		pd.setMessage("图片上传...");
		pd.show();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);

		httpUtil.setPostError(this);

		RequestParams params = new RequestParams("https://qd.gasapp.example/mbapp/apptype/uplodeimagelist");
		// Connect timeout of 15 seconds.
		params.setConnectTimeout(15000);
		params.addBodyParameter("num", "1");
		params.addBodyParameter("type", "kehu");
		Log.e("是否走此方法", "进了");

		// 再添加参数
		params.addBodyParameter("file1", new File(path));
		params.setMultipart(true); // 有上传文件时使用multipart表单, 否则上传原始文件流.
		Log.e("lll", "安全报告提交参数" + params.getStringParams());

		httpUtil.PostHttp(params, 0, "图片");

	}

	@Override
	public void sendResult(String result, int what) {
		pd.dismiss();

		try {
			JSONObject obj = new JSONObject(result);
			// getInt throws JSONException when resultCode is missing or not numeric. The catch
			// only prints the error, so the dialog is already dismissed and the screen stays open.
			int code = obj.getInt("resultCode");
			if (code == 1) {

				Log.e("获取的图片地址", obj.getString("resultInfo"));
				String path = obj.getString("resultInfo");
				
				obj.getJSONArray("resultInfo");

				Bundle bundle = new Bundle();
				Intent ht = new Intent();

				bundle.putString("path", view.getPath());
				bundle.putString("up_path", path);

				ht.putExtra("data", bundle);

				// The caller receives result code 1 and reads the bundle from the "data" extra.
				setResult(1, ht);
				finish();

			} else {
				ToastUtil.showToast(this, obj.getString("resultInfo"));

			}

		} catch (JSONException e) {
			e.printStackTrace();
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
	 * 重置签名板参数
	 */
	@Override
	public void getjump() {
		// Clears the strokes and restores a white background with a black pen of width 10.
		view.clear();
		view.setBackColor(Color.WHITE);
		view.setPaintWidth(10);
		view.setPenColor(Color.BLACK);
	}

	@Override
	public void saveResult() {

	}

}
