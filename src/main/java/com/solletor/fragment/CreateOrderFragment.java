package com.solletor.fragment;

import android.content.Intent;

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
        addEntry("老客户", new Intent(getActivity(), GetInfoActivity.class).putExtra("nfc", "1").putExtra("intent", intent));
        addEntry("新客户", new Intent(getActivity(), NewOpenUserActivity.class).putExtra("status", "new"));
    }
}
