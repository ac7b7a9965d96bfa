package com.solletor.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.solletor.works.R;

/** The accessories application (配件申请) page of the bottle tab. */
public class ApplyPjConfrimFragment extends BaseFragment {

    @Override
    public View initView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.applypj_confrim_fragment, null);
    }
}
