package com.solletor.works;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solletor.bean.Order;

import java.util.List;

/** An order list screen under the title bar; setFragment() shows initFragment() in its content. */
public abstract class BaseOrderActivity extends BaseActivity {

    public abstract Fragment initFragment();

    /** The status of the orders listed (4: finished). */
    public abstract int initInteger();

    /** The orders listed. */
    public abstract List<Order> initListData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_host_layout);
    }

    public void setFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_order_host, initFragment()).commit();
    }
}
