package com.solletor.adapter;

import android.content.Context;

import com.solletor.bean.Type;
import com.solletor.works.R;

import java.util.ArrayList;

/** The discount items of a recharge: each goods name and the amount it takes off. */
public class DeletItemAdapter extends CommonAdapter<Type> {

    public DeletItemAdapter(Context context, ArrayList<Type> list) {
        super(context, list, R.layout.delet_item);
    }

    @Override
    public void convert(ViewHolder helper, Type item, int position) {
        helper.setText(R.id.tv_delet_name, item.getName());
        helper.setText(R.id.tv_delet_price, "-￥" + item.getPrice());
    }
}
