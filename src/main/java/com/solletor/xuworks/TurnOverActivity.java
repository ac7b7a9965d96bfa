package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solletor.fragment.TurnOverFragment;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

/**
 * The shipper's turnover: the payments list (TurnOverFragment) under the total it reports.
 * Extra "flag" = "app" when the application opened it (a balance to turn over); back then goes
 * to the home, as nothing of the app lies under it.
 */
public class TurnOverActivity extends BaseActivity implements TurnOverFragment.TurnOverCallBack {

    /** "1" while some payment of the last page loaded is still unconfirmed, else "0". */
    public static String turn_flag = "0";

    private TextView tv_total;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_host_layout);
        setTitle("上缴");
        flag = getIntent().getStringExtra("flag");
        tv_total = (TextView) findViewById(R.id.tv_order_host_info);
        tv_total.setVisibility(View.VISIBLE);
        TurnOverFragment turnOverFragment = new TurnOverFragment();
        turnOverFragment.setCallBack(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_order_host, turnOverFragment).commit();
    }

    @Override
    public void callBack(String total, int i) {
        tv_total.setText("上缴总额:￥" + total + (i == 0 ? "  暂无上缴记录" : ""));
    }

    @Override
    public void jumpPage() {
        if ("app".equals(flag)) {
            startActivity(new Intent(this, HomePageActivity.class));
        }
        super.jumpPage();
    }

    @Override
    public void onBackPressed() {
        jumpPage();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Handler[] initHandler() {
        return null;
    }
}
