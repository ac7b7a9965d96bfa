package com.solletor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.solletor.bean.Weight;
import com.solletor.works.R;

import java.util.List;

/**
 * The bottles a customer returns: number, chip, spec and standard weight, with the deposit to refund
 * and the gas price in fields that write back to each bottle as they are edited.
 */
public class BackGassyjAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Weight> list;

    public BackGassyjAdapter(Context context, List<Weight> list) {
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

    private static class Holder {
        TextView tv_number;
        TextView tv_type;
        TextView tv_bj;
        EditText et_yj;
        EditText et_price;
        Weight bottle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.backgassyj_item, parent, false);
            holder = new Holder();
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_backgass_number);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_backgass_type);
            holder.tv_bj = (TextView) convertView.findViewById(R.id.tv_backgass_bj);
            holder.et_yj = (EditText) convertView.findViewById(R.id.et_backgass_yj);
            holder.et_price = (EditText) convertView.findViewById(R.id.et_backgass_price);
            holder.et_yj.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (holder.bottle != null) {
                        holder.bottle.setYj_money(s.toString().trim());
                    }
                }
            });
            holder.et_price.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (holder.bottle != null) {
                        holder.bottle.setGass_price(s.toString().trim());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Weight bottle = list.get(position);
        holder.bottle = null;
        holder.tv_number.setText("瓶号:" + bottle.getStatus() + "  芯片:" + bottle.getXinpian());
        holder.tv_type.setText("规格:" + bottle.getType() + (bottle.getWeight() == null ? "" : "  标准重量:" + bottle.getWeight() + "kg"));
        holder.tv_bj.setText("标准押金:" + (bottle.getBj_money() == null ? "" : bottle.getBj_money()));
        holder.et_yj.setText(bottle.getYj_money());
        holder.et_price.setText(bottle.getGass_price());
        holder.bottle = bottle;
        return convertView;
    }

    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
