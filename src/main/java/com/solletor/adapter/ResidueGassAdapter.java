package com.solletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletor.bean.Weight;

import java.util.List;

/** A spinner of shops: each Weight holds the shop name in xinpian and the shop id in type. */
public class ResidueGassAdapter extends BaseAdapter {

    private final Context context;
    private final List<Weight> list;

    public ResidueGassAdapter(Context context, List<Weight> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Weight getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getXinpian());
        return convertView;
    }
}
