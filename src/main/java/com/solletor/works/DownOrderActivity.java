/*
 * Reads everything it shows from SPUtils once, at creation, so values saved by other screens
 * afterwards appear only in a new instance. Clicks go first to BaseActivity.onClick for the back
 * area, then to the two rows here. The static fields on PersonaFragment and HandlerRepairActivity
 * act as state shared between screens.
 */
package com.solletor.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solletor.fragment.PersonaFragment;
import com.solletor.utils.SPUtils;
import com.solletor.xuworks.HandlerRepairActivity;
import com.solletor.xuworks.NewGoodsListActivity;
import com.solletor.xuworks.NewOpenUserActivity;
import com.solletor.xuworks.WeightNewGoodsListActivity;

/**
 * 下订单: the customer chosen in GetInfoActivity (or just saved by NewOpenUserActivity), as stored,
 * with the way of ordering that PersonaFragment.order_type_weight sets ("1" by weight, else by
 * bottle), which opens that way's goods list. "修改客户信息" edits the customer (NewOpenUserActivity
 * "old"), which comes back here.
 */
public class DownOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_order_layout);
        setTitle("下订单");
        String user_type = (String) SPUtils.get(this, "user_type", "");
        // Any user_type other than "1" or "2", including an empty or missing value, is labelled
        // 工业用户.
        String type_name = user_type.equals("1") ? "居民用户" : user_type.equals("2") ? "商业用户" : "工业用户";
        ((TextView) findViewById(R.id.tv_downorder_name)).setText(SPUtils.get(this, "oldUserName", "") + "(" + type_name + ")");
        ((TextView) findViewById(R.id.tv_downorder_phone)).setText((String) SPUtils.get(this, "oldUserMobile", ""));
        ((TextView) findViewById(R.id.tv_downorder_address)).setText((String) SPUtils.get(this, "oldUserAddress", ""));
        ((TextView) findViewById(R.id.tv_downorder_balance)).setText("余额: ￥" + SPUtils.get(this, "balance", ""));
        ((TextView) findViewById(R.id.tv_downorder_debt)).setText("欠款: ￥" + SPUtils.get(this, "userdebt", ""));
        ((TextView) findViewById(R.id.tv_downorder_way)).setText("1".equals(PersonaFragment.order_type_weight) ? "按重量下单" : "按瓶下单");
        findViewById(R.id.tv_downorder_way).setOnClickListener(this);
        findViewById(R.id.tv_downorder_edit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back area and right-hand button still go through the base handler; the two ids below
        // are not handled there.
        super.onClick(v);
        if (v.getId() == R.id.tv_downorder_edit) {
            startActivity(new Intent(this, NewOpenUserActivity.class).putExtra("status", "old"));
            // Finishing drops this instance, whose fields were read once in onCreate.
            finish();
        } else if (v.getId() == R.id.tv_downorder_way) {
            HandlerRepairActivity.repairorder = "0"; // an ordinary order, not a repair's accessory order
            // The weight flag is read again at click time, so a change made since onCreate picks
            // the list even if the label shows the older way.
            startActivity(new Intent(this, "1".equals(PersonaFragment.order_type_weight)
                    ? WeightNewGoodsListActivity.class : NewGoodsListActivity.class));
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
