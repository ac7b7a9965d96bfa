/*
 * Shows the selected cart lines as an order summary, applies an optional coupon and submits the
 * order to the server. On creation it loads the stored coupons, copies the selected non-zero lines
 * from the shared cart list and shows the total less any deduction. A coupon chosen in
 * DeductionActivity comes back through onActivityResult, which updates the deduction and the
 * total. Submission goes through two XuDialog prompts: "which" 1 confirms the submit, and Commint
 * then runs once, guarded by first_enter. After a successful reply, sendResult shows a second
 * prompt with "which" 2, and its answer opens the order details or the home screen and finishes
 * all tracked activities.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.DeductionAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Type;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.MyActivityManager;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.utils.XuDialog;
import com.solletor.view.CustomDownView;
import com.solletor.view.CustomListView;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Serves as its own HTTP result and error callback and as both XuDialog answer handlers, so every
 * server reply and dialog choice lands in this instance's methods.
 */
public class NewGoodsCommintActivity extends BaseActivity implements HttpUtil.ParserData,HttpUtil.PostError,XuDialog.Yes,XuDialog.No{
    private TextView tv_commint;
    private CustomListView clv_goods;
    private CommonAdapter<Type> adapter;
    /**
     * Holds the lines that are selected (flag "0") and have a quantity other than "0"; this list
     * drives both the summary and the goods JSON sent with the order.
     */
    private List<Type> list_toast = new ArrayList<Type>();
    private TextView tv_goodsmoney;
    private double deduction_money=0.00;
    /**
     * Guards against sending the order twice. It is cleared just before Commint and set again only
     * when a request fails or the server rejects it, so after a success any further submit tap
     * just shows a toast.
     */
    boolean first_enter=true;
    private CustomDownView cdv_yh;
    private ProgressDialog pd;
    /**
     * The pre-deduction total passed from the cart, a plain number string such as "7.5"; it is
     * parsed in getcommintmoney and sent unchanged as "money".
     */
    private String pay_money="0.00";
    private TextView tv_yh;
    private TextView tv_commintmoney;
    private LinearLayout ll_yh;
    private HttpUtil httpUtil;
    String order_number;
    /**
     * Ids of the coupons chosen in DeductionActivity, sent as the youhuijson array; the list stays
     * empty until a coupon result arrives.
     */
    private ArrayList<Integer> idList=new ArrayList<Integer>();
    /**
     * Coupons of type "1" loaded from stored preferences, each with quantity "1".
     */
    private List<Type> mList_youhui=new ArrayList<Type>();
    String kid;
    Bundle bundle;
    private String peijian_noney="0.00";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newgoods_commint_layout);
        getyh();
        init();
    }
    private void init(){
        pd=new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("数据提交中...");
        setTitle("提交订单");
        pay_money=getIntent().getStringExtra("money");
        peijian_noney=getIntent().getStringExtra("pjmoney");
        ll_yh= (LinearLayout) findViewById(R.id.ll_newgoodscommint_yh);
        tv_goodsmoney= (TextView) findViewById(R.id.newgoodscommint_goodsmoney);
        tv_yh= (TextView) findViewById(R.id.newgoodscommint_yhmoney);
        tv_commintmoney= (TextView) findViewById(R.id.textView_commint_Toast);
        tv_commint=(TextView)findViewById(R.id.textView_commint_order);
        tv_commint.setOnClickListener(this);
        cdv_yh= (CustomDownView) findViewById(R.id.commint_youhui);
        cdv_yh.setOnClickListener(this);
        cdv_yh.setString("用户优惠");
        clv_goods=(CustomListView)findViewById(R.id.listView_commintTost);
        // Keeps only selected lines with a non-zero quantity.
        for(int i=0;i<NewGoodsListActivity.selectgoodsList.size();i++){
            if (NewGoodsListActivity.selectgoodsList.get(i).getFlag().equals("0")&&!NewGoodsListActivity.selectgoodsList.get(i).getNum().equals("0")){
                list_toast.add(NewGoodsListActivity.selectgoodsList.get(i));
            }
        }
        adapter=new CommonAdapter<Type>(this,list_toast,R.layout.newgoods_commintitem) {
            @Override
            public void convert(ViewHolder helper, Type item, int position) {
                if (item.getFlag().equals("0")){
                    helper.setText(R.id.tv_newgoods_name, item.getName());
                    helper.setText(R.id.tv_newgoods_type,
                            "规格: " + item.getBottle_name());
                    helper.setText(R.id.tv_newgoods_money,
                            "￥" + item.getPrice());
                    helper.setText(R.id.tv_newgoodscar_num,
                            "x" + item.getNum());
                    helper.setImageUrl(R.id.imageView_goodsphoto, item.getTag());
                }
            }
        };
        clv_goods.setAdapter(adapter);
        getcommintmoney();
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
     * Error callback from HttpUtil: hides the progress dialog and resets first_enter so the user
     * can try submitting again.
     */
    @Override
    public void saveResult() {
        pd.dismiss();
        first_enter=true;
    }

    @Override
    public void sendResult(String result, int what) {
        Log.e("lll_提交返回的结果",result);
        pd.dismiss();
        try {
            JSONObject object=new JSONObject(result);
            String info=object.getString("resultInfo");
            if (object.getInt("resultCode")==1){
                JSONObject obj=object.getJSONObject("resultInfo");
                order_number=obj.getString("ordersn");
                kid=obj.getString("kid");
                // Clears the coupon selection state held in DeductionAdapter once the order is
                // accepted.
                DeductionAdapter.isSelected = new HashMap<>();
                XuDialog.getInstance().show(NewGoodsCommintActivity.this,"提交成功是否开始配送",2);
            }else {
                // A rejected or unparsable reply resets first_enter so the order can be submitted
                // again.
                first_enter=true;
                Toast.makeText(NewGoodsCommintActivity.this,info,Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            first_enter=true;
            Toast.makeText(NewGoodsCommintActivity.this,"数据异常",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads the coupon JSON array stored under "deduction". A stored value that is not a valid
     * array throws JSONException, which is caught here; entries read before the failure are kept
     * and the rest are skipped.
     */
    public void getyh(){
        JSONArray array= null;
        try {
            array = new JSONArray((String)SPUtils.get(this,"deduction",""));
            Log.e("lll_该客户的优惠券",(String)SPUtils.get(this,"deduction",""));
            for (int i=0;i<array.length();i++){
                JSONObject object=array.getJSONObject(i);
                Type type=new Type();
                type.setName(object.getString("type"));
                // Only type "1" entries become coupons; for these the price, the title (stored in
                // weight), good_type and id are copied.
                if (object.getString("type").equals("1")){
                    type.setPrice(object.getString("money"));
                    type.setWeight(object.getString("title"));
                    type.setType(object.getString("good_type"));
                    type.setName(object.getString("type"));
                    type.setId(object.getString("id"));
                    type.setNum("1");
                    mList_youhui.add(type);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.commint_youhui:
                // The same list is sent as both the selected set and the full set of coupons, and
                // the picker opens with request code 2.
                if (mList_youhui.size()>0){
                    Intent zhekou = new Intent(this,DeductionActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("select", (Serializable) mList_youhui);
                    bun.putSerializable("all", (Serializable) mList_youhui);
                    zhekou.putExtra("select", bun);
                    startActivityForResult(zhekou,2);
                }else {
                    ToastUtil.showToast(this,"该用户无优惠券可用");
                    return;
                }

                break;
            case R.id.textView_commint_order:
                // Both answer handlers are registered on the shared XuDialog before the confirm
                // prompt opens. The success prompt in sendResult is answered through the same
                // XuCallback and XuNo.
                XuDialog.getInstance().setno(this);
                XuDialog.getInstance().setyes(this);
                XuDialog.getInstance().show(NewGoodsCommintActivity.this,"是否提交",1);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 is handled, whatever the request code. The returned bundle
        // "deduction" carries idList and deduction_money, which replace any earlier choice.
        switch (resultCode){
            case 2:
                Log.e("lll","2");
                ll_yh.setVisibility(View.VISIBLE);
                bundle=new Bundle();
                bundle=data.getBundleExtra("deduction");
                idList= (ArrayList<Integer>) bundle.getSerializable("idList");
                deduction_money= bundle.getDouble("deduction_money");
                tv_yh.setText("-￥"+deduction_money);
                getcommintmoney();
                break;
        }
    }

    /**
     * Shows the goods total and the amount due after deduction, floored at zero. Example:
     * pay_money "30.0" with a deduction of 5.0 shows ￥25.0, and with 40.0 it shows ￥0.00.
     */
    void getcommintmoney(){
        tv_goodsmoney.setText("￥"+pay_money);
        //获取到优惠之后的钱
        if ((Double.parseDouble(pay_money)-deduction_money)<0.00){
            tv_commintmoney.setText("￥0.00");
        }else {
            // Rounds half up to one decimal, the same rounding the cart uses for its total.
            tv_commintmoney.setText("￥"+new BigDecimal(Double.parseDouble(pay_money)-deduction_money).setScale(1, BigDecimal.ROUND_HALF_UP));
        }
    }
    /**
     * Shows the progress dialog, then posts the order form; the reply reaches sendResult or
     * saveResult through the callbacks set here.
     */
    void Commint(){
        pd.show();
        httpUtil=new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.setPostError(this);
        // shipper_id and shop_id fall back to "error" when they are not stored.
        String shipper_id=(String)SPUtils.get(NewGoodsCommintActivity.this,"ship_id","error");
        String shop_id=(String)SPUtils.get(NewGoodsCommintActivity.this,"shop_id","error");
        RequestParams params = new RequestParams("https://api.example/mbapp/appworks/createkhorder");
        params.addBodyParameter("mobile", (String)SPUtils.get(this,"oldUserMobile",""));
        params.addBodyParameter("sheng", (String)SPUtils.get(this,"sheng",""));
        params.addBodyParameter("address",(String)SPUtils.get(this,"oldUserAddress",""));
        params.addBodyParameter("card_sn",(String)SPUtils.get(this,"card_sn",""));
        params.addBodyParameter("user_type",(String)SPUtils.get(this,"user_type",""));
        params.addBodyParameter("shipper_id",shipper_id);
        params.addBodyParameter("shop_id",shop_id);
        params.addBodyParameter("shipper_name",(String)SPUtils.get(this,"shipper_name",""));
        params.addBodyParameter("shipper_mobile",(String)SPUtils.get(this,"mobile",""));
        // money is the total before deduction; the deduction is sent separately as yh_money, and
        // the cart's parts total as peijian_money.
        params.addBodyParameter("money",pay_money);
        params.addBodyParameter("count_money","0.0");
        params.addBodyParameter("yh_money", deduction_money+"");
        params.addBodyParameter("urgent","0");
        params.addBodyParameter("goodtime","0");
        params.addBodyParameter("isold","0");
        params.addBodyParameter("ismore","0");
        params.addBodyParameter("tc_type","0");
        params.addBodyParameter("token",(String)SPUtils.get(this,"token",""));
        params.addBodyParameter("username",(String)SPUtils.get(this,"oldUserName",""));
        params.addBodyParameter("youhuijson",getdeductionData(idList));
        params.addBodyParameter("data",getJsonData(list_toast));
        // The repair form number is added only when HandlerRepairActivity.repairorder is "1".
        if (HandlerRepairActivity.repairorder.equals("1")){//维修订单  传递维修的报修单号
            params.addBodyParameter("bxsn",(String)SPUtils.get(this,"bxnumber",""));
        }
        //添加配件
        params.addBodyParameter("peijian","");
        //配件金额
        params.addBodyParameter("peijian_money",peijian_noney);
        httpUtil.PostHttp(params, 0);
        Log.e("lll_提交订单",params.getBodyParams().toString());
    }
    /**
     * Serialises the coupon ids as a JSON array, so [3, 7] gives "[3,7]".
     */
    private String getdeductionData(ArrayList<Integer> popupList) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < popupList.size(); i++) {
            arr.put(popupList.get(i));
        }
        return arr.toString();
    }
    //获取商品
    private String getJsonData(List<Type> popupList) {

        JSONArray arr = new JSONArray();

        // Builds one object per selected line. The price is sent as a number, while the quantity
        // and id stay strings; for example, id "12", quantity "2" and price "3.5" give good_id
        // "12", good_num "2" and good_price 3.5.
        for (int j = 0; j < popupList.size(); j++) {
            JSONObject obj1 = new JSONObject();
            try {
                if (popupList.get(j).getFlag().equals("0")) {
                    obj1.put("good_id", popupList.get(j).getId());//商品ID
                    obj1.put("good_num", popupList.get(j).getNum());// 商品数量
                    obj1.put("good_name",popupList.get(j).getName());//商品名称
                    obj1.put("good_price", Double.parseDouble(popupList.get(j).getPrice()));// 商品价格
                    obj1.put("good_yj",popupList.get(j).getYj_price());//押金价格
                    obj1.put("good_type",popupList.get(j).getType());//商品类型
                    obj1.put("good_kind",popupList.get(j).getNorm_id());//商品规格
                    // The object is added only after every field is set, so a JSONException while
                    // filling it leaves that line out.
                    arr.put(obj1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr.toString();
    }

    @Override
    public void XuNo(int which) {
        if (which==1){
            Log.e("lll","tijiao");
        }else {
            Intent intent=new Intent(NewGoodsCommintActivity.this,HomePageActivity.class);
            startActivity(intent);
            MyActivityManager.getInstance().finishAllActivity();
        }
    }

    @Override
    public void XuCallback(int which) {
        if (which==1){
            Log.e("lll","yesTi");
            if (first_enter){
                first_enter=false;
                Commint();
            }else {
                Toast.makeText(this,"已经提交过了,请耐心等待",Toast.LENGTH_LONG).show();
            }
        }else {
            Intent intent=new Intent(NewGoodsCommintActivity.this,NewOrderInfoActivity.class);
            intent.putExtra("ordersn",order_number);
            intent.putExtra("kid",kid);
            intent.putExtra("type","gass");
            startActivity(intent);
            MyActivityManager.getInstance().finishAllActivity();

        }
    }
}
