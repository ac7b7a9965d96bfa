/*
 * Lets the customer choose coupons. The list from the caller's Bundle feeds DeductionAdapter, and
 * its static isSelected map, keyed by row position, holds the choices that the row taps, getMoney
 * and the 确定 handler all read. Each tap flips one entry and shows the new total. 确定 collects the
 * ids of the chosen rows and their total and hands them back.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.DeductionAdapter;
import com.solletor.bean.Type;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户优惠: the customer's coupons given in the Bundle "select" (its list "all"). Tapping a row
 * chooses or drops it; 确定 returns result 2 with the Bundle "deduction": the chosen coupon ids
 * ("idList") and their money added up ("deduction_money").
 */
public class DeductionActivity extends BaseActivity {

    private List<Type> list;
    private DeductionAdapter adapter;
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deduction_layout);
        setTitle("用户优惠");
        // The caller must supply a Bundle "select" holding the list under "all"; nothing is
        // fetched here.
        list = (List<Type>) getIntent().getBundleExtra("select").getSerializable("all");
        tv_money = (TextView) findViewById(R.id.tv_deduction_money);
        ListView lv_deduction = (ListView) findViewById(R.id.lv_deduction);
        adapter = new DeductionAdapter(this, list);
        lv_deduction.setAdapter(adapter);
        lv_deduction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips this row's flag, so a chosen coupon is dropped and an unchosen one is
                // chosen; the total is then recomputed over all rows.
                DeductionAdapter.isSelected.put(position, !DeductionAdapter.isSelected.get(position));
                adapter.notifyDataSetChanged();
                tv_money.setText("￥" + getMoney());
            }
        });
        findViewById(R.id.tv_deduction_sure).setOnClickListener(this);
        tv_money.setText("￥" + getMoney());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_deduction_sure) {
            ArrayList<Integer> idList = new ArrayList<Integer>();
            for (int i = 0; i < list.size(); i++) {
                if (DeductionAdapter.isSelected.get(i)) {
                    // Ids are parsed as integers, so an id that is not a number throws
                    // NumberFormatException.
                    idList.add(Integer.parseInt(list.get(i).getId()));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("idList", idList);
            bundle.putDouble("deduction_money", getMoney());
            Intent intent = new Intent();
            intent.putExtra("deduction", bundle);
            setResult(2, intent);
            finish();
        }
    }

    /** The money of the chosen coupons. */
    private double getMoney() {
        // Prices of the chosen rows are summed as BigDecimal and turned into a double only at the
        // end. For example, chosen prices 5 and 10 give 15.0, and with nothing chosen the sum
        // stays 0.
        BigDecimal money = BigDecimal.ZERO;
        for (int i = 0; i < list.size(); i++) {
            if (DeductionAdapter.isSelected.get(i)) {
                money = money.add(new BigDecimal(list.get(i).getPrice()));
            }
        }
        return money.doubleValue();
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Handler[] initHandler() {
        return null;
    }
}
