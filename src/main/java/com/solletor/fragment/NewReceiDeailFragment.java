package com.solletor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solletor.works.R;

/** A customer's arrears: the total given under "total" above the arrears orders of "kid". */
public class NewReceiDeailFragment extends ArrearsDeailFragment {

    @Override
    public View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.newrecei_deail_layout, null);
        TextView tv_total = (TextView) view.findViewById(R.id.tv_newrecei_total);
        tv_total.setText("欠款总额:￥" + getArguments().getString("total"));
        ((FrameLayout) view.findViewById(R.id.fl_newrecei_list)).addView(super.initView());
        return view;
    }
}
