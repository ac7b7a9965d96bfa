/*
 * Shows the order creation screen by passing the launching intent's "intent" string extra to a
 * CreateOrderFragment. The fragment goes into the fl_content container.
 */
package com.solletor.xuworks;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solletor.fragment.CreateOrderFragment;
import com.solletor.works.R;

public class NewCreateOrderActivity extends FragmentActivity {
    CreateOrderFragment cf;
    String intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newcreate_layout);
        // The value is null if the caller set no "intent" extra, and it is handed to the fragment
        // as is.
        intent=getIntent().getStringExtra("intent");
        cf=new CreateOrderFragment(intent);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, cf).commit();
    }
}
