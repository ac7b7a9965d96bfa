/*
 * Fills an order table from a list of Type items passed in the fragment arguments, one row per
 * item under three column titles, while the other overrides do nothing or return fixed values.
 */
package com.solletor.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.solletor.bean.TableInfo;
import com.solletor.bean.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据页面:显示规格，实际数量，单价
 */

public class GYFragment extends OrderFragment {
    @Override
    public void initData(String type) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public int isOrNoSet() {
        return 0;
    }

    @Override
    public boolean isRefush() {
        return false;
    }

    @Override
    public void initData() {
        mDatas = new ArrayList<>();
        // The arguments must hold this list under "mData"; if it is absent, the list is null and
        // list.size() throws.
        List<Type> list = (List<Type>) getArguments().getSerializable("mData");
        for (int i = 0; i < list.size(); i++) {
            String real_num = list.get(i).getNorm_id();
            String money = list.get(i).getPrice();
            String goods_kind = list.get(i).getName();
            // Each row takes the name, norm id and price, with the price passed as both of the
            // last two values.
            mDatas.add(new TableInfo(goods_kind, real_num, money, money));
        }


    }

    @Override
    public String[] initTitles() {
        return new String[] {"规格", "实际数量", "单价"};
    }

}
