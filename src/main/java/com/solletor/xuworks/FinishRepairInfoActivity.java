/*
 * Shows the details of one completed repair order, loaded from the server. onCreate sets up the
 * global image loader, reads the order id from the launching intent and calls init, which binds
 * the views and then calls getData. getData posts the id through HttpUtil with this activity
 * registered as the ParserData receiver, and HttpUtil passes the response text to sendResult.
 * sendResult parses the JSON and fills the text views. It also adds a thumbnail per image URL and
 * a tag chip per listed repair item, and the thumbnail click listeners share uri_list.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solletor.adapter.InfoAdapter;
import com.solletor.bean.Type;
import com.solletor.utils.HttpUtil;
import com.solletor.view.CustomListView;
import com.solletor.view.FlowLayout;
import com.solletor.view.ToastImage;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Implements HttpUtil.ParserData so that the HTTP helper hands the response back through
 * sendResult.
 */
public class FinishRepairInfoActivity extends BaseActivity implements HttpUtil.ParserData {
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_bxsn;
    private TextView tv_repairtime;
    private TextView tv_smtime;
    private TextView tv_beizhu;
    private TextView tv_getmony;
    private TextView tv_moneypeople;
    private TextView tv_finishcomment;
    private TextView tv_finishtime;
    private TextView tv_manger;
    private TextView tv_payway;
    private TextView tv_shouldmoney;
    private TextView tv_finishresult;
    private TextView tv_ordersn;
    /**
     * Receives one styled TextView chip for each string in the response's bxlist array.
     */
    private FlowLayout fl_bx;
    /**
     * Receives one 75dp square thumbnail for each URL in the response's imagelist array.
     */
    private LinearLayout ll_img;
    private CustomListView mlv_toast;
    private List<Type> list_toast;
    private InfoAdapter adapter;
    /**
     * Image URLs in the same order as the thumbnails; each thumbnail's tag is its index into this
     * list.
     */
    private ArrayList<String> uri_list;
    private ToastImage imgtoa;
    private HttpUtil httpUtil;
    /**
     * Value of the "id" extra, sent as the bxsn body parameter of the request.
     */
    private String numberid;
    private TextView tv_footmoney;
    private TextView tv_foottitle;
    /**
     * Inflated in init without a parent view; only its title text is set in this class.
     */
    private View foot;
    /**
     * The fields money, pay_money and pay_way are assigned only when the response has a non-empty
     * order_sn; otherwise they stay null when shown.
     */
    private String money;
    private String pay_money;
    private String pay_way;
    private LinearLayout ll_pj;
    private LinearLayout ll_info;
    private LinearLayout ll_points;
    private TextView tv_points;
    private List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finishrepair_layout);
        setTitle("已完成订单详情");
        // ImageLoader must be initialized before sendResult calls displayImage, and doing it
        // before init sends the request keeps that order.
        configImageLoader();
        // The intent must carry extras with an "id" string; getExtras() returning null would throw
        // here.
        numberid = getIntent().getExtras().getString("id");
        init();
    }

    private void init() {
        foot = LayoutInflater.from(this).inflate(R.layout.pay_item_foot_layout, null);
        ll_img = (LinearLayout) findViewById(R.id.ll_img_finish);
        fl_bx = (FlowLayout) findViewById(R.id.fl_finishrepair);
        tv_footmoney = foot.findViewById(R.id.tv_payfoot_total);
        tv_foottitle = foot.findViewById(R.id.tv_foot_title);
        tv_foottitle.setText("金额合计");
        tv_name = (TextView) findViewById(R.id.textView_olderName);
        tv_phone = (TextView) findViewById(R.id.textView_olderPhone);
        tv_address = (TextView) findViewById(R.id.textView_olderAddress);
        tv_bxsn = (TextView) findViewById(R.id.textView_repairinfo_numbers);
        tv_repairtime = (TextView) findViewById(R.id.textView_repairinfo_bxtime);
        tv_smtime = (TextView) findViewById(R.id.textView_repairinfo_smtime);
        tv_beizhu = (TextView) findViewById(R.id.textView_repairinfo_beizhu);
        tv_manger = (TextView) findViewById(R.id.tv_finish_manger);
        tv_finishtime = (TextView) findViewById(R.id.tv_finish_time);
        tv_finishcomment = (TextView) findViewById(R.id.textView_finish_comment);
        tv_ordersn = (TextView) findViewById(R.id.tv_finishinfo_numbers);
        tv_payway = (TextView) findViewById(R.id.tv_finishinfo_payway);
        tv_getmony = (TextView) findViewById(R.id.tv_finishinfo_money);
        tv_shouldmoney = (TextView) findViewById(R.id.tv_finishinfo_shouldpay);
        tv_moneypeople = (TextView) findViewById(R.id.tv_finishinfo_manger);
        tv_finishresult = (TextView) findViewById(R.id.tv_finishorder_result);
        ll_pj = (LinearLayout) findViewById(R.id.ll_finish_info_pj);
        ll_info = (LinearLayout) findViewById(R.id.ll_finish_payinfo);
        ll_points = (LinearLayout) findViewById(R.id.ll_finishrepair_points);
        tv_points = (TextView) findViewById(R.id.tv_finishinfo_points);
        mlv_toast = (CustomListView) findViewById(R.id.mylistview_finish_pj);
        // Sent last, after every view is bound, because sendResult writes into those views.
        getData();
    }

    private void getData() {
        // A fresh HttpUtil is made for each call, and this activity is registered as its result
        // receiver.
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        RequestParams params = new RequestParams("https://service.example/mbapp/apptype/orderinfo");
        params.addBodyParameter("bxsn", numberid);
        Log.e("安全检查列表", params.getStringParams().toString());
        // Request code 0 comes back as the second argument of sendResult, which does not branch on
        // it.
        httpUtil.PostHttp(params, 0);
    }

    /**
     * Click handling is passed on to BaseActivity.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }


    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Handler[] initHandler() {
        return null;
    }

    /**
     * Updates the UI only when resultCode is 1. Any missing key makes getString or getJSONArray
     * throw JSONException, which is caught below. Views set before the throw keep their values and
     * the rest stay as laid out.
     */
    @Override
    public void sendResult(String result, int i) {
        Log.e("已完成获取结果", result);

        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("resultCode");
            if (code == 1) {
                JSONObject obj = object.getJSONObject("resultInfo");
                String bxsn = obj.getString("bxsn");
                tv_bxsn.setText("订单号:" + bxsn);
                String name = obj.getString("username");
                String phone = obj.getString("mobile");
                String address = obj.getString("address");
                String finish_result = obj.getString("treatment_typename");
                String finish_time = obj.getString("treatment_time");
                String finish_comment = obj.getString("treatment");
                String user_type = obj.getString("user_type");
                String ordersn = obj.getString("order_sn");
                JSONArray imgarr = obj.getJSONArray("imagelist");
                // With an empty imagelist, uri_list stays null and no thumbnails or listeners are
                // created.
                if (imgarr.length() > 0) {
                    uri_list = new ArrayList<>();
                    for (int ii = 0; ii < imgarr.length(); ii++) {
                        uri_list.add(imgarr.getString(ii));
                        ImageView img = new ImageView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                FinishRepairInfoActivity.dip2px(this, 75), FinishRepairInfoActivity.dip2px(this, 75));
                        // The 20 left margin is in raw pixels, not dp, so the gap scales
                        // differently from the thumbnail size.
                        params.setMargins(20, 0, 0, 0);
                        ImageLoader.getInstance().displayImage(imgarr.getString(ii), img);
                        img.setLayoutParams(params);
                        // The index stored as the tag lets the shared listener find the matching
                        // URL; the (int) cast unboxes the Integer tag.
                        img.setTag(ii);
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        ll_img.addView(img, params);
                        img.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View view) {
                                // Each click builds a new ToastImage for the full-size image at
                                // that URL.
                                imgtoa = new ToastImage(FinishRepairInfoActivity.this,
                                        uri_list.get((int) view.getTag()));
                                imgtoa.builder().show();
                            }
                        });

                    }
                }


                // A non-empty order_sn means there is payment data to show; otherwise the payment
                // and parts sections are hidden.
                if (!TextUtils.isEmpty(ordersn)) {
                    String point=obj.getString("orderpoint");
                    // Only the exact string "0" hides the points row; any other value, such as
                    // "0.00", is displayed.
                    if(point.equals("0")){
                        ll_points.setVisibility(View.GONE);
                    }else{
                        tv_points.setText(point);
                    }
                    money = obj.getString("money");
                    pay_money = obj.getString("pay_money");
                    pay_way = obj.getString("orderpaytype");
                    JSONArray arrayinfo = obj.getJSONArray("orderinfo");
                    // Each orderinfo entry becomes a Type built as (price, name, count), in that
                    // argument order, which InfoAdapter then lists.
                    list_toast = new ArrayList<>();
                    for (int i1 = 0; i1 < arrayinfo.length(); i1++) {
                        JSONObject objinfo = arrayinfo.getJSONObject(i1);
                        String title = objinfo.getString("goods_name");
                        String price = objinfo.getString("goods_price");
                        String num = objinfo.getString("goods_num");
                        list_toast.add(new Type(price, title, num));
                    }
                    adapter = new InfoAdapter(FinishRepairInfoActivity.this, list_toast);
                    mlv_toast.setAdapter(adapter);
                } else {
                    ll_info.setVisibility(View.GONE);
                    ll_pj.setVisibility(View.GONE);
                }


                tv_address.setText(address);
                // "1" adds the residential suffix and "2" the commercial one; any other value,
                // including an empty one, falls through to the industrial suffix.
                if (user_type.equals("1")) {
                    tv_name.setText(name + "(居民)");
                } else if (user_type.equals("2")) {
                    tv_name.setText(name + "(商业)");
                } else {
                    tv_name.setText(name + "(工业)");
                }
                tv_phone.setText(phone);
                tv_finishtime.setText(finish_time);
                tv_finishcomment.setText("说明: " + finish_comment);
                tv_ordersn.setText(ordersn);
                tv_payway.setText(pay_way);
                tv_shouldmoney.setText(money);
                tv_getmony.setText(pay_money);
                // An empty treatment type name is replaced by a placeholder text.
                if (TextUtils.isEmpty(finish_result)) {
                    tv_finishresult.setText("暂无");
                } else {
                    tv_finishresult.setText(finish_result);
                }
                String bxtime = obj.getString("time");
                String smtime = obj.getString("good_time");
                String bxcomment = obj.getString("comment");
                // The same treatment_user value fills both the payee and the handler views.
                String manger = obj.getString("treatment_user");
                tv_moneypeople.setText(manger);
                tv_repairtime.setText(bxtime);
                tv_beizhu.setText(bxcomment);
                tv_smtime.setText(smtime);
                tv_manger.setText(manger);
                // Each bxlist string becomes a chip whose tag is its index in the array.
                JSONArray array = obj.getJSONArray("bxlist");
                list = new ArrayList<>();
                for (int ii = 0; ii < array.length(); ii++) {
                    TextView tv = new TextView(this);
                    tv.setText(array.getString(ii));
                    tv.setTag(ii);
                    tv.setTextColor(Color.parseColor("#2f88ff"));
                    // The chip text size is set in dp units, so it does not follow the user's font
                    // scale.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins and padding here are raw pixels, not converted through dip2px.
                    params.setMargins(10, 10, 10, 10);
                    tv.setBackgroundResource(R.drawable.repair_selecter);
                    tv.setPadding(10, 10, 10, 10);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(params);
                    fl_bx.addView(tv, params);
                }


            }
        } catch (JSONException e) {
            // Parse errors are only printed, and the user sees no message.
            e.printStackTrace();
        }

    }

    // 将dip值按屏幕密度换算为像素
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 75dp at
        // density 1.5 gives 112.5+0.5 = 113.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * Inverse of sp2px, using the font scale so that the user's text size setting counts: 42px at
     * scaledDensity 3.0 gives 14+0.5 = 14.5, cast to 14.
     */
    public static int px2sp(Context t, float px) {
        float fontScale = t.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / fontScale + 0.5f);
    }

    /**
     * 14sp at scaledDensity 2.0 gives 28+0.5 = 28.5, which the cast truncates to 28.
     */
    public static int sp2px(Context constext, float spValue) {
        final float fontScale = constext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    @SuppressWarnings("deprecation")
    private void configImageLoader() {
        // The same drawable is shown while loading, for an empty URI and on failure, and loaded
        // images are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.logoruiqi)
                .showImageForEmptyUri(R.drawable.logoruiqi).showImageOnFail(R.drawable.logoruiqi).cacheInMemory(true)
                .cacheOnDisc(true).build();
        // LIFO queueing loads the most recently requested image first, and threads run below
        // normal priority. Only one decoded size per URI is kept in memory, and disk cache files
        // are named by the MD5 hash of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

}
