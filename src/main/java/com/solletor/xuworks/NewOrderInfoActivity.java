/*
 * Shows one customer order and offers bargaining over it. getData posts ordersn, kid and the
 * stored shipper credentials to khorderinfo. sendResult fills the header and amounts, rebuilds the
 * static goods list, and calls setSure and Setjump only after that list is built. getjump opens
 * ChangeActivity for a result, and onActivityResult with result code 3 shows the order lines and
 * the returned changed lines in a ChangeFragment, along with the difference in money.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Orderdeail;
import com.solletor.fragment.ChangeFragment;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.view.CustomListView;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情: the order "ordersn" of the customer "kid" as the server stored it — the customer,
 * the goods lines and the amounts. The lines stay in the static list for the bargaining screen
 * (议价, ChangeActivity "goods"), whose result shows as ChangeFragment's table and the difference.
 */
public class NewOrderInfoActivity extends BaseActivity implements HttpUtil.ParserData, BaseActivity.jump {

    /** The goods lines of the order shown last. */
    public static List<Orderdeail> list = new ArrayList<Orderdeail>();
    private String ordersn;
    private String kid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neworderinfo_layout);
        setTitle("订单详情");
        // Both extras come from the caller and are posted unchanged.
        ordersn = getIntent().getStringExtra("ordersn");
        kid = getIntent().getStringExtra("kid");
        getData();
    }

    private void getData() {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        RequestParams params = new RequestParams("https://api.example/mbapp/appworks/khorderinfo");
        params.addBodyParameter("ordersn", ordersn);
        params.addBodyParameter("kid", kid);
        params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
        params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
        // Request code 0 and a label that goes to HttpUtil along with the request.
        httpUtil.PostHttp(params, 0, "订单详情");
    }

    @Override
    public void sendResult(String result, int what) {
        try {
            JSONObject object = new JSONObject(result);
            // On a code other than 1, the message is toasted and the fields keep their layout
            // text; the bargaining action is never set up.
            if (object.getInt("resultCode") != 1) {
                ToastUtil.showToast(this, object.getString("resultInfo"));
                return;
            }
            JSONObject info = object.getJSONObject("resultInfo");
            setText(R.id.tv_orderinfo_ordersn, "订单号: " + info.getString("ordersn"));
            String user_type = info.getString("user_type");
            setText(R.id.tv_orderinfo_name, info.getString("username")
                    + (user_type.equals("1") ? "(居民)" : user_type.equals("2") ? "(商业)" : "(工业)"));
            setText(R.id.tv_orderinfo_phone, info.getString("mobile"));
            setText(R.id.tv_orderinfo_address, info.getString("address"));
            setText(R.id.tv_orderinfo_time, "下单时间: " + info.getString("time"));
            setText(R.id.tv_orderinfo_money, "￥" + info.getString("money"));
            setText(R.id.tv_orderinfo_yhmoney, "-￥" + info.getString("yh_money"));
            setText(R.id.tv_orderinfo_paymoney, "￥" + info.getString("pay_money"));
            // A new list is assigned instead of clearing the old one, so the static field always
            // points at the lines of the latest answer.
            list = new ArrayList<Orderdeail>();
            JSONArray goods = info.getJSONArray("goods");
            for (int i = 0; i < goods.length(); i++) {
                JSONObject line = goods.getJSONObject(i);
                // Constructor order is title, num, goods_price, goods_kind, norm_id, goods_type.
                list.add(new Orderdeail(line.getString("title"), line.getString("num"),
                        line.getString("goods_price"), line.getString("goods_kind"),
                        line.getString("norm_id"), line.getString("goods_type")));
            }
            CustomListView lv_goods = (CustomListView) findViewById(R.id.lv_orderinfo_goods);
            lv_goods.setAdapter(new CommonAdapter<Orderdeail>(this, list, R.layout.neworderinfo_item) {
                @Override
                public void convert(ViewHolder helper, Orderdeail item, int position) {
                    helper.setText(R.id.tv_orderinfo_title, item.getTitle());
                    helper.setText(R.id.tv_orderinfo_kind, "规格: " + item.getGoods_kind());
                    helper.setText(R.id.tv_orderinfo_price, "￥" + item.getGoods_price());
                    helper.setText(R.id.tv_orderinfo_num, "x" + item.getNum());
                }
            });
            setSure("议价");
            Setjump(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getjump() {
        // The "goods" type and request code 1; the answer comes back in onActivityResult.
        startActivityForResult(new Intent(this, ChangeActivity.class).putExtra("type", "goods"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 carries bargaining data. Other results, a back press included, leave
        // the screen as it is, so a code-3 result must come with data holding "cashjson".
        if (resultCode != 3) {
            return;
        }
        Bundle cash = data.getBundleExtra("cashjson");
        Bundle bundle = new Bundle();
        // The list can be stored as Serializable because sendResult builds it as an ArrayList.
        bundle.putSerializable("mData", (Serializable) list);
        bundle.putSerializable("mchange", cash.getSerializable("list"));
        ChangeFragment change = new ChangeFragment();
        change.setArguments(bundle);
        // replace means a second round of bargaining shows only the latest table.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_orderinfo_change, change).commit();
        findViewById(R.id.fl_orderinfo_change).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_orderinfo_change).setVisibility(View.VISIBLE);
        setText(R.id.tv_orderinfo_changemoney, "￥" + cash.getString("changemoney"));
    }

    /**
     * Fills one TextView by id; the id must exist in this layout.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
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
