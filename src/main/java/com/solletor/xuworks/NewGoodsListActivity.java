/*
 * Lets the user pick goods for a new order. It requests the shop's item list once, sorts the
 * entries into bottles, accessories and others by their type field, and shows one list at a time
 * in a ListView chosen by the radio group. Tapping an item's cart icon raises the static num and
 * adds the item once to the public static selectgoodsList, which init resets whenever the activity
 * is created. The cart icon opens NewGoodsCarActivity. In repair mode, read from
 * HandlerRepairActivity.repairorder, the bottle button is hidden and accessories are shown
 * instead.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Type;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.view.AlertDialogYq;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 创建订单中的物品选择
 */
public class NewGoodsListActivity extends BaseActivity implements HttpUtil.ParserData, AlertDialogYq.Next {

    private ListView lv_goods;
    private List<Type> newgoodsList;
    private List<Type> newpjList;
    private List<Type> otherList;
    /**
     * Holds the same Type objects as the three lists, so a count changed on an item is seen
     * through both.
     */
    public static List<Type> selectgoodsList;
    /**
     * Counts taps on cart icons, not distinct items: adding one item three times makes it 3, while
     * selectgoodsList gains one entry.
     */
    public static int num = 0;
    private TextView tv_num;

    private CommonAdapter<Type> adapter;
    private HttpUtil httpUtil;
    private ProgressDialog pd;
    private RadioButton rb_goods;
    private RadioGroup rgGroup;
    private String type = "1";//1为散瓶,2为配件，3为其他
    private ImageView img_listcar;
    private LinearLayout ll_car;
    private LinearLayout ll_nodata;
    private AlertDialogYq dialog_yq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newgoods_list_activity);
        newgoodsList = new ArrayList<>();
        newpjList = new ArrayList<>();
        otherList = new ArrayList<>();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge from the static count each time the screen returns to the front, so
        // it matches num even if num changed while another screen was on top.
        tv_num.setText(num + "");
    }

    private void init() {
        setTitle("创建订单");
        // Both num and selectgoodsList are static and would otherwise keep the previous order's
        // picks. Resetting them here starts each order empty.
        num = 0;
        pd = new ProgressDialog(this);
        pd.setTitle("正在加载...");
        lv_goods = (ListView) findViewById(R.id.listView_newgoods);
        selectgoodsList = new ArrayList<>();
        tv_num = (TextView) findViewById(R.id.textView_newgoodsnum);
        img_listcar = (ImageView) findViewById(R.id.imageView1);
        img_listcar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The cart opens only when at least one item was picked. Otherwise a toast asks
                // the user to add goods.
                if (selectgoodsList.size() > 0) {
                    Intent car = new Intent(NewGoodsListActivity.this, NewGoodsCarActivity.class);
                    startActivity(car);
                } else {
                    ToastUtil.showToast(NewGoodsListActivity.this, "请添加商品到购物车");
                }

            }
        });
        ll_car = (LinearLayout) findViewById(R.id.ll_car);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        // The request goes out before the radio group is set up. Its reply is handled in
        // sendResult, because getGass registers this activity through setParserData.
        getGass();

        rgGroup = (RadioGroup) findViewById(R.id.radioGroup_main);
        rb_goods = (RadioButton) findViewById(R.id.radio0);

        // In repair mode only accessories apply, so the bottle button is hidden. sendResult checks
        // the same flag to pick the list shown first.
        if (HandlerRepairActivity.repairorder.equals("1")) {
            rb_goods.setVisibility(View.GONE);
            type = "2";
        }

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio0:
                        type = "1";
                        // Switching tabs rebuilds the adapter over the stored list without a new
                        // request. The Type objects keep their picked state across switches.
                        setData(newgoodsList);
                        break;
                    case R.id.radio1:
                        type = "2";
                        setData(newpjList);
                        break;
                    case R.id.radio2:
                        type = "3";
                        setData(otherList);
                        break;
                }
            }
        });

    }

    /*
    获取所有物品列表
    */
    private void getGass() {
        pd.show();
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        RequestParams params = new RequestParams("https://api.example/mbapp/apptype/bottletype");
        // Shop, user type and kid come from saved preferences and fall back to empty strings when
        // unset.
        params.addBodyParameter("shop_id", (String) SPUtils.get(NewGoodsListActivity.this, "shop_id", ""));
        params.addBodyParameter("user_type", (String) SPUtils.get(NewGoodsListActivity.this, "user_type", ""));
        params.addBodyParameter("kid", (String) SPUtils.get(NewGoodsListActivity.this, "kid", ""));
        Log.e("lll_获取订气列表", params.getStringParams().toString());
        // Uses request code 0. sendResult does not check it, so every reply is parsed as this
        // list.
        httpUtil.PostHttp(params, 0);
    }

    @Override
    public Handler[] initHandler() {
        return null;
    }


    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void sendResult(String result, int requestStatus) {
        Log.e("lll", result);
        // The progress dialog shown in getGass is dismissed before parsing, so it closes even when
        // the reply is not valid JSON.
        pd.dismiss();
        try {
            JSONObject obj = new JSONObject(result);
            int resultCode = obj.getInt("resultCode");
            // Any resultCode other than 1 leaves the lists empty and calls no setData, so no list
            // is shown.
            if (resultCode == 1) {
                JSONArray array = obj.getJSONArray("resultInfo");
                // Items are appended, so the lists would hold duplicates if this reply arrived
                // twice. A missing field throws JSONException, which stops the loop and skips
                // setData while keeping the items parsed before it.
                for (int j = 0; j < array.length(); j++) {
                    JSONObject object = array.getJSONObject(j);
                    // Type "2" goes to the accessory list, "1" to the bottle list and anything
                    // else to otherList. All three branches build identical Type objects.
                    if (object.getString("type").equals("2")) {
                        String bottle_name = object.getString("typename");
                        String price = object.getString("price");//气价
                        String id = object.getString("id");//气的id
                        String norm_id = object.getString("norm_id");//规格的id
                        // This local shadows the type field, so parsing never changes the field.
                        String type = object.getString("type");
                        String name = object.getString("name");//气名
                        String image = object.getString("image");//气图片
                        String yj_price = object.getString("yj_price");//押金价格
                        newpjList.add(new Type(price, bottle_name, "1", id, norm_id,
                                type, bottle_name, name, yj_price, "0", image, "0"));//第二位是规格名
                    } else if (object.getString("type").equals("1")) {
                        String bottle_name = object.getString("typename");
                        String price = object.getString("price");//气价
                        String id = object.getString("id");//气的id
                        String norm_id = object.getString("norm_id");//规格的id
                        String type = object.getString("type");
                        String name = object.getString("name");//气名
                        String image = object.getString("image");//气图片
                        String yj_price = object.getString("yj_price");//押金价格
                        newgoodsList.add(new Type(price, bottle_name, "1", id, norm_id,
                                type, bottle_name, name, yj_price, "0", image, "0"));//第二位是规格名
                    } else {
                        String bottle_name = object.getString("typename");
                        String price = object.getString("price");//气价
                        String id = object.getString("id");//气的id
                        String norm_id = object.getString("norm_id");//规格的id
                        String type = object.getString("type");
                        String name = object.getString("name");//气名
                        String image = object.getString("image");//气图片
                        String yj_price = object.getString("yj_price");//押金价格
                        otherList.add(new Type(price, bottle_name, "1", id, norm_id,
                                type, bottle_name, name, yj_price, "0", image, "0"));//第二位是规格名
                    }

                }
                Log.e("获取其他的数量", newpjList.size() + "");
                // The first list shown follows repair mode, matching the bottle button hidden in
                // init.
                if (HandlerRepairActivity.repairorder.equals("1")) {
                    setData(newpjList);
                } else {
                    setData(newgoodsList);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void NextCallback(double dialog_money, AlertDialogYq.Next next) {

    }


    public void setData(final List<Type> list) {
        // An empty list shows the no-data layout and hides the cart bar. A non-empty list does the
        // reverse.
        if (list.size() > 0) {
            ll_nodata.setVisibility(View.GONE);
            ll_car.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.VISIBLE);
            ll_car.setVisibility(View.GONE);
        }

        // A new adapter replaces the old one on every call, so rows are rebuilt from the given
        // list.
        adapter = new CommonAdapter<Type>(NewGoodsListActivity.this, list, R.layout.newgoods_item) {

            @Override
            public void convert(ViewHolder helper, final Type item, int position) {
                helper.setText(R.id.tv_newgoods_name, item.getName());
                helper.setText(R.id.tv_newgoods_type, "规格: " + item.getBottle_name());

                helper.setText(R.id.tv_newgoods_money, "￥" + item.getPrice());
                // yj_price must be numeric or parseDouble throws. A deposit above zero, such as
                // "30", shows as 押金￥30, while "0" leaves the field blank.
                if (Double.parseDouble(item.getYj_price()) > 0) {
                    helper.setText(R.id.tv_newgoods_price, "押金￥" + item.getYj_price());
                } else {
                    helper.setText(R.id.tv_newgoods_price, "");
                }

                // The image URL from the reply is read back through getTag.
                helper.setImageUrl(R.id.imageView_goodsphoto, item.getTag());

                helper.getView(R.id.imageView_newgoods_car).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The first tap on an item adds it to selectgoodsList and sets its gpnum
                        // to "1". Later taps add one to the item's num instead, so three taps
                        // raise the badge by three and the item's num by two.
                        num++;
                        tv_num.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(NewGoodsListActivity.this, "商品添加成功");
                        if (item.getGpnum().equals("0")) {
                            selectgoodsList.add(item);
                            item.setGpnum("1");
                        } else {
                            // num is kept as a string and parsed on each tap, so a non-numeric
                            // value would throw NumberFormatException.
                            item.setNum((Integer.parseInt(item.getNum()) + 1) + "");
                        }
                        tv_num.setText(num + "");
                    }
                });
            }
        };
        lv_goods.setAdapter(adapter);
    }

    void open() {
        dialog_yq = new AlertDialogYq(this, "", "", "");

        dialog_yq.setfirst(NewGoodsListActivity.this);
        dialog_yq.builder().show();
    }

}
