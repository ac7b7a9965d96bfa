/*
 * Lists customers with their totals, paged from the nopaylist endpoint, with a name search, a
 * running total and a row count. initView wires the search button, pull-to-refresh and load-more;
 * each one sets isReflush, page and money before calling getData. getData posts the stored ship_id
 * and shop_id, the page number and, when one is set, searchName. sendResult parses the reply,
 * appends each customer to mDatas, adds their totals into money, rebuilds the adapter and ends the
 * refresh or load. Tapping a row opens ArrearsDeails with that row's name, kid and total.
 */
package com.solletor.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.Table.OrderTable;
import com.solletor.Table.TabAdapter;
import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Nopay;
import com.solletor.bean.TableInfo;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.T;
import com.solletor.view.AutoListView;
import com.solletor.works.ArrearsDeails;
import com.solletor.works.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 欠款
 */
public class ArreasFragment extends NewOrderFragment implements HttpUtil.ParserData {
    private LinearLayout ll_select;
    private EditText et_input;
    private CommonAdapter<TableInfo> adapter_toast;
    String searchName;
    HttpUtil http;
    String name;
    private ArrayList<Nopay> arrayList;
    private boolean isReflush = true;
    private float money;
    private TextView tv_money;
    private TextView tv_num;
    private ImageView select;
    private ProgressDialog pd;
    private int page = 1;

    @Override
    public View initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.users_debt_layout, null);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        et_input = (EditText) view.findViewById(R.id.et_input);
        ll_select = (LinearLayout) view.findViewById(R.id.select);
        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty box only shows a prompt and sends nothing, so searchName keeps its
                // earlier term.
                searchName = et_input.getText().toString().trim();
                if (searchName != null && !searchName.equals("")) {
                    isReflush = true;
                    mDatas.clear();
                    // money is reset together with the rows, so the total shown always matches the
                    // rows held.
                    money = 0;
                    page = 1;
                    getData(1);
                } else {
                    T.showShort(getActivity(), "请输入客户姓名");
                }
            }
        });

        // A refresh and a load-more both reuse searchName, so a search filter stays in force until the
        // box gets a new name.
        lv_unfinsh_order = (AutoListView) view
                .findViewById(R.id.lv_unfinsh_order);
        pd = new ProgressDialog(getContext());
        // Loads page 1 with no username filter, because searchName is still unset at this point.
        initData();
        lv_unfinsh_order.setOnItemClickListener(this);
        lv_unfinsh_order.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isReflush = true;
                mDatas.clear();
                money = 0;
                page = 1;
                getData(page);

            }
        });
        lv_unfinsh_order.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Saved so that sendResult can scroll back to this row after the new adapter is
                // set.
                position = lv_unfinsh_order.getFirstVisiableItem();
                isReflush = false;
                page++;
                getData(page);

            }
        });

        return view;
    }

    private int position;

    /*
     * 获取数据
     */
    public void getData(int pages) {
        http = new HttpUtil();
        http.setParserData(this);
        RequestParams params = new RequestParams("https://app.backend.example/mbapp/appworks/nopaylist");
        params.setConnectTimeout(6000);
        // SPUtils falls back to "11" and "0" when nothing is stored. The casts need the stored
        // values to be Strings; another stored type would make the cast throw before the request
        // is sent.
        params.addBodyParameter("shipper_id", (String) (SPUtils.get(
                getActivity(), "ship_id", "11")));
        params.addBodyParameter("shop_id", (String) (SPUtils.get(getActivity(),
                "shop_id", "0")));
        params.addBodyParameter("page", pages + "");
        // Without a search term, username is left out and the request covers all of this shipper's
        // customers.
        if (!TextUtils.isEmpty(searchName)) {
            params.addBodyParameter("username", searchName);
        }
        http.PostHttp(params, 0);
    }

    @Override
    public void initData() {
        // mDatas is replaced only when isReflush is true; on the first call this creates the list.
        if (isReflush) {
            mDatas = new ArrayList<>();
        }
        getData(1);
    }

    @Override
    public String[] initTitles() {
        return new String[] {"姓名", "金额 ", "类型 ", "电话"};
    }


    @Override
    public void initData(String jsonStr) {

    }

    @Override
    public int isOrNoSet() {
        return 1;
    }

    @Override
    public boolean isRefush() {
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Item positions run one ahead of mDatas. With 3 rows, positions 1 to 3 open mDatas.get(0)
        // to get(2), and position 4 is ignored.
        if (position < mDatas.size() + 1) {
            TableInfo tableInfo = mDatas.get(position - 1);

            Intent intent = new Intent(getContext(), ArrearsDeails.class);
            intent.putExtra("username", tableInfo.getOrderNum());
            intent.putExtra("kid", tableInfo.getKid());
            intent.putExtra("total", tableInfo.getOrderMoney());
            startActivity(intent);

        }
    }

    @Override
    public void sendResult(String jsonStr, int what) {
        Log.e("lllll_欠款", jsonStr);
        try {
            // The running total covers every row loaded so far; it restarts with the rows.
            JSONObject jsob = new JSONObject(jsonStr);
            if (jsob.getInt("resultCode") == 1) {
                // A reply whose resultInfo reads as the text null takes the else branch, which
                // leaves the rows already loaded in place.
                if (!"null".equals(jsob.getString("resultInfo"))) {
                    JSONArray jsa = jsob.getJSONArray("resultInfo");
                    for (int i = 0; i < jsa.length(); i++) {
                        JSONObject jsb = jsa.getJSONObject(i);
                        String str = jsb.getString("total");
                        if (!str.equals("null")) { // a row without a total adds nothing
                            // Example: totals "12.5", "null" and "7.5" bring money to 20.0, which
                            // shows as ￥20.00, while tv_num counts 3 rows because the row with no
                            // total is still added.
                            money += Float.parseFloat(str);
                        }
                        jsb.getString("kehu_type");
                        String type_name = jsb.getString("type_name");
                        String total = jsb.getString("total");
                        String kid = jsb.getString("kid");
                        String username = jsb.getString("username");
                        String phone = jsb.getString("mobile_phone");

                        mDatas.add(new TableInfo(username, total, type_name,
                                phone, kid));
                    }

                    // The pattern always gives two decimals and at least one integer digit: 0
                    // becomes 0.00, and 1234.5 becomes 1234.50.
                    DecimalFormat formatVal = new DecimalFormat("##0.00");
                    String formatted_a = formatVal.format(money);
                    tv_money.setText("￥" + formatted_a);
                    // Counts every row held, including rows from earlier pages.
                    tv_num.setText(mDatas.size() + "");

                    adapter_toast = new CommonAdapter<TableInfo>(getContext(),
                            mDatas, R.layout.new_orderitem_layout) {
                        @Override
                        public void convert(ViewHolder helper, TableInfo item,
                                            int position) {

                            helper.setText(R.id.tv_orderitem_1, "客户:"
                                    + item.getOrderNum());
                            helper.setText(R.id.tv_orderitem_2,
                                    item.getOrderStatus(), "#333333");
                            helper.setText(R.id.tv_orderitem_4, "¥"
                                    + item.getOrderMoney(), "#ff7e28");
                            helper.setText(R.id.tv_orderitem_3,"电话:"+ item.getOrderTime());
                        }
                    };
                    table = new OrderTable().addData(mDatas, initTitles());
                    adapter = new TabAdapter(getContext(), table);
                    lv_unfinsh_order.setAdapter(adapter_toast);
                    // isReflush tells which gesture started this request, so only that indicator
                    // is ended.
                    if (isReflush) {
                        lv_unfinsh_order.onRefreshComplete();
                    } else {
                        lv_unfinsh_order.onLoadComplete();
                        lv_unfinsh_order.setSelection(position);
                    }
                    lv_unfinsh_order.setResultSize(jsa.length());
                } else {
                    T.showShort(getActivity(), "没有该客户的欠款记录");
                    // The list and its figures show the rows kept, and the indicator closes.
                    if (adapter_toast != null) {
                        adapter_toast.notifyDataSetChanged();
                    }
                    tv_money.setText("￥" + new DecimalFormat("##0.00").format(money));
                    tv_num.setText(mDatas.size() + "");
                    if (isReflush) {
                        lv_unfinsh_order.onRefreshComplete();
                    } else {
                        lv_unfinsh_order.onLoadComplete();
                    }
                    // Zero, since this reply brought no rows.
                    lv_unfinsh_order.setResultSize(0);
                }

            }

        } catch (JSONException e) {
            // A malformed reply leaves the rows, the figures and the list as they were.
            e.printStackTrace();
        }
    }


}
