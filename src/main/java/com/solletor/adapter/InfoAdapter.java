package com.solletor.adapter;

import android.content.Context;

import com.solletor.bean.Type;
import com.solletor.works.R;

import java.util.List;

/** The goods lines of an order: name, unit price and quantity. */
public class InfoAdapter extends CommonAdapter<Type> {

    public InfoAdapter(Context context, List<Type> list) {
        super(context, list, R.layout.info_adapter_item);
    }

    @Override
    public void convert(ViewHolder helper, Type item, int position) {
        helper.setText(R.id.tv_info_name, item.getName());
        helper.setText(R.id.tv_info_price, "￥" + item.getPrice());
        helper.setText(R.id.tv_info_num, "x" + item.getNum());
    }
}
