package com.solletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletor.works.R;

import java.util.List;

/** The customer types to choose from, one text row each. */
public class UserTypeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> list;

    public UserTypeAdapter(Context context, List<String> list) {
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
            convertView = inflater.inflate(R.layout.user_type_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_user_type_item)).setText(list.get(position));
        return convertView;
    }
}
