package com.solletor.fragment;

import android.content.Intent;
import android.view.View;

import com.solletor.xuworks.GetInfoActivity;
import com.solletor.xuworks.NewOpenUserActivity;

/** The home's order tab; "intent" is what the host was opened for ("order", or "" on the home). */
public class CreateOrderFragment extends MenuFragment {

    private final String intent;

    public CreateOrderFragment(String intent) {
        this.intent = intent;
    }

    @Override
    protected void addEntries() {
        if (!"order".equals(intent)) { // the home's way to order by weight: "1", then the customer for an order
            final Intent weight = new Intent(getActivity(), GetInfoActivity.class).putExtra("nfc", "1").putExtra("intent", "order");
            addEntry("按重量下单", weight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonaFragment.order_type_weight = "1";
                    startActivity(weight);
                }
            });
        }
        addEntry("老客户", new Intent(getActivity(), GetInfoActivity.class).putExtra("nfc", "1").putExtra("intent", intent));
        addEntry("新客户", new Intent(getActivity(), NewOpenUserActivity.class).putExtra("status", "new"));
    }
}
