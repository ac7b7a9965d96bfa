package com.solletor.fragment;

import android.content.Intent;

import com.solletor.xuworks.WeightNewGoodsListActivity;

/** The home's order tab; "intent" is what the host was opened for ("order", or "" on the home). */
public class CreateOrderFragment extends MenuFragment {

    private final String intent;

    public CreateOrderFragment(String intent) {
        this.intent = intent;
    }

    @Override
    protected void addEntries() {
        addEntry("称重下单", new Intent(getActivity(), WeightNewGoodsListActivity.class));
    }
}
