package com.solletor.fragment;

import android.content.Intent;

import com.solletor.backtalk.NtyBackTalkOrderActivity;
import com.solletor.xuworks.TestNoteActivity;
import com.solletor.xuworks.ShipperOrderFirstActivity;

/** The home's last tab. order_type_weight "0" orders by bottle, "1" by weight. */
public class PersonaFragment extends MenuFragment {

    public static String order_type_weight = "0";

    @Override
    protected void addEntries() {
        addEntry("客户回访", new Intent(getActivity(), NtyBackTalkOrderActivity.class));
        addEntry("测试xutils", new Intent(getActivity(), TestNoteActivity.class));
        addEntry("优先配送列表", new Intent(getActivity(), ShipperOrderFirstActivity.class));
    }
}
