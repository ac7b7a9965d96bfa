package com.solletor.adapter;

import android.content.Context;

import com.solletor.works.R;

import java.util.List;

/** The customer types to choose from, one text row each. */
public class UserTypeAdapter extends CommonAdapter<String> {

    public UserTypeAdapter(Context context, List<String> list) {
        super(context, list, R.layout.user_type_item);
    }

    @Override
    public void convert(ViewHolder helper, String item, int position) {
        helper.setText(R.id.tv_user_type_item, item);
    }
}
