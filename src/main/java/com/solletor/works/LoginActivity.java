/*
 * Runs the login: onCreate checks the stored "flag" and skips straight to the home screen;
 * otherwise onClick validates the fields and posts them, and sendResult stores the reply and opens
 * the home. The button is disabled while a request is in flight, which keeps a second tap from
 * sending a duplicate. Either the reply or the PostError callback enables it again.
 */
package com.solletor.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The start: a shipper logs in with mobile and password; the shipper's ids, token and shop are
 * stored with the flag/lunchfalg pair, then the home opens. A stored login opens the home at once.
 */
public class LoginActivity extends Activity implements View.OnClickListener, HttpUtil.ParserData {

    private EditText et_mobile;
    private EditText et_password;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SPUtils.get returns the stored Boolean or the false default, so a first launch shows the
        // form; return keeps the layout from being set on a finishing activity.
        if ((Boolean) SPUtils.get(this, "flag", false)) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        et_mobile = (EditText) findViewById(R.id.et_login_mobile);
        et_password = (EditText) findViewById(R.id.et_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mobile = et_mobile.getText().toString().trim();
        // The mobile is trimmed but the password is not, so spaces around a password are sent as
        // typed.
        String password = et_password.getText().toString();
        if (mobile.isEmpty() || password.isEmpty()) {
            ToastUtil.showToast(this, "请输入手机号和密码");
            return;
        }
        btn_login.setEnabled(false);
        RequestParams params = new RequestParams("https://qd.app-backend.example/mbapp/appworks/login");
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("password", password);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.setPostError(new HttpUtil.PostError() {
            @Override
            public void saveResult() {
                btn_login.setEnabled(true);
                ToastUtil.showToast(LoginActivity.this, "网络状况差请稍后再试");
            }
        });
        httpUtil.PostHttp(params, 0, "登录");
    }

    @Override
    public void sendResult(String result, int what) {
        // Enabled again before parsing, so a failure code or bad JSON leaves the button usable.
        btn_login.setEnabled(true);
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("resultCode") != 1) {
                ToastUtil.showToast(this, json.getString("resultInfo"));
                return;
            }
            JSONObject info = json.getJSONObject("resultInfo");
            SPUtils.put(this, "ship_id", info.getString("shipper_id"));
            SPUtils.put(this, "token", info.getString("token"));
            SPUtils.put(this, "shipper_name", info.getString("shipper_name"));
            SPUtils.put(this, "shop_id", info.getString("shop_id"));
            SPUtils.put(this, "shop_name", info.getString("shop_name"));
            SPUtils.put(this, "mobile", info.getString("mobile_phone"));
            // flag is written after the shipper's data, and it is what onCreate checks on the next
            // launch to skip this form.
            SPUtils.put(this, "flag", true);
            SPUtils.put(this, "lunchfalg", true);
            openHome();
        } catch (JSONException e) {
            // A reply that is not JSON or lacks a key is reported as 登录失败; keys stored before the
            // bad one stay stored, while flag is not set.
            ToastUtil.showToast(this, "登录失败");
        }
    }

    private void openHome() {
        startActivity(new Intent(this, HomePageActivity.class));
        finish();
    }
}
