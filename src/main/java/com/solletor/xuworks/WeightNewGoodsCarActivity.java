/*
 * Shows a cart built on the static selectgoodsList of WeightNewGoodsListActivity, where the user
 * selects, counts and deletes entries, then posts the selected entries as an order. onCreate first
 * merges duplicate entries in getData, then init wires the list, its adapter and the buttons.
 * Every edit ends in getMoney, which recomputes the total, the weight and the selected count.
 * Submitting needs num above zero and goes through the XuDialog confirm callback before Commint
 * sends the request, and sendResult or saveResult closes the progress dialog. The first_enter flag
 * blocks a second submission until a failure resets it.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Type;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.MyActivityManager;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.utils.XuDialog;
import com.solletor.view.SwipeMenu;
import com.solletor.view.SwipeMenuCreator;
import com.solletor.view.SwipeMenuItem;
import com.solletor.view.SwipeMenuListView;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Implements the HttpUtil callbacks so sendResult and saveResult receive the order request's
 * outcome, and the XuDialog callbacks so the confirm dialog can start Commint.
 */
public class WeightNewGoodsCarActivity extends BaseActivity implements HttpUtil.ParserData, HttpUtil.PostError, XuDialog.Yes, XuDialog.No {
    @Override
    public Activity getActivity() {
        return null;
    }
    @Override
    public Handler[] initHandler() {
        return null;
    }
    private ProgressDialog pd;
    private HttpUtil httpUtil;
    private SwipeMenuListView lv_goodscar;
    private CommonAdapter<Type> adapter_car;
    private TextView tv_money,tv_commint;
    /**
     * Total of the selected entries, rebuilt from zero by each getMoney call and shown rounded to
     * one decimal in tv_money.
     */
    private double money = 0D;
    /**
     * Summed kilograms (count times bottle_name) of selected type "8" entries, passed on to the
     * pay screen.
     */
    private double weight = 0D;
    /**
     * Price of the last selected type "8" entry seen by getMoney; stays null if none is selected.
     */
    private String price;
    private double pj_money=0D;
    /**
     * Entries with flag "0" and a count other than "0", collected when the submit button is
     * pressed and sent as the order data.
     */
    private List<Type>list_toast;
    /**
     * Sum of the counts of selected entries; submission is refused while it is zero.
     */
    private int num = 0;
    /**
     * True while a submission may start; XuCallback clears it and failures set it again, so a
     * second confirm cannot post the order twice.
     */
    boolean first_enter = true;
    /**
     * Picks the screen after a successful order: "0" opens the order info screen, anything else
     * the pay screen; getJsonData overwrites it.
     */
    private String jump_order = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weightnewgoodscar_layout);
        // Runs before init so the adapter and the first getMoney already see the merged list.
        getData();
        init();
    }
    private void init(){
        setTitle("购物车");
        // Registers this activity as both callbacks of the shared XuDialog instance, which must
        // happen before the submit button calls show.
        XuDialog.getInstance().setno(this);
        XuDialog.getInstance().setyes(this);
        pd = new ProgressDialog(this);
        lv_goodscar = (SwipeMenuListView)findViewById(R.id.listView_newgoos_car);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                // 90 dp converted to pixels for the current screen.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.lajitong_xhdpi);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_goodscar.setMenuCreator(creator);
        lv_goodscar.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Index 0 is the only menu item, the delete; it removes the entry from the
                        // shared static list itself, then refreshes the rows and totals.
                        WeightNewGoodsListActivity.selectgoodsList.remove(position);
                        adapter_car.notifyDataSetChanged();
                        getMoney();
                        break;
                }
            }
        });
        tv_money = (TextView)findViewById(R.id.tv_newgoodscar_money);
        tv_commint = (TextView)findViewById(R.id.tv_newgoods_commint);
        tv_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // num counts only selected entries, so this fails when every entry is deselected
                // or all selected counts are zero.
                if(num>0) {
                    list_toast = new ArrayList<>();
                    for (int i = 0; i < WeightNewGoodsListActivity.selectgoodsList.size(); i++) {
                        // Flag "0" marks a selected entry; selected entries whose count is "0" are
                        // left out of the order.
                        if (WeightNewGoodsListActivity.selectgoodsList.get(i).getFlag().equals("0")&&!WeightNewGoodsListActivity.selectgoodsList.get(i).getNum().equals("0")) {
                            list_toast.add(WeightNewGoodsListActivity.selectgoodsList.get(i));
                        }
                    }
                    // Only asks for confirmation; the request is sent from XuCallback.
                    XuDialog.getInstance().show(WeightNewGoodsCarActivity.this, "是否提交", 1);
                }else{
                    ToastUtil.showToast(WeightNewGoodsCarActivity.this,"请选择商品");
                }


            }
        });
        adapter_car = new CommonAdapter<Type>(this, WeightNewGoodsListActivity.selectgoodsList, R.layout.newgoodscar_item) {
            @Override
            public void convert(ViewHolder helper, final Type item, int position) {
                helper.setText(R.id.tv_newgoodscar_num, item.getNum());
                helper.setText(R.id.tv_newgoods_name, item.getName());
                // For type "8" bottle_name holds a weight in kilograms, which getMoney also
                // multiplies into the price; for other types it is shown as a spec.
                if(item.getType().equals("8")){
                    helper.setText(R.id.tv_newgoods_type,"重量: " + item.getBottle_name()+"kg");
                }else{
                    helper.setText(R.id.tv_newgoods_type,"规格: " + item.getBottle_name());
                }
                helper.setText(R.id.tv_newgoods_money,"\uFFE5"+item.getPrice());
                helper.setText(R.id.tv_newgoods_price,"基准价\uFFE5"+item.getPrice());
                helper.setImageUrl(R.id.imageView_goodsphoto, item.getTag());
                helper.setCheckBox(R.id.checkBox_newgoodsselect, item.getFlag());
                helper.getView(R.id.checkBox_newgoodsselect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between flag "0" (selected) and "1"; each change refreshes the
                        // rows and totals.
                        if (item.getFlag().equals("0")) {
                            item.setFlag("1");
                            adapter_car.notifyDataSetChanged();
                            getMoney();
                        } else {
                            item.setFlag("0");
                            adapter_car.notifyDataSetChanged();
                            getMoney();
                        }
                    }
                });
                helper.getView(R.id.imageView_newgoods_reduce).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At zero the count stays and the entry is only deselected; otherwise the
                        // count drops by one, and reaching zero also deselects it, which takes it
                        // out of the totals.
                        if (item.getNum().equals("0")) {
                            item.setFlag("1");
                            adapter_car.notifyDataSetChanged();
                            getMoney();
                        } else {
                            if(Integer.parseInt(item.getNum()) - 1 == 0){
                                item.setFlag("1");
                            }
                            item.setNum(Integer.parseInt(item.getNum()) - 1 + "");
                            adapter_car.notifyDataSetChanged();
                            getMoney();
                        }
                    }
                });
                helper.getView(R.id.imageView_newgoods_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding always selects the entry, so a deselected row is counted again.
                        item.setNum(Integer.parseInt(item.getNum()) + 1 + "");
                        item.setFlag("0");
                        adapter_car.notifyDataSetChanged();
                        getMoney();
                    }
                });
                helper.getView(R.id.imageView_goodsphoto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        };
        lv_goodscar.setAdapter(adapter_car);
        lv_goodscar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("获取点击事件","111111");
            }
        });
        // Fills tv_money once the list is ready, which needs tv_money to be assigned first.
        getMoney();
    }
    /**
     * Walks the shared list once, resetting money, weight and num first so repeated calls do not
     * accumulate. Every entry adds to car_num, which is published to
     * WeightNewGoodsListActivity.num, while only flag "0" entries add to num and money. Example: a
     * type "8" entry with price 5.0, count 2 and bottle_name 15 adds 150 to money and 30 to
     * weight. Another entry with price 3.5 and count 4 adds 14, so tv_money shows 164.0.
     */
    public void getMoney(){
        money = 0D;
        weight = 0D;
        num = 0;
        int car_num = 0;
        for(int i =0;i<WeightNewGoodsListActivity.selectgoodsList.size();i++){
            // A count that is not an integer string makes parseInt throw here.
            car_num = car_num+Integer.parseInt(WeightNewGoodsListActivity.selectgoodsList.get(i).getNum());
            if(WeightNewGoodsListActivity.selectgoodsList.get(i).getFlag().equals("0")){
                num = num + Integer.parseInt(WeightNewGoodsListActivity.selectgoodsList.get(i).getNum());
                if(WeightNewGoodsListActivity.selectgoodsList.get(i).getType().equals("8")){
                    price = WeightNewGoodsListActivity.selectgoodsList.get(i).getPrice();
                    // Weighed entries are priced as price times count times bottle_name.
                    money = money + (Double.parseDouble(WeightNewGoodsListActivity.selectgoodsList.get(i).getPrice())*Integer.parseInt(WeightNewGoodsListActivity.selectgoodsList.get(i).getNum())*Double.parseDouble(WeightNewGoodsListActivity.selectgoodsList.get(i).getBottle_name()));
                    weight = weight + (Integer.parseInt(WeightNewGoodsListActivity.selectgoodsList.get(i).getNum())*Double.parseDouble(WeightNewGoodsListActivity.selectgoodsList.get(i).getBottle_name()));


                }else{
                    money = money + (Double.parseDouble(WeightNewGoodsListActivity.selectgoodsList.get(i).getPrice())*Integer.parseInt(WeightNewGoodsListActivity.selectgoodsList.get(i).getNum()));
                }
                if(WeightNewGoodsListActivity.selectgoodsList.get(i).getType().equals("2")){
                    pj_money = pj_money + (Double.parseDouble(WeightNewGoodsListActivity.selectgoodsList.get(i).getPrice())*Integer.parseInt(WeightNewGoodsListActivity.selectgoodsList.get(i).getNum()));
                }

            }
        }
        WeightNewGoodsListActivity.num = car_num;
        // Rounds half up to one decimal, so 12.25 shows as 12.3; this text is what Commint sends
        // as money and what the pay screen receives.
        tv_money.setText(""+(new BigDecimal(money).setScale(1, BigDecimal.ROUND_HALF_UP)));
    }
        // Merges duplicate entries (same id) of non-weighed goods into one, summing their counts
        void getData(){
            // The bound is re-read on each pass because removals shrink the list. The inner loop
            // runs from the end down to i+1, so removing index j never shifts an index still to be
            // visited. Only entry i's type is checked, so a later entry with the same id is folded
            // in whatever its own type. Example: A(2), B(1), A(3) becomes A(5), B(1).
            for(int i =0 ;i<WeightNewGoodsListActivity.selectgoodsList.size()-1;i++){
                if(!WeightNewGoodsListActivity.selectgoodsList.get(i).getType().equals("8")){
                    Log.e("lll_fsaf","进来");
                    for(int j = WeightNewGoodsListActivity.selectgoodsList.size()-1;j>i;j--){
                        Log.e("lll_fsaf","进来me ");
                        if(WeightNewGoodsListActivity.selectgoodsList.get(j).getId().equals(WeightNewGoodsListActivity.selectgoodsList.get(i).getId())){
                            int num_same = Integer.parseInt(WeightNewGoodsListActivity.selectgoodsList.get(i).getNum())+Integer.parseInt(WeightNewGoodsListActivity.selectgoodsList.get(j).getNum());
                            Log.e("获取的数量",num_same+"");
                            WeightNewGoodsListActivity.selectgoodsList.get(i).setNum(""+num_same);
                            WeightNewGoodsListActivity.selectgoodsList.remove(j);
                        }
                    }
                }
            }
        }
        void Commint(){
            // The progress dialog stays until sendResult or saveResult dismisses it.
            pd.show();
            httpUtil = new HttpUtil();
            httpUtil.setParserData(this);
            httpUtil.setPostError(this);
            // Ids come from saved preferences; a missing shipper or shop id is sent as the default
            // "error".
            String shipper_id = (String)SPUtils.get(this, "ship_id", "error");
            String shop_id = (String)SPUtils.get(this, "shop_id", "error");
            RequestParams params = new RequestParams("https://api.example/mbapp/appworks/createkehuorder");
            params.addBodyParameter("address", (String)SPUtils.get(this, "oldUserAddress", ""));
            params.addBodyParameter("user_type", (String)SPUtils.get(this, "user_type", ""));
            params.addBodyParameter("kehu_id", (String)SPUtils.get(this, "kid", ""));
            params.addBodyParameter("shipper_id", shipper_id);
            params.addBodyParameter("shop_id", shop_id);
            params.addBodyParameter("shipper_name", (String)SPUtils.get(this, "shipper_name", ""));
            params.addBodyParameter("shipper_mobile",(String)SPUtils.get(this, "mobile", ""));
            // Sends the rounded text from tv_money, not the unrounded money field.
            params.addBodyParameter("money",tv_money.getText().toString());
            params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
            params.addBodyParameter("username", (String)SPUtils.get(this, "oldUserName", ""));
            // list_toast is filled by the submit button before the dialog appears, so it is set by
            // the time this runs.
            params.addBodyParameter("data",getJsonData(list_toast));
            // Request code 0 comes back as what in sendResult, which does not check it.
            httpUtil.PostHttp(params,0);
        }

        @Override
        public void sendResult(String result, int what) {
            Log.e("lll_提交返回的结果",result);
            pd.dismiss();
            try {
                JSONObject object = new JSONObject(result);
                String info = object.getString("resultInfo");
                // On resultCode 1, resultInfo holds an object with ordersn and kid; otherwise
                // resultInfo is shown as a message and first_enter is reset so the user can retry.
                if (object.getInt("resultCode") == 1) {
                    JSONObject obj = object.getJSONObject("resultInfo");
                    String order_number = obj.getString("ordersn");
                    String kid = obj.getString("kid");
                    // getJsonData last set jump_order from the final selected entry in list_toast,
                    // so a mixed cart goes where its last entry points.
                    if(jump_order.equals("0")){
                        Intent intent = new Intent(this,NewOrderInfoActivity.class);
                        intent.putExtra("ordersn",order_number);
                        intent.putExtra("kid",kid);
                        intent.putExtra("type","gass");
                        startActivity(intent);
                    }else{
                        Intent commint = new Intent(this,WeightOrderPayActivity.class);
                        commint.putExtra("money",tv_money.getText().toString());
                        commint.putExtra("price",price);
                        commint.putExtra("kid",kid);
                        commint.putExtra("weight",""+weight);
                        commint.putExtra("order_number",order_number);
                        startActivity(commint);
                    }
                    MyActivityManager.getInstance().finishAllActivity();
                } else {
                    first_enter = true;
                    Toast.makeText(this, info, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e1) {
                // A malformed reply also reopens submission.
                first_enter = true;
                Toast.makeText(this, "数据异常", Toast.LENGTH_LONG).show();
                e1.printStackTrace();
            }

        }
        @Override
        public void saveResult() {
            pd.dismiss();
            first_enter = true;
        }
    /**
     * Builds one JSON object per entry with flag "0" and returns the array as a string; other
     * entries add nothing, and an empty list yields "[]". good_price is put as a parsed number,
     * and non-type-"8" entries get good_weight "0". A JSONException skips only that entry, because
     * arr.put comes after all the puts. jump_order ends as "1" if the last flagged entry is type
     * "8", else "0".
     */
    private String getJsonData(List<Type> popupList){
        JSONArray arr = new JSONArray();
        for(int j = 0;j < popupList.size();j++){

            JSONObject obj1 = new JSONObject();
            try {
                if(popupList.get(j).getFlag().equals("0")){
                    obj1.put("good_id", popupList.get(j).getId());
                    obj1.put("good_num", popupList.get(j).getNum());
                    obj1.put("good_name", popupList.get(j).getName());
                    obj1.put("good_price", Double.parseDouble(popupList.get(j).getPrice()));
                    obj1.put("good_yj", popupList.get(j).getYj_price());
                    obj1.put("good_type",popupList.get(j).getType());
                    if(popupList.get(j).getType().equals("8")){
                        obj1.put("good_weight", popupList.get(j).getBottle_name());
                        jump_order = "1";
                    }else{
                        obj1.put("good_weight", "0");
                        jump_order = "0";
                    }
                    obj1.put("good_kind", popupList.get(j).getNorm_id());
                    arr.put(obj1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
            return arr.toString();
    }
    /**
     * Scales by the display density and truncates; at density 2.0, 90 becomes 180.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void XuCallback(int i) {
        if(first_enter){
            first_enter = false;
            Commint();
        }else{
            Toast.makeText(this,"已经提交过了,请去订单列表查看",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void XuNo(int i) {

    }
}
