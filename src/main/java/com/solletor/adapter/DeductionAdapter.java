package com.solletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solletor.bean.Type;
import com.solletor.works.R;

import java.util.HashMap;
import java.util.List;

/**
 * The customer's coupons, each with a check box. The choice (by row) is static, so it is still
 * there when the coupon screen is opened again for the same order; a submitted order clears it.
 */
public class DeductionAdapter extends BaseAdapter {

    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private final LayoutInflater inflater;
    private final List<Type> list;

    public DeductionAdapter(Context context, List<Type> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            if (!isSelected.containsKey(i)) {
                isSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Type getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deduction_item, parent, false);
        }
        Type item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_deduction_title)).setText(item.getWeight());
        ((TextView) convertView.findViewById(R.id.tv_deduction_price)).setText("￥" + item.getPrice());
        ((CheckBox) convertView.findViewById(R.id.cb_deduction)).setChecked(isSelected.get(position));
        return convertView;
    }
}
