/*
 * Starts a return of bottles to the shop. Each of the three buttons stores its kind in the static
 * backtype and then opens NoScanleBackShopApplyActivity, so the value is already set when that
 * screen starts.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.solletor.works.BaseActivity;
import com.solletor.works.R;

/** Return bottles to the shop (回库申请): the choice of full, empty or faulty bottles. */
public class BackShopActivity extends BaseActivity {

    /** "2" full bottles (重瓶), "1" empty bottles (空瓶), "3" faulty bottles (故障瓶); "0" before a choice. */
    public static String backtype = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backshop_layout);
        setTitle("回库申请");
        findViewById(R.id.tv_backshop_full).setOnClickListener(this);
        findViewById(R.id.tv_backshop_null).setOnClickListener(this);
        findViewById(R.id.tv_backshop_fault).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_backshop_full) {
            backtype = "2";
        } else if (v.getId() == R.id.tv_backshop_null) {
            backtype = "1";
        } else if (v.getId() == R.id.tv_backshop_fault) {
            backtype = "3";
        } else {
            // Any other view, such as a button handled by BaseActivity, goes to the base handler
            // and returns without opening the apply screen or changing backtype.
            super.onClick(v);
            return;
        }
        // Reached only after one of the three assignments above.
        startActivity(new Intent(this, NoScanleBackShopApplyActivity.class));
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
