package com.solletor.xuworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.solletor.utils.SPUtils;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

/**
 * 安全检查: a customer's safety-check record. GetInfoActivity hands the record in "infos"
 * (self_name, self_mobile, self_card, self_address, self_list, self_time, self_type, self_kid,
 * self_user). The order screens hand "flag" (kid, type, tag, and flag = the last check's items
 * for a customer who has bought before); the name, phone and address are then the stored customer's.
 */
public class SelfCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_check_layout);
        setTitle("安全检查");
        Bundle infos = getIntent().getBundleExtra("infos");
        if (infos == null) {
            Bundle flag = getIntent().getBundleExtra("flag");
            infos = new Bundle();
            infos.putString("self_name", (String) SPUtils.get(this, "oldUserName", ""));
            infos.putString("self_mobile", (String) SPUtils.get(this, "oldUserMobile", ""));
            infos.putString("self_address", (String) SPUtils.get(this, "oldUserAddress", ""));
            infos.putString("self_kid", flag.getString("kid"));
            infos.putString("self_type", flag.getString("type"));
            infos.putString("self_list", flag.getString("flag"));
        }
        String type = infos.getString("self_type", "");
        show(R.id.tv_self_name, infos.getString("self_name", "") + "(" + (type.equals("1") ? "居民用户"
                : type.equals("2") ? "商业用户" : "工业用户") + ")");
        show(R.id.tv_self_mobile, "电话: " + infos.getString("self_mobile", ""));
        show(R.id.tv_self_card, "钢印号: " + infos.getString("self_card", ""));
        show(R.id.tv_self_address, "地址: " + infos.getString("self_address", ""));
        show(R.id.tv_self_time, "上次安检: " + infos.getString("self_time", ""));
        show(R.id.tv_self_user, "安检人: " + infos.getString("self_user", ""));
        String list = infos.getString("self_list", "");
        show(R.id.tv_self_list, TextUtils.isEmpty(list) ? "暂无安检记录" : "安检内容: " + list);
    }

    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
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
