package com.solletor.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.solletor.bean.Type;
import com.solletor.works.R;

import java.io.Serializable;
import java.util.List;

/**
 * Lines to bargain: name, count, lowest price (bottle_name, when known) and a price field. A valid
 * price, not under the lowest one, is written to the line and the whole list goes to Change under
 * "yjlist".
 */
public class ChangeMoneyAdapter extends BaseAdapter {

    public interface Change {
        Bundle bunndle(Bundle bunndle);
    }

    private final Activity activity;
    private final List<Type> list;
    private Change send;

    public ChangeMoneyAdapter(Activity activity, List<Type> list) {
        this.activity = activity;
        this.list = list;
    }

    public void Setsend(Change send) {
        this.send = send;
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

    private class Holder implements TextWatcher {
        TextView tv_name;
        TextView tv_num;
        TextView tv_low;
        EditText et_price;
        Type item;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (item == null) {
                return;
            }
            double price;
            try {
                price = Double.parseDouble(s.toString().trim());
            } catch (NumberFormatException e) {
                return;
            }
            if (!TextUtils.isEmpty(item.getBottle_name()) && price < Double.parseDouble(item.getBottle_name())) {
                et_price.setError("不能低于最低价" + item.getBottle_name());
                return;
            }
            item.setPrice(s.toString().trim());
            if (send != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("yjlist", (Serializable) list);
                send.bunndle(bundle);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.change_money_item, parent, false);
            holder = new Holder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_change_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_change_num);
            holder.tv_low = (TextView) convertView.findViewById(R.id.tv_change_low);
            holder.et_price = (EditText) convertView.findViewById(R.id.et_change_price);
            holder.et_price.addTextChangedListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Type item = list.get(position);
        holder.item = null;
        holder.tv_name.setText(item.getName());
        holder.tv_num.setText("数量:" + item.getNum());
        holder.tv_low.setText(TextUtils.isEmpty(item.getBottle_name()) ? "" : "最低价:" + item.getBottle_name());
        holder.et_price.setText(item.getPrice());
        holder.item = item;
        return convertView;
    }
}
