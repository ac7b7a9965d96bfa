/*
 * Subclasses supply their whole view from initView, which onCreateView returns directly. The
 * inflater, container and saved state are ignored, so initView must build its own views.
 */
package com.solletor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose view is built by initView. */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    public abstract View initView();
}
