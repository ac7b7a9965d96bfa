/*
 * Settles a batch of returned bottles held in the static NfcActivity.mDataBottle. It shows their
 * count and refund totals, lets the deposit be bargained and deposit arrears be chosen in child
 * screens, then posts everything to the return endpoint. onCreate reads the gas and deposit totals
 * from the "bundle" extra. onActivityResult folds the bargain and the arrears choice into fields
 * that commint later sends. On an accepted answer, each bottle's deposit is saved locally under
 * the new order number, the shared bottle list is cleared and the photo screen opens for that
 * order.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.application.WorksApplication;
import com.solletor.bean.Type;
import com.solletor.bean.Weight;
import com.solletor.db.DbYJList;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.works.BaseActivity;
import com.solletor.works.NfcActivity;
import com.solletor.works.R;
import com.solletor.works.WeightActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Settles the bottles a customer returns (NfcActivity.mDataBottle): the gas total ("yuqi") and the
 * deposit total ("weight") it is given in Bundle "bundle", the deposits open to bargaining
 * (ChangeActivity "cash", result 3) and the customer's deposit arrears it settles (SelectQkActivity,
 * result 1). Submitting posts backbottle; the refunded deposits wait in DbYJList for the deposit
 * slip, which OrderPhotoActivity uploads next.
 */
public class XuBottleGassCommint extends BaseActivity implements HttpUtil.ParserData, HttpUtil.PostError {
    private TextView tv_num, tv_yuqi, tv_yj, tv_total, tv_commint, tv_qk;
    /**
     * yuqi is the remaining-gas refund and deposit is the deposit total as handed in; neither
     * changes after onCreate. yj_refund is the deposit that is shown and sent. It starts equal to
     * deposit and is moved only by a bargain.
     */
    private double yuqi, deposit, yj_refund;
    private List<Type> deposits;
    /**
     * Both stay null until their child screen returns, and commint adds each one to the request
     * only when it is set.
     */
    private String change_json, qk_data;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xu_bottle_gass_commint_layout);
        setTitle("退瓶结算");
        pd = new ProgressDialog(this);
        pd.setMessage("提交中...");
        pd.setCanceledOnTouchOutside(false);
        // getBundleExtra returns null when the extra is absent, so callers must pass "bundle" with
        // "yuqi" and "weight".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        yuqi = bundle.getDouble("yuqi");
        deposit = bundle.getDouble("weight");
        yj_refund = deposit;
        tv_num = (TextView) findViewById(R.id.tv_xu_bottle_num);
        tv_yuqi = (TextView) findViewById(R.id.tv_xu_yuqi);
        tv_yj = (TextView) findViewById(R.id.tv_xu_yj);
        tv_total = (TextView) findViewById(R.id.tv_xu_total);
        tv_commint = (TextView) findViewById(R.id.tv_xu_commint);
        tv_qk = (TextView) findViewById(R.id.tv_xu_qk);
        tv_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1. onActivityResult tells answers apart by the result code the
                // child sets, not by this request code.
                startActivityForResult(new Intent(XuBottleGassCommint.this, SelectQkActivity.class), 1);
            }
        });
        findViewById(R.id.tv_xu_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bargain();
            }
        });
        tv_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commint();
            }
        });
        showMoney();
    }

    /**
     * Redrawn on start and after each bargain, so the labels always reflect the current yj_refund.
     */
    private void showMoney() {
        // The pattern gives two decimals and at least one integer digit: 3 shows as "3.00", and
        // yuqi 12.5 plus yj_refund 100 gives a total of "112.50".
        DecimalFormat format = new DecimalFormat("##0.00");
        tv_num.setText("退瓶数量:" + NfcActivity.mDataBottle.size());
        tv_yuqi.setText("余气金额:￥" + format.format(yuqi));
        tv_yj.setText("退押金:￥" + format.format(yj_refund));
        tv_total.setText("合计退款:￥" + format.format(yuqi + yj_refund));
    }

    /** One deposit line per bottle (spec, 1, its deposit); the lines are kept, so a second bargain goes on from the first. */
    private void bargain() {
        if (deposits == null) {
            deposits = new ArrayList<Type>();
            for (Weight bottle : NfcActivity.mDataBottle) {
                Type line = new Type();
                line.setName(bottle.getYj());
                line.setNum("1");
                line.setPrice(bottle.getYj_money());
                line.setYj_price(bottle.getYj_money());
                deposits.add(line);
            }
        }
        // The lines are passed through a static field of WeightActivity rather than the intent.
        // The reference itself is assigned, so ChangeActivity works on these same Type objects.
        WeightActivity.yjlistt = deposits;
        Intent change = new Intent(this, ChangeActivity.class);
        change.putExtra("type", "cash");
        startActivityForResult(change, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 3 and 1 with data are used. A child closed any other way leaves the
        // bargain, arrears and labels as they were.
        if (resultCode == 3 && data != null) {
            Bundle cash = data.getBundleExtra("cashjson");
            // changemoney is added to the original deposit, not to the current yj_refund, so
            // bargains do not pile up. With deposit 200, a changemoney of "-30" gives 170, and a
            // later "-50" gives 150, not 120.
            yj_refund = deposit + Double.parseDouble(cash.getString("changemoney"));
            change_json = cash.getString("changejson");
            showMoney();
        } else if (resultCode == 1 && data != null) {
            // The raw JSON text is kept as it arrived, to send as qk_data. The loop below only
            // sums "money" for the label, and that sum is not added to the refund total.
            qk_data = data.getBundleExtra("bundle").getString("data");
            try {
                JSONArray chosen = new JSONArray(qk_data);
                double money = 0;
                for (int i = 0; i < chosen.length(); i++) {
                    money += chosen.getJSONObject(i).getDouble("money");
                }
                // For example, two entries with money 50 and 25.5 show "2笔 ￥75.50".
                tv_qk.setText("押金欠款:" + chosen.length() + "笔 ￥" + new DecimalFormat("##0.00").format(money));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void commint() {
        // The button is disabled before posting so a second tap cannot send the batch twice. A
        // refused answer in sendResult and a failed post in saveResult both enable it again.
        tv_commint.setEnabled(false);
        pd.show();
        JSONArray bottles = new JSONArray();
        try {
            for (Weight bottle : NfcActivity.mDataBottle) {
                // Each bottle's "number" is taken from getStatus, the same value later stored in
                // DbYJList for that bottle.
                bottles.put(new JSONObject().put("number", bottle.getStatus()).put("xinpian", bottle.getXinpian())
                        .put("norm_id", bottle.getYj()).put("yj_money", bottle.getYj_money())
                        .put("gass_price", bottle.getGass_price()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.setPostError(this);
        RequestParams params = new RequestParams("https://server.example/mbapp/appworks/backbottle");
        // The connect timeout is 10 000 ms.
        params.setConnectTimeout(10 * 1000);
        params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
        params.addBodyParameter("kid", (String) SPUtils.get(this, "kid", ""));
        params.addBodyParameter("shop_id", (String) SPUtils.get(this, "shop_id", ""));
        // The shipper fields fall back to "error" when they are missing from preferences, unlike
        // token, kid and shop_id, which fall back to "".
        params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
        params.addBodyParameter("shipper_name", (String) SPUtils.get(this, "shipper_name", "error"));
        params.addBodyParameter("bottle_data", bottles.toString());
        params.addBodyParameter("yuqi", yuqi + "");
        // The refund is sent by string concatenation of the double, so 170 goes out as "170.0".
        params.addBodyParameter("deposit", yj_refund + "");
        if (change_json != null) {
            params.addBodyParameter("change_json", change_json);
        }
        if (qk_data != null) {
            params.addBodyParameter("qk_data", qk_data);
        }
        httpUtil.PostHttp(params, 0, "退瓶提交");
    }

    @Override
    public void sendResult(String result, int what) {
        // The progress dialog is dismissed on every answer, before any parsing.
        pd.dismiss();
        try {
            JSONObject object = new JSONObject(result);
            // Refused: the server's resultInfo is shown and the batch stays in place for another
            // try.
            if (object.getInt("resultCode") != 1) {
                tv_commint.setEnabled(true);
                Toast.makeText(this, object.getString("resultInfo"), Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject info = object.getJSONObject("resultInfo");
            String order_sn = info.getString("order_sn");
            SPUtils.put(this, "usercash", info.getString("pay_money"));
            // One DbYJList row is saved per returned bottle, keyed by the new order_sn. This must
            // run before the clear below, because mDataBottle is the only place the batch is held.
            for (Weight bottle : NfcActivity.mDataBottle) {
                WorksApplication.getInstance().getDB().save(new DbYJList(order_sn, bottle.getStatus(), bottle.getYj_money()));
            }
            // Clearing the shared static list ends this batch, so the next return starts empty.
            NfcActivity.mDataBottle.clear();
            Intent photo = new Intent(this, OrderPhotoActivity.class);
            photo.putExtra("order", order_sn);
            startActivity(photo);
            // Finishing this screen means back from the photo screen does not land here.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveResult() {
        // A failed post skips parsing. The button is re-enabled so the same batch can be sent
        // again.
        pd.dismiss();
        tv_commint.setEnabled(true);
        Toast.makeText(this, "网络状况差请稍后再试", Toast.LENGTH_LONG).show();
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
