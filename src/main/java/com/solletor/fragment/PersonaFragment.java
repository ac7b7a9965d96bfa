package com.solletor.fragment;

/** The home's last tab. order_type_weight "0" orders by bottle, "1" by weight. */
public class PersonaFragment extends MenuFragment {

    public static String order_type_weight = "0";

    @Override
    protected void addEntries() {
    }
}
