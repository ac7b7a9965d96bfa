package com.solletor.fragment;

import android.content.Intent;

import com.solletor.xuworks.ShipperOpenUser;

/** The home's last tab. order_type_weight "0" orders by bottle, "1" by weight. */
public class PersonaFragment extends MenuFragment {

    public static String order_type_weight = "0";

    @Override
    protected void addEntries() {
        addEntry("开户列表", new Intent(getActivity(), ShipperOpenUser.class));
    }
}
