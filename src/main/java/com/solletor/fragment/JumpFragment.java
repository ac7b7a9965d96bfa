package com.solletor.fragment;

import android.content.Intent;

import com.solletor.xuworks.ChangeOrderListActivity;
import com.solletor.xuworks.NewQianActivity;

/** The home's first tab. */
public class JumpFragment extends MenuFragment {

    @Override
    protected void addEntries() {
        addEntry("置换订单", new Intent(getActivity(), ChangeOrderListActivity.class));
        addEntry("客户欠款", new Intent(getActivity(), NewQianActivity.class));
    }
}
