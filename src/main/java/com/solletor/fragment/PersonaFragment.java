package com.solletor.fragment;

import android.content.Intent;

import com.solletor.xuworks.CashAndGassActivity;
import com.solletor.xuworks.ReChargeActivity;
import com.solletor.xuworks.SelectQkActivity;
import com.solletor.xuworks.ShipperShareActivity;

/** The home's last tab. order_type_weight "0" orders by bottle, "1" by weight. */
public class PersonaFragment extends MenuFragment {

    public static String order_type_weight = "0";

    @Override
    protected void addEntries() {
        addEntry("客户充值", new Intent(getActivity(), ReChargeActivity.class));
        addEntry("退瓶押金/气价", new Intent(getActivity(), CashAndGassActivity.class));
        addEntry("选择押金欠款", new Intent(getActivity(), SelectQkActivity.class));
        addEntry("关注公众号", new Intent(getActivity(), ShipperShareActivity.class));
    }
}
