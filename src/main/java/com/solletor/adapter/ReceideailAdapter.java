package com.solletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solletor.bean.NopayDetail;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Arrears rows with a check box each; which positions are ticked is kept in getIsSelected(). */
public class ReceideailAdapter extends BaseAdapter {
    private static HashMap<Integer, Boolean> isSelected;
    private final LayoutInflater inflater;
    private final ArrayList<NopayDetail> list;

    public static class ViewHolder {
        public CheckBox cb_recei;
        TextView tv_order;
        TextView tv_type;
        TextView tv_money;
        TextView tv_time;
    }

    public ReceideailAdapter(Context context, ArrayList<NopayDetail> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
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
    public Object getItem(int position) {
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
            convertView = inflater.inflate(R.layout.receideail_item, parent, false);
            holder = new ViewHolder();
            holder.cb_recei = (CheckBox) convertView.findViewById(R.id.cb_recei);
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_recei_order);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_recei_type);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_recei_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_recei_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NopayDetail item = list.get(position);
        holder.tv_order.setText("合同号:" + item.getOrder_sn());
        holder.tv_type.setText(item.getTypename());
        holder.tv_money.setText("￥" + item.getMoney());
        holder.tv_time.setText(item.getTime_list());
        holder.cb_recei.setChecked(isSelected.get(position));
        return convertView;
    }
}
