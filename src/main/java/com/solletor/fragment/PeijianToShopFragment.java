/*
 * Inflates a fixed layout and returns it as this fragment's view, with no data loading or
 * listeners.
 */
package com.solletor.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.solletor.works.R;

public class PeijianToShopFragment extends BaseFragment {
	
	@Override
	public View initView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.peijiantoshop_fragment, null);
	}
}
