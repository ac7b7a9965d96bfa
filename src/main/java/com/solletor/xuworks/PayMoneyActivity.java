package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solletor.application.WorksApplication;
import com.solletor.db.DbWeightBottleList;
import com.solletor.utils.MyActivityManager;
import com.solletor.utils.SPUtils;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.text.DecimalFormat;

/**
 * Collects the gas money that NewYQAcrivity weighed: the net gas of the full bottles ("weight")
 * less the gas left in the empty ones ("null"), times the price per kg ("price"). The pay page is
 * opened for the order being weighed (SP goodsNumber); a page that reports success takes the
 * weighed bottles of that order out of DbWeightBottleList and leads home.
 */
public class PayMoneyActivity extends BaseActivity {

    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_money_layout);
        setTitle("支付金额");
        String weight = getIntent().getStringExtra("weight");
        String empty = getIntent().getStringExtra("null");
        String price = getIntent().getStringExtra("price");
        money = new DecimalFormat("##0.00").format(
                (Double.parseDouble(weight) - Double.parseDouble(empty)) * Double.parseDouble(price));
        ((TextView) findViewById(R.id.tv_paymoney_weight)).setText(weight + "kg");
        ((TextView) findViewById(R.id.tv_paymoney_null)).setText(empty + "kg");
        ((TextView) findViewById(R.id.tv_paymoney_price)).setText("￥" + price + "/kg");
        ((TextView) findViewById(R.id.tv_paymoney_money)).setText("￥" + money);
        findViewById(R.id.tv_paymoney_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_paymoney_pay) {
            Intent pay = new Intent(this, ZfbPayActivity.class);
            pay.putExtra("money", money);
            pay.putExtra("number", (String) SPUtils.get(this, "goodsNumber", ""));
            startActivityForResult(pay, 7);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7) {
            try {
                WorksApplication.getInstance().getDB().delete(DbWeightBottleList.class,
                        WhereBuilder.b("order_sn", "=", SPUtils.get(this, "goodsNumber", "")));
            } catch (DbException e) {
                e.printStackTrace();
            }
            startActivity(new Intent(this, HomePageActivity.class));
            MyActivityManager.getInstance().finishAllActivity();
        }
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
