/*
 * Collects photos of an address and uploads them in one multipart request. A camera shot (request
 * 3) is written to a timestamped file whose path waits in photoPath until the result; an album
 * pick (request 4) is turned into a file path through MediaStore. Either path is compressed by
 * BitmapTest and added to mList, which the grid shows. 确定 posts every photo as file1 to fileN;
 * sendResult hands the result back on success, and saveResult handles a post that fails.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.utils.BitmapTest;
import com.solletor.utils.CurrencyUtils;
import com.solletor.utils.HttpUtil;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 地址照片: photos of the customer's address from the camera or the album, uploaded together on
 * "确定". Returns result 8 with the Bundle "image": "list" (the local paths, key "path") and
 * "image" (the uploaded paths as the server answered them).
 */
public class RegisterPhotoActivity extends BaseActivity implements HttpUtil.ParserData, HttpUtil.PostError {

    /**
     * Each map holds one key, "path", the compressed local file.
     */
    private final ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private CommonAdapter<HashMap<String, String>> adapter;
    private ProgressDialog pd;
    /**
     * Keeps the camera target between the click and onActivityResult. A second camera click before
     * a result replaces it.
     */
    private String photoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_photo_layout);
        setTitle("地址照片");
        pd = new ProgressDialog(this);
        pd.setMessage("图片上传...");
        findViewById(R.id.tv_register_camera).setOnClickListener(this);
        findViewById(R.id.tv_register_album).setOnClickListener(this);
        findViewById(R.id.tv_register_sure).setOnClickListener(this);
        adapter = new CommonAdapter<HashMap<String, String>>(this, mList, R.layout.gv_item) {
            @Override
            public void convert(ViewHolder helper, HashMap<String, String> item, int position) {
                CurrencyUtils.setImageFromSdCard(item.get("path"), (ImageView) helper.getView(R.id.iv_photo));
            }
        };
        ((GridView) findViewById(R.id.gv_register_photo)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_register_camera:
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The name uses the current time to the second, so two shots in the same second
                // get the same file.
                File photo = new File(Environment.getExternalStorageDirectory(),
                        "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
                try {
                    // A failure here is only logged, and the camera is still started with this
                    // file's uri.
                    photo.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoPath = photo.getAbsolutePath();
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                // With EXTRA_OUTPUT the camera writes the picture to this file, so the request-3
                // branch takes photoPath and does not read data.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                startActivityForResult(camera, 3);
            } else {
                Toast.makeText(this, "请检查SD卡是否正确安装", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.tv_register_album:
            Intent album = new Intent(Intent.ACTION_PICK);
            album.setType("image/*");
            startActivityForResult(album, 4);
            break;
        case R.id.tv_register_sure:
            if (mList.isEmpty()) {
                Toast.makeText(this, "请先添加地址照片", Toast.LENGTH_SHORT).show();
            } else {
                upload();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == 3) {
            path = photoPath;
        } else if (requestCode == 4) {
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            // If the cursor is null or has no row, path stays null and no photo is added.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.close();
            }
        }
        if (path != null) {
            HashMap<String, String> photo = new HashMap<>();
            // Stores the path that compressImage returns, and that file is the one uploaded.
            photo.put("path", BitmapTest.compressImage(path));
            mList.add(photo);
            adapter.notifyDataSetChanged();
        }
    }

    private void upload() {
        pd.show();
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.setPostError(this);
        RequestParams params = new RequestParams("https://server.example/mbapp/apptype/uplodeimagelist");
        // Connect timeout of 15 seconds.
        params.setConnectTimeout(15 * 1000);
        // num gives the count, and the files go under matching names: three photos send num "3"
        // with file1, file2 and file3.
        params.addBodyParameter("num", mList.size() + "");
        params.addBodyParameter("type", "kehu");
        for (int i = 0; i < mList.size(); i++) {
            params.addBodyParameter("file" + (i + 1), new File(mList.get(i).get("path")));
        }
        // Multipart is needed to carry the File parameters.
        params.setMultipart(true);
        httpUtil.PostHttp(params, 0, "地址图片");
    }

    @Override
    public void sendResult(String result, int what) {
        pd.dismiss();
        try {
            JSONObject obj = new JSONObject(result);
            // On success, resultInfo is passed back as a string under "image" without being
            // parsed, next to the local list.
            if (obj.getInt("resultCode") == 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", mList);
                bundle.putString("image", obj.getString("resultInfo"));
                setResult(8, new Intent().putExtra("image", bundle));
                finish();
            } else {
                Toast.makeText(this, obj.getString("resultInfo"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveResult() {
        pd.dismiss();
        Toast.makeText(this, "网络状况差请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Handler[] initHandler() {
        return null;
    }
}
