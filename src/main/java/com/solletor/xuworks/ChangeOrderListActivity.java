/*
 * Activity for change orders that builds empty order lists and hands the base class a finish
 * fragment, a fixed integer and the shared order list through overridden hooks.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.solletor.bean.Order;
import com.solletor.fragment.ChangeOrderFinishFragment;
import com.solletor.works.BaseOrderActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeOrderListActivity extends BaseOrderActivity {

	private ProgressDialog pd;
	private List<Order> mList;
	/**
	 * Static, so every instance shares it, and each onCreate replaces it with a new empty list.
	 */
	public static List<Order> mData;
	private boolean flag = true;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载......");
		setTitle("置换订单");
		// Runs before setFragment so both lists are non-null when the fragment and list hooks read
		// them.
		initData();
		setFragment();
	}

	private void initData() {
		mData = new ArrayList<>();
		mList = new ArrayList<>();
	}

	@Override
	public Fragment initFragment() {
		ChangeOrderFinishFragment changeOrderFinishFragment = new ChangeOrderFinishFragment();
		Bundle b = new Bundle();
		// The cast holds because initData stores an ArrayList, which is Serializable, as Bundle
		// requires.
		b.putSerializable("mData", (Serializable) mList);
		changeOrderFinishFragment.setArguments(b);
		return changeOrderFinishFragment;
	}

	@Override
	public int initInteger() {
		return 4;
	}

	@Override
	public List<Order> initListData() {
		return mData;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}

}
