package com.solletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletor.bean.Type;
import com.solletor.works.R;

import java.util.ArrayList;

/** The discount items of a recharge: each goods name and the amount it takes off. */
public class DeletItemAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<Type> list;

    public DeletItemAdapter(Context context, ArrayList<Type> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.delet_item, parent, false);
        }
        Type item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_delet_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_delet_price)).setText("-￥" + item.getPrice());
        return convertView;
    }
}
