package com.solletor.fragment;

import android.content.Intent;

import com.solletor.xuworks.CreateRepairActivity;

/** The home's first tab. */
public class JumpFragment extends MenuFragment {

    @Override
    protected void addEntries() {
        addEntry("创建报修订单", new Intent(getActivity(), CreateRepairActivity.class));
    }
}
