/*
 * Shows the bottles a shipper can return to the shop and submits a return request for them, using
 * the return type held in BackShopActivity.backtype. onCreate first removes repeated entries from
 * the shared NfcActivity.mDataBottle list, then init binds the views and getData posts for the
 * bottle list. HttpUtil calls back into sendResult with the request code, and sendResult fills
 * list_shop, the adapter and the counters. The submit button sends every bottle in list_shop
 * through commintData; a successful reply deletes those bottles from the local table and returns
 * to BackShopActivity. The first flag and commint_clicks keep a second tap from posting again.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.CheckBottleAdapter;
import com.solletor.adapter.ResidueGassAdapter;
import com.solletor.bean.Weight;
import com.solletor.db.GpDao;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.MyActivityManager;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.works.BaseActivity;
import com.solletor.works.NfcActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NoScanleBackShopApplyActivity extends BaseActivity implements HttpUtil.ParserData, HttpUtil.PostError {
    private LinearLayout ll_selectshop;
    private Spinner sp_shop;
    private TextView tv_selectAll, tv_yuqi, tv_select_num, tv_totalnum, tv_weight;
    private TextView tv_commint;
    private ListView lv_check;
    /**
     * list is filled only by the what == 0 branch of sendResult and is read by position in
     * getSelectData; list_shop holds the bottles that are shown and submitted; judge_list is built
     * by getList and scanned by judge.
     */
    private List<Weight> list, list_shop, judge_list;
    private CheckBottleAdapter adapter;
    private HttpUtil httpUtil;
    private GpDao gd;
    /**
     * Maps each selected Weight to its list position; getSelectData replaces it on every call.
     */
    HashMap<Weight, Integer> info = new HashMap<Weight, Integer>();
    private List<Weight> select_list;
    String is_open;
    int num = 0;
    String bottle_data;
    ResidueGassAdapter adapter_shop;
    public String shop_id,judge_weight,judge_guzhang,judge_old,judge_peijian,judge_null;
    /**
     * Passed unchanged to every CheckBottleAdapter this screen creates.
     */
    String flag = "1";
    /**
     * Turns false as soon as commintData starts, after which the submit button only shows the
     * already-submitted toast.
     */
    boolean first=true;
    private ProgressDialog pd;
    private ArrayList<String> list_number;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backshop_apply_layout);
        // The dialog is shown by getData and commintData and dismissed in sendResult or
        // saveResult; because it can't be cancelled, the screen is blocked while a request is
        // pending.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("数据提交中");
        gd = GpDao.getInstances(this);
        if (NfcActivity.mDataBottle != null ) {
            // Removes later entries whose getStatus value repeats an earlier one, keeping the
            // first. Example: statuses [A, B, A, A]; with i = 0, j = 3 and then j = 2 are removed,
            // giving [A, B]; the bound size() - 1 is re-read, so the outer loop then stops.
            for (int i = 0; i < NfcActivity.mDataBottle.size()-1; i++) {
                Log.e("lll_fsaf", "进来");
                // j runs from the end down to i + 1, so removing index j never shifts an index the
                // inner loop has yet to visit.
                for (int j = NfcActivity.mDataBottle.size()-1; j > i; j--) {
                    Log.e("lll_fsaf", "进来me ");
                    if (NfcActivity.mDataBottle.get(j).getStatus().equals(
                            NfcActivity.mDataBottle.get(i).getStatus())) {
                        Log.e("lll_fsaf", "进来zheg ");
                        NfcActivity.mDataBottle.remove(j);

                    }
                }
            }
        }
        init();
    }
        /**
         * Posts shop_id and shipper_id with request code 2, which sendResult handles in the same
         * final branch as the bottle list. Only the parser callback is registered here, so a
         * failure does not reach saveResult.
         */
        private void getshop() {
        httpUtil=new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.setParserData(this);
        RequestParams params=new RequestParams("https://api.example/mbapp/appworks/bottleshop");
        params.addBodyParameter("shop_id", (String) SPUtils.get(this, "shop_id", ""));
        params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", ""));
        Log.e("传的参数",params.getStringParams().toString()); 
        httpUtil.PostHttp(params, 2, "获取瓶");    
    }


    private void init() {
        ll_selectshop = (LinearLayout) findViewById(R.id.ll_receive_bottle);
        sp_shop = (Spinner) findViewById(R.id.spinner_getbottle);
        tv_selectAll = (TextView) findViewById(R.id.textView_all);
        tv_selectAll.setVisibility(View.GONE);
        tv_yuqi = (TextView) findViewById(R.id.tv_backshop_apply_yuqi);
        tv_select_num = (TextView) findViewById(R.id.tv_backshop_apply_selectnum);
        tv_totalnum = (TextView) findViewById(R.id.tv_backshop_apply_totalnum);
        tv_weight = (TextView) findViewById(R.id.tv_backshop_apply_selectweight);
        tv_commint = (TextView) findViewById(R.id.tv_backshop_apply_commint);
        lv_check = (ListView) findViewById(R.id.listView_backshop_apply);
        // The return type picks the title: "2" also hides the estimate and weight views, "1" keeps
        // them, and any other value is treated as the fault-bottle return.
        if (BackShopActivity.backtype.equals("2")) {
            tv_yuqi.setVisibility(View.GONE);
            tv_weight.setVisibility(View.GONE);
            setTitle("重瓶回库申请");
        } else if(BackShopActivity.backtype.equals("1")){
            setTitle("空瓶回库申请");
        }else {
            setTitle("故障瓶回库申请");
        }
        tv_commint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter is incremented before any check, so commintData sees 1 on the first
                // accepted tap.
                commint_clicks++;
                Log.e("点击次数",commint_clicks+"");
                // Submission needs a non-empty list_shop; once first is false, later taps only
                // show a toast.
                if (first) {
                    if (list_shop != null && list_shop.size() > 0) {
                        commintData();
                    } else {
                        ToastUtil.showToast(NoScanleBackShopApplyActivity.this,
                                "提交钢瓶不能为空");
                    }
                }else {
                    ToastUtil.showToast(NoScanleBackShopApplyActivity.this,
                            "已经提交过了");
                }
            }
        });

        getData();
    }

    /**
     * Requests the shipper's bottle list with the stored token and shipper id; the reply arrives
     * in sendResult with code 3.
     */
    private void getData() {
        pd.show();
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.setPostError(this);
        String shop_id = (String) SPUtils.get(NoScanleBackShopApplyActivity.this, "shop_id", "error");
        String shipper_id = (String) SPUtils.get(NoScanleBackShopApplyActivity.this, "ship_id", "error");
        RequestParams params = new RequestParams(
                "https://api.example/mbapp/appworks/bottlelist");
        // A 10 000 ms connect timeout; a failure ends in saveResult, which closes the screen.
        params.setConnectTimeout(10000);
        params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
        params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
        SPUtils.get(this, "ship_id", "");
        httpUtil.PostHttp(params, 3, "获取瓶");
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
     * Routes by request code: 0 builds list from the reply, 1 is the submission reply, and every
     * other code (2 from getshop, 3 from getData) loads list_shop.
     */
    @Override
    public void sendResult(String result, int what) {
        pd.dismiss();
        Log.e("lll_回库",result);
        if (what == 0) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.getInt("resultCode");
                String info = object.getString("resultInfo");
                if (code == 1) {
                    list = new ArrayList<Weight>();
                    JSONArray arr = object.getJSONArray("resultInfo");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Weight wt = new Weight();
                        // Only entries whose is_open equals this activity's is_open field are
                        // kept.
                        if (obj.getString("is_open").equals(is_open) ) {
                            wt.setXinpian(obj.getString("xinpian"));
                            wt.setType(obj.getString("type"));
                            wt.setType_name(obj.getString("type_name"));
                            wt.setStatus(obj.getString("is_open"));
                            wt.setXuliehao(obj.getString("number"));
                            list.add(wt);
                        }
                    }
                    adapter = new CheckBottleAdapter(this,
                            list, flag);
                    tv_totalnum.setText("统计:" + list.size());
                    lv_check.setAdapter(adapter);
                    // A tap toggles the row's checkbox, stores the new state in the adapter's
                    // shared selection map under the row position, and recounts through
                    // getSelectData.
                    lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view,
                                int position, long arg3) {
                            CheckBottleAdapter.ViewHolder holder = (CheckBottleAdapter.ViewHolder) view.getTag();
                            holder.cb_select.toggle();
                            CheckBottleAdapter.getIsSelected().put(position,
                                    holder.cb_select.isChecked());
                            getSelectData();
                        }
                    });

                } else {
                    Toast.makeText(this,info ,Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (what==1) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.getInt("resultCode");
                String info = object.getString("resultInfo");
                if (code == 1) {
                    // Deletes each submitted bottle from the local gangpingxinxi table, matching
                    // its getStatus value against the number column.
                    for (int i = 0; i < list_shop.size(); i++) {
                        GpDao.writeDb.delete("gangpingxinxi", "number=?",
                                new String[] { list_shop.get(i).getStatus() });
                    }
                    if (NfcActivity.mDataBottle != null) {
                        // Clears the shared scan list so the next screen starts without these
                        // bottles.
                        NfcActivity.mDataBottle = null;
                    }
                    Toast.makeText(this,info ,Toast.LENGTH_LONG).show();
                    Intent home = new Intent(NoScanleBackShopApplyActivity.this,BackShopActivity.class);
                    home.putExtra("flag", "other");
                    startActivity(home);
                    // BackShopActivity is started before the tracked activities are finished, so
                    // the app lands there.
                    MyActivityManager.getInstance().finishAllActivity();

                } else {
                    Toast.makeText(this,info ,Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            pd.dismiss();
            // list_shop is replaced before parsing, so a JSON error leaves it empty, and the
            // submit button then reports nothing to send.
            list_shop = new ArrayList<Weight>();
            try {
                JSONObject jsonobject = new JSONObject(result);
                int code = jsonobject.getInt("resultCode");
                if (code == 1) {
                    list_number=new ArrayList<String>();
                    JSONArray array = jsonobject.getJSONArray("resultInfo");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String is_open = obj.getString("is_open");
                        String number = obj.getString("number");
                        String xinpian = obj.getString("xinpian");
                        String type_name = obj.getString("type_name");
                        String type = obj.getString("type");

                        // Keeps bottles whose is_open matches the return type: "2" keeps "1", "1"
                        // keeps "0", and any other type keeps "2".
                        if (BackShopActivity.backtype.equals("2")) {
                            if (is_open.equals("1")) {
                                list_number.add(number);
                                list_shop.add(new Weight(xinpian, type_name,number,type));
                            }
                        } else if(BackShopActivity.backtype.equals("1")){
                            if (is_open.equals("0")) {
                                list_number.add(number);
                                list_shop.add(new Weight(xinpian, type_name,number,type));
                            }
                        }else {
                            if (is_open.equals("2")) {
                                list_number.add(number);
                                list_shop.add(new Weight(xinpian, type_name,number,type));
                            }
                        }
                    }
                    
                    // Same keep-first, remove-later-duplicates pass as in onCreate, this time on
                    // the server list.
                    if (list_shop != null ) {
                        for (int i = 0; i < list_shop.size()-1; i++) {
                            for (int j = list_shop.size()-1; j >i; j--) {
                                if (list_shop.get(j).getStatus().equals(list_shop.get(i).getStatus())) {
                                    list_shop.remove(j);

                                }
                            }
                        }
                    }
                    adapter = new CheckBottleAdapter(this,
                            list_shop, flag);
                    tv_totalnum.setText("统计:" + list_shop.size());
                    // Every listed bottle counts as selected, because commintData submits the
                    // whole of list_shop.
                    tv_select_num.setText("已选" + list_shop.size() + "瓶");
                    lv_check.setAdapter(adapter);
                } else  {
                    // Any resultCode other than 1 sends the user back to BackShopActivity and
                    // closes this screen.
                    Toast.makeText(this,"钢瓶已不在库存" ,Toast.LENGTH_LONG).show();

                    Intent home = new Intent(NoScanleBackShopApplyActivity.this,BackShopActivity.class);
                    startActivity(home);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the adapter's selection map by keys 0 to size() - 1, so it relies on positions being
     * stored without gaps; each checked position adds list.get(position) to info and to the count.
     * Example: map {0: true, 1: false, 2: true} gives a count of 2 and the entries at positions 0
     * and 2.
     */
    void getSelectData() {
        select_list = new ArrayList<Weight>();
        HashMap<Integer, Boolean> map = CheckBottleAdapter.getIsSelected();
        info = new HashMap<Weight, Integer>();
        if (map.size() > 0) {
            num = 0;
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i)) {
                    if (map.size() > 0) {
                        num++;
                    }
                    info.put(list.get(i), i);
                }
            }
            tv_select_num.setText("已选" + num + "瓶");
        }
        // select_list follows the HashMap's iteration order, not the on-screen order.
        for (Map.Entry<Weight, Integer> entry : info.entrySet()) {
            Weight key = entry.getKey();
            select_list.add(key);
        }
    }
private int commint_clicks = 0;
    /**
     * Builds the return request from list_shop; the parameter names depend on the return type, and
     * the same two builders serve all three types.
     */
    private void commintData() {
        first=false;
        pd.show();
        Log.e("更新的扫码",BackShopActivity.backtype);
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.setPostError(this);
        String shop_id = (String) SPUtils.get(NoScanleBackShopApplyActivity.this, "shop_id", "error");
        String shiper_id = (String) SPUtils.get(NoScanleBackShopApplyActivity.this, "ship_id", "error");
        RequestParams params = new RequestParams(
                "https://api.example/mbapp/appworks/backshop");
        params.setConnectTimeout(10000);
        SPUtils.get(NoScanleBackShopApplyActivity.this, "ship_id", "");
        params.addBodyParameter("shipper_name", (String) SPUtils.get(this, "shipper_name", ""));
        params.addBodyParameter("shop_id", shop_id);
        params.addBodyParameter("shipper_id", shiper_id);
        params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
            // Type "2" uses bottle/bottle_data, type "1" uses kbottle/kbottle_data, and any other
            // type uses xbottle/xbottle_data.
            if (BackShopActivity.backtype.equals("2")) {
                Log.e("lll_回库申请","重瓶");
            params.addBodyParameter("bottle", getGsonStringInfo());
            params.addBodyParameter("bottle_data", getGsonStringInfo(list_shop));
        } else if (BackShopActivity.backtype.equals("1")){
            Log.e("lll_回库申请","空瓶");
            params.addBodyParameter("kbottle", getGsonStringInfo());
            params.addBodyParameter("kbottle_data", getGsonStringInfo(list_shop));
        }else {
            Log.e("lll_回库申请","故障");
            params.addBodyParameter("xbottle", getGsonStringInfo());
            params.addBodyParameter("xbottle_data", getGsonStringInfo(list_shop));
        }
        // The post goes out only while the tap counter is at most 1; its reply comes back to
        // sendResult with code 1.
        if (commint_clicks>1) {
            ToastUtil.showToast(this, "已经提交过了");
        }else{
            httpUtil.PostHttp(params, 1, "重复");
        }
    }

    /**
     * Type "0" starts BackShopActivity with flag "other" without finishing this screen; every
     * other type just finishes it.
     */
    @Override
    public void jumpPage() {
        super.jumpPage();
        if (BackShopActivity.backtype.equals("0")) {
            Intent back = new Intent(NoScanleBackShopApplyActivity.this, BackShopActivity.class);
            back.putExtra("flag", "other");
            startActivity(back);
        }else {
            finish();
        }
    }
    /**
     * Writes one object per list_shop entry with type_num fixed at 1, so entries are not grouped.
     * Example: three bottles of the same type give three objects, each with type_num 1.
     */
    public String getGsonStringInfo() {
        JSONArray jsoa = new JSONArray();
        for (int i = 0; i < list_shop.size(); i++) {

            JSONObject jsob = new JSONObject();
            try {
                jsob.put("type_name", list_shop.get(i).getType());
                jsob.put("type_id", list_shop.get(i).getYj());
                jsob.put("type_num", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsoa.put(jsob);
        }
        return jsoa.toString();
    }

    /**
     * The array length comes from the parameter, but each number is read from list_shop at the
     * same index, so the two lists must be at least equally long; commintData passes list_shop
     * itself.
     */
    public String getGsonStringInfo(List<Weight> select_list) {
        JSONArray jsoa = new JSONArray();
        for (int i = 0; i < select_list.size(); i++) {

            JSONObject jsob = new JSONObject();
            try {
                jsob.put("number", list_shop.get(i).getStatus());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsoa.put(jsob);
        }
        return jsoa.toString();
    }
    
    /**
     * Parses a JSON array of objects holding "number" into judge_list, passing the number as both
     * of the first two constructor arguments and "0" as the third.
     */
    public  void getList(String bottle_json) {
        judge_list = new ArrayList<Weight>();
        try {
            JSONArray array=new JSONArray(bottle_json);
            for (int i = 0; i < array.length(); i++) {
                String  number  =array.getJSONObject(i).getString("number");
                judge_list.add(new Weight(number, number, "0"));
            }
            Log.e("llll",judge_list.size()+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    int tag;
    /**
     * Sets tag to 1 when any judge_list entry's getXinpian value equals that of an entry in
     * NfcActivity.mDataBottle; tag is never reset here.
     */
    void judge(){
        for (int i = 0; i < judge_list.size(); i++) {
            if (NfcActivity.mDataBottle!=null && NfcActivity.mDataBottle.size()>0) {
                for (int j = 0; j < NfcActivity.mDataBottle.size(); j++) {
                    if (judge_list.get(i).getXinpian().equals(NfcActivity.mDataBottle.get(j).getXinpian())) {
                        Log.e("llllbfdhdf",judge_list.get(i).getXinpian()+"uiuyuih"+select_list.get(j).getXinpian());
                        tag=1;
                    }
                }
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors jumpPage; returning false reports every key as not handled here.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (BackShopActivity.backtype.equals("0")) {
                Intent back = new Intent(NoScanleBackShopApplyActivity.this, BackShopActivity.class);
                back.putExtra("flag", "other");
                startActivity(back);
            }else {
                finish();
            }
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        // Clears both shared NFC lists so a later screen does not reuse this session's scans.
        super.onDestroy();
        if (NfcActivity.mDataBottle != null) {
            NfcActivity.mDataBottle = null;
        }
        if (NfcActivity.mData != null) {
            NfcActivity.mData = null;
        }
    }
    @Override
    public void saveResult() {
        pd.dismiss();
        Toast.makeText(this, "网络状况差请稍后再试", Toast.LENGTH_LONG).show();
        finish();
    }

}
