/*
 * Shows NewReceiDeailFragment in fl_content under a back bar that closes the screen. It passes the
 * saved kid and userdebt values as the fragment's "kid" and "total" arguments, each empty when not
 * saved.
 */
package com.solletor.xuworks;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.solletor.fragment.NewReceiDeailFragment;
import com.solletor.utils.SPUtils;
import com.solletor.works.R;

public class NewQianActivity extends FragmentActivity {

    private RelativeLayout rl_back;
    NewReceiDeailFragment cf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newqian_layout);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cf = new NewReceiDeailFragment();
        Bundle bundleRecei = new Bundle();
        bundleRecei.putString("kid", (String) SPUtils.get(NewQianActivity.this, "kid", ""));
        bundleRecei.putString("total", (String) SPUtils.get(NewQianActivity.this, "userdebt", ""));
        cf.setArguments(bundleRecei);
        // Using replace rather than add means a fragment restored into fl_content after recreation
        // is swapped for this fresh one instead of stacking under it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, cf).commit();
    }
}
