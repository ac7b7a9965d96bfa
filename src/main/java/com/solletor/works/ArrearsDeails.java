/*
 * Shows a customer's arrears: the header line joins the "username" and "total" extras, and an
 * ArrearsDeailFragment, given the "kid" extra as its argument, fills the order_host_layout
 * container.
 */
package com.solletor.works;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solletor.fragment.ArrearsDeailFragment;

/** One customer's arrears orders (extras "username", "kid", "total"). */
public class ArrearsDeails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_host_layout);
        setTitle("欠款详情");
        TextView tv_info = (TextView) findViewById(R.id.tv_order_host_info);
        tv_info.setVisibility(View.VISIBLE);
        tv_info.setText("客户:" + getIntent().getStringExtra("username") + "    欠款:￥" + getIntent().getStringExtra("total"));
        // The customer id goes through fragment arguments, which the fragment manager keeps when
        // it recreates the fragment.
        ArrearsDeailFragment fragment = new ArrearsDeailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("kid", getIntent().getStringExtra("kid"));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_order_host, fragment).commit();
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
