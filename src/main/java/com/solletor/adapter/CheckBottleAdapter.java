package com.solletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solletor.bean.Weight;
import com.solletor.works.R;

import java.util.HashMap;
import java.util.List;

/**
 * Bottles with a check box each: number (status), type name (type) and chip number (xinpian).
 * Flag "1" starts with every row checked. getIsSelected maps row to checked.
 */
public class CheckBottleAdapter extends BaseAdapter {

    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private final Context context;
    private final List<Weight> list;

    public CheckBottleAdapter(Context context, List<Weight> list, String flag) {
        this.context = context;
        this.list = list;
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, "1".equals(flag));
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.check_bottle_item, parent, false);
            holder = new ViewHolder();
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_check_number);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_check_type);
            holder.tv_xinpian = (TextView) convertView.findViewById(R.id.tv_check_xinpian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Weight bottle = list.get(position);
        holder.cb_select.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        holder.tv_number.setText("编号:" + bottle.getStatus());
        holder.tv_type.setText(bottle.getType());
        holder.tv_xinpian.setText("芯片:" + bottle.getXinpian());
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox cb_select;
        TextView tv_number, tv_type, tv_xinpian;
    }
}
