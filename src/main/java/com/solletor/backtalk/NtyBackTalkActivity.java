/*
 * Shows a paged list of follow-up orders from getTaskList, filtered by a date range, an optional
 * customer id and optional search text. getData posts the current page and the filters, and
 * sendResult parses the reply into MoneyManagerInfo rows, binds a new adapter and restores the
 * scroll position. Pull-down refresh, the search Enter key and a valid date choice all restart at
 * page 1; pull-up asks for the next page and appends its rows. Tapping a row opens the detail
 * activity with that row's sn.
 */
package com.solletor.backtalk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.BottleDetials;
import com.solletor.bean.MoneyManagerInfo;
import com.solletor.utils.DataPickerDialog;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.TimeUtil;
import com.solletor.view.AutoListView;
import com.solletor.works.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Registers itself for clicks, list refresh and list load, and receives the HTTP replies through
 * sendResult.
 */
public class NtyBackTalkActivity extends NtySearchBarBaseActivity implements View.OnClickListener,HttpUtil.ParserData,
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

    private AutoListView lv_content;
    private LinearLayout ll_head;
    private LinearLayout ll_back;
    private LinearLayout ll_secondtop;
    private ListView lv2;
    private RadioGroup rgGroup;
    private TextView tv_cashin;
    private TextView tv_money;
    private TextView tv_cashout;
    /**
     * Row index passed to setSelection after each rebind: 1 after a refresh or a date change, 0
     * after a search, and the saved first visible item after load more.
     */
    private int firstVisiable=1;
    private int page0 = 1;
    private int page1 = 1;
    //设置是否是加载数据还是刷新数据。加载数据时为true
    private boolean loadMore = false;
    private HttpUtil httpUtil;
    private CommonAdapter<MoneyManagerInfo> adapter_toast;
    /**
     * getData sets this to true, and the next date callback that passes the range check only
     * clears it without fetching; a later valid pick is what triggers a refetch.
     */
    boolean first = true;
    private ArrayList<MoneyManagerInfo> arrayList;
    private ArrayList<BottleDetials> testlist = new ArrayList<>();
    private CommonAdapter<BottleDetials> adapter_test;
    private String type = "0";
    private ProgressDialog pd;
    private TextView tv_total;
    private LinearLayout ll_start_data;
    private LinearLayout ll_end_data;
    private TextView tv_data_start;
    private TextView tv_data_end;
    private DataPickerDialog dataPickerDialog = new DataPickerDialog(this);
    private String kid = "无";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nty_back_talk_layout);
        pd = new ProgressDialog(this);
        pd.setMessage("数据加载中...");

        lv_content = (AutoListView) findViewById(R.id.listView_nty);
        lv_content.setOnRefreshListener(this);
        lv_content.setOnLoadListener(this);
        // Replaces the default with the caller's "kid" extra; the value "无" makes getData leave
        // out the kehu_id filter.
        kid = getIntent().getStringExtra("kid");
        tv_title.setText("回访订单");
        tv_total = (TextView) findViewById(R.id.tv_count_newnum);
        //搜索重新触发
        edt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the Enter key-down event; returning false still lets the event go
                // on to its other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager)                                 getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),                          InputMethodManager.HIDE_NOT_ALWAYS);
                    Log.e("进行搜索请求","请求");
                    loadMore=false;
                    //从新获取数据并且让页码变为1
                    page1 = 1;
                    // Unlike refresh, a search restores the selection to row 0.
                    firstVisiable=0;
                    getData(edt_search.getText().toString().trim());
                }
                return false;
            }});
        dataPickerDialog.setOnGetDataFromNetWork(new DataPickerDialog.OnGetDataFromNetWork() {
            @Override
            public void VisitNetWork(String startTimes, String endTimes) {
                //两个时间都已选择时比较大小
                Log.e("选完时间后的结果", startTimes+endTimes);
                // Fetches only when both date fields hold text. compare_date returning 1, for a
                // start later than the end, shows a toast and sends nothing.
                if(!TextUtils.isEmpty(tv_data_start.getText().toString())&&!TextUtils.isEmpty(tv_data_end.getText().toString())){
                    if(TimeUtil.compare_date(tv_data_start.getText().toString(),tv_data_end.getText().toString())==1){
                        Toast.makeText(NtyBackTalkActivity.this,"结束时间小于开始时间",Toast.LENGTH_LONG).show();
                    }else{
                        Log.e("俩个时间比较的结果", TimeUtil.compare_date(tv_data_start.getText().toString(),tv_data_end.getText().toString())+"");
                        loadMore = false;
                        if(first){
                            first = false;
                        }else{
                            page1=1;
                            firstVisiable = 1;
                            getData(edt_search.getText().toString().trim());
                        }

                    }
                }

            }
        });

        initview();
    }

    private void initview() {
        ll_start_data = (LinearLayout) findViewById(R.id.ll_startdata);
        ll_end_data = (LinearLayout) findViewById(R.id.ll_enddata);
        tv_data_start = (TextView) findViewById(R.id.tv_data_start);
        tv_data_end = (TextView) findViewById(R.id.tv_data_end);

        // Both dates start as today, so the first query covers only the current day.
        tv_data_end.setText(getNowTime());
        tv_data_start.setText(getNowTime());
        ll_start_data.setOnClickListener(this);
        ll_end_data.setOnClickListener(this);
        // Issues the first request on page 1 with the search text as it stands when the screen is
        // created.
        getData(edt_search.getText().toString().trim());
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so positions 1..size map to arrayList 0..size-1.
                // The header and any higher position (footer) are ignored. For example, with 3
                // items, positions 1–3 open details and positions 0 and 4 do nothing.
                if(position>0&&position<arrayList.size()+1){
                    Intent backtalk = new Intent(NtyBackTalkActivity.this, NtyBackTalkOrderDetialsActivity.class);
                    backtalk.putExtra("sn",arrayList.get(position-1).indent_id);
                    startActivity(backtalk);
                }
            }
        });

    }


    //获取数据
    private void getData(String str) {
        // The dialog stays visible until sendResult dismisses it.
        pd.show();
        first = true;
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this); //本Activity实现ParserData接口
        RequestParams params = new RequestParams("https://qd.app-backend.example/mbapp/apptype/getTaskList");
        // Only page1 is sent as the page number.
        params.addBodyParameter("page", page1+"");
        // The token is stored as a String, so the default must also be a String for the cast.
        String token = (String) SPUtils.get(this,"token","");
        // The token comes from preferences, and an empty string is sent when none is stored.
        params.addBodyParameter("token",token+"");
        String shiper_id = (String) SPUtils.get(this,"ship_id","error");
        params.addBodyParameter("op_id", shiper_id);
        // The operator type is always sent as "4", and the operator id and name come from
        // preferences, with "error" as the default for both.
        params.addBodyParameter("op_type", "4");
        params.addBodyParameter("op_name", (String) SPUtils.get(this,"shipper_name","error"));
        if(!kid.equals("无")){
            params.addBodyParameter("kehu_id", kid);
        }
        // The dates are sent exactly as shown in the two text views, as yyyy-MM-dd from getNowTime
        // or whatever the picker wrote.
        params.addBodyParameter("start_time", tv_data_start.getText().toString());
        params.addBodyParameter("end_time", tv_data_end.getText().toString());
        // Search text is sent only when it is not blank after trimming.
        if(!TextUtils.isEmpty(edt_search.getText().toString().trim())){
            params.addBodyParameter("search_text", edt_search.getText().toString().trim());
        }
        Log.e("llll_params",params.getStringParams().toString());
        httpUtil.PostHttp(params,0);
    }


    //上拉加载更多
    @Override
    public void onLoad() {
        loadMore = true;
        //记录当前第一个可见项，加载后恢复位置
        firstVisiable=lv_content.getFirstVisiableItem();
        // The page number is raised before the request, so a failed reply still leaves it
        // advanced.
        page1++;
        Log.e("加载的页数",page1+"");
        getData(edt_search.getText().toString().trim());
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        loadMore = false;
        page0=1;
        page1=1;
        firstVisiable=1;
        getData(edt_search.getText().toString().trim());
        // Closes the refresh header at once, without waiting for the reply; sendResult closes it
        // again when the reply arrives.
        lv_content.onRefreshComplete();

    }

    @Override
    public void sendResult(String result, int what) {
        pd.dismiss();
        Log.e("dsfsaf_结果",result);

        // A refresh, search or date change starts a new list, while load more appends to the
        // existing one. Example: 10 rows on page 1 plus 10 on page 2 give 20 rows.
        if(!loadMore){
            arrayList = new ArrayList<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("resultInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject job = jsonArray.getJSONObject(i);
                    MoneyManagerInfo moenyMoneyInfo = new MoneyManagerInfo();
                    moenyMoneyInfo.indent_id = job.getString("sn");
                    moenyMoneyInfo.indent_num = job.getString("mobile");
                    moenyMoneyInfo.indent_name = job.getString("user_name");
                    moenyMoneyInfo.indent_time = job.getString("end_time");
                    moenyMoneyInfo.kh_type_name = job.getString("type_name");
                    moenyMoneyInfo.khtype = job.getString("attr_name");
                    arrayList.add(moenyMoneyInfo);
                }
                // Passes this page's row count to the list view, and 0 when the request failed.
                lv_content.setResultSize(jsonArray.length());
            }else {
                // On failure, resultInfo holds a message string that is shown to the user instead
                // of an array.
                String info = jsonObject.getString("resultInfo");
                Toast.makeText(this, info,Toast.LENGTH_LONG).show();
                lv_content.setResultSize(0);
            }
        } catch (JSONException e) {
            // A parse error keeps the rows added before it, and the list is still rebound below.
            e.printStackTrace();
        }

        Log.e("dsfsaf_结果","@#@#@#"+arrayList.size());

        // A new adapter over the whole arrayList is built for each reply, so every row is redrawn.
        adapter_toast = new CommonAdapter<MoneyManagerInfo>(this,arrayList,R.layout.nty_backtalk_newitem) {
            @Override
            public void convert(ViewHolder helper,MoneyManagerInfo item,int position) {
                helper.settv_gone(R.id.tv_nty_repay_money);
                helper.setText(R.id.tv_nty_repay_user,"用户: "+item.indent_name);
                helper.setText(R.id.tv_nty_repay_types,"["+item.kh_type_name+"]");
                helper.setText(R.id.tv_nty_repay_shop,"电话: "+item.indent_num);
                helper.setText(R.id.tv_nty_repay_time,"回访完成时间: "+item.indent_time);
                // Shows the attribute name in the colour #378cff with the nty_repay_good
                // background.
                helper.setText(R.id.tv_nty_repay_type,item.khtype,"#378cff",R.drawable.nty_repay_good);
            }
        };
        Log.e("dsfsaf_结果","@#@#@#1");
        lv_content.setAdapter(adapter_toast);
        Log.e("dsfsaf_结果","@#@#@#2");
        lv_content.setSelection(firstVisiable);
        // After a refresh both footer and header are closed; after load more only the footer is.
        if(!loadMore){
            lv_content.onLoadComplete();
            lv_content.onRefreshComplete();
        }else{
            System.out.println("加载更多收起");
            lv_content.onLoadComplete();
        }
    }


    @Override
    public void onClick(View v) {
        // Both back ids close the screen; each date row opens the picker for its own text view,
        // with true marking the start date.
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_startdata:
                dataPickerDialog.SetData(this, tv_data_start,true);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_enddata:
                dataPickerDialog.SetData(this, tv_data_end,false);
                break;
        }
    }


    private String getNowTime(){
        //返回当前的字符串
        Date nowDate = new Date();
        // Returns today as yyyy-MM-dd in the default time zone, which is the format shown in both
        // date fields.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(nowDate);
    }

}
