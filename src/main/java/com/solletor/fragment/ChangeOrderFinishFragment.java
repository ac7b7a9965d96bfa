/*
 * Turns the Order list passed in the arguments into TableInfo rows for the parent's table. Row
 * taps are off (isOrNoSet returns 0), and so is pull refresh.
 */
package com.solletor.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.solletor.bean.Order;
import com.solletor.bean.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** The finished exchange orders given under "mData", as a table. */
public class ChangeOrderFinishFragment extends OrderFragment {

    @Override
    public void initData() {
        mDatas = new ArrayList<>();
        // The arguments must carry a serializable List of Order under "mData". If they do not,
        // getSerializable gives null and the loop below throws.
        List<Order> list = (List<Order>) getArguments().getSerializable("mData");
        for (Order order : list) {
            // The four values fill the first four TableInfo slots, matching the four headers from
            // initTitles column for column.
            mDatas.add(new TableInfo(order.getOrdersn(), order.getUsername(), order.getPay_money(), order.getPs_time()));
        }
    }

    @Override
    public void initData(String str) {
    }

    @Override
    public String[] initTitles() {
        return new String[] {"单号", "客户", "金额", "完成时间"};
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
