/*
 * Hosts ArreasFragment in the shared order host layout under the title 欠款; the fragment does the
 * listing.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.solletor.fragment.ArreasFragment;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

/** The shipper's debtors (ArreasFragment). */
public class ArreasActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_host_layout);
        setTitle("欠款");
        // replace, not add, so the host frame holds exactly one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_order_host, new ArreasFragment()).commit();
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
