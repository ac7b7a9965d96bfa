package com.solletor.fragment;

import android.content.Intent;

import com.solletor.xuworks.ArreasActivity;
import com.solletor.xuworks.MessageActivity;
import com.solletor.xuworks.NewTurnOverDetialsActivity;
import com.solletor.xuworks.TurnOverActivity;

/** The home's last tab. order_type_weight "0" orders by bottle, "1" by weight. */
public class PersonaFragment extends MenuFragment {

    public static String order_type_weight = "0";

    @Override
    protected void addEntries() {
        addEntry("上缴", new Intent(getActivity(), TurnOverActivity.class));
        addEntry("上缴明细", new Intent(getActivity(), NewTurnOverDetialsActivity.class));
        addEntry("欠款", new Intent(getActivity(), ArreasActivity.class));
        addEntry("消息通知", new Intent(getActivity(), MessageActivity.class));
    }
}
