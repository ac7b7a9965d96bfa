/*
 * Builds the list of bottles scanned for one order. A bottle number comes either from an NFC-A
 * tag's ID, read while the screen is in the foreground, or from the text field, and is posted to a
 * lookup endpoint. A reply with resultCode 1 is saved in the local database under the order number
 * from the launching intent. The order's rows are then queried again and rebound to the ListView
 * with a running count. Deleting a row goes through a shared confirm dialog whose yes callback
 * removes it. The submit button returns the numbers as a JSON array string with result code 1.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.application.WorksApplication;
import com.solletor.db.DbWeightBottleList;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.utils.XuDialog;
import com.solletor.view.SwipeMenuCreator;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class WeightOrderScanBottleActivity extends BaseActivity implements HttpUtil.ParserData, XuDialog.Yes, XuDialog.No {
    private NfcAdapter mAdapter;
    private EditText et_number;
    private TextView tv_search;
    private TextView tv_num;
    private TextView tv_commint;
    private HttpUtil httpUtil;
    private String order_sn;
    private ListView lv_toast;
    private CommonAdapter<DbWeightBottleList> adapter;
    private ProgressDialog pd;
    private String number;
    private List<DbWeightBottleList> dblist_list;
    SwipeMenuCreator creator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weightorder_scanbottle_layout);
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // Runs the launching intent through the same tag handling as a tag delivered later.
        onNewIntent(getIntent());
        init();
    }

    private void init() {
        order_sn = getIntent().getStringExtra("order_sn");
        Log.e("获取的单号", order_sn);
        pd = new ProgressDialog(this);
        pd.setMessage("数据加载中....");
        pd.setCanceledOnTouchOutside(false);
        setTitle("扫瓶");
        et_number = (EditText) findViewById(R.id.editText1);
        et_number.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        // Returning "" rejects the whole inserted chunk if any character in it is not A–Z or a
        // digit, so pasting "AB1c" inserts nothing. Returning null keeps the input as typed.
        et_number.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // 只允许输入大写字母和数字
                    if (!((c >= 'A' && c <= 'Z') || Character.isDigit(c))) {
                        return "";
                    }
                }

                return null;
            }
        }});
        tv_search = (TextView) findViewById(R.id.tv_bottletrace_search);
        tv_search.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.textView2);
        tv_commint = (TextView) findViewById(R.id.textView1);
        tv_commint.setOnClickListener(this);
        lv_toast = (ListView) findViewById(R.id.listView_weightorder_toast);
        lv_toast.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        try {
            // Loads rows saved earlier for this order, so scans made before reopening the screen
            // appear again.
            dblist_list = WorksApplication.getInstance().getDB().selector(DbWeightBottleList.class).where("order_sn", "=", order_sn).findAll();
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        // When no rows are stored, no adapter is set and the count text is left untouched until
        // the first successful lookup.
        if (dblist_list != null && dblist_list.size() > 0) {
            tv_num.setText("共计：" + dblist_list.size());
            adapter = new CommonAdapter<DbWeightBottleList>(this, dblist_list, R.layout.weightorder_scanbottle_item) {

                @Override
                public void convert(ViewHolder helper, DbWeightBottleList item, final int position) {
                    // Shows a 1-based row index: position 0 is displayed as "1".
                    helper.setText(R.id.tv_weightorder_bottle_num, (position + 1) + "");
                    helper.setText(R.id.tv_weightorder_bottle_number, item.getNumber());
                    helper.setText(R.id.tv_weightorder_bottle_typename, item.getType_name());
                    helper.getView(R.id.imageView1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time becomes the dialog id, and
                            // XuCallback later uses it as an index into dblist_list.
                            delecte(position);
                        }
                    });
                }
            };
            lv_toast.setAdapter(adapter);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Targets this same activity with SINGLE_TOP, so a tag scanned while this screen is on top
        // arrives through onNewIntent instead of starting a new instance.
        PendingIntent  mPendingIntent  = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // The wildcard MIME type and the NfcA tech list together limit foreground dispatch to tags
        // that support NfcA.
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The checked exception from addDataType is rethrown unchecked.
            throw new RuntimeException("fail", e);
        }

        IntentFilter[] mFilters = new IntentFilter[]{
                ndef,
        };
        String[][] mTechLists = new String[][]{new String[]{NfcA.class.getName()}};
        // getDefaultAdapter gives null on devices without NFC, so dispatch is skipped and only
        // manual entry works.
        if (mAdapter != null) {
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's current intent with the delivered one, so later getIntent calls
        // return the tag intent.
        setIntent(intent);
        Log.e("fffdsfdfd%$$%", "进intent方法");
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Log.e("fffdsfdfd%$$%", "扫瓶呢");
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                NfcA  mfc = NfcA.get(tagFromIntent);
                mfc.connect();
                // The chip number is the tag UID as uppercase hex. For example, ID bytes {0x04,
                // 0xA1} give "04A1".
                String ChipNum = String.valueOf(bytesToHexString(tagFromIntent.getId())).toUpperCase();
                Log.e("dsfdsafd", ChipNum);
                mfc.close();
                // Uppercase hex contains only A–F and digits, so it passes the field's input
                // filter.
                et_number.setText(ChipNum);
                number = ChipNum;
                // A scanned number is looked up at once, with no need to press search.
                getData();
            } catch (Exception e) {
                // Any failure during connect or read, such as a tag moved away, is only logged and
                // the list stays unchanged.
                Log.e("gg","ERROR:" + e.getMessage());
            }
        }
    }

    /**
     * Writes two hex digits per byte, high nibble first, and returns null for a null or empty
     * array. (byte)0xA1 is -95. Shifting it right by 4 and masking with 0x0F gives 0xA, and
     * masking the byte alone gives 0x1, so it becomes "A1". Character.forDigit yields lowercase
     * letters, which is why the result is uppercased.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * Posts the shipper id, token and current number with request id 0. If no shipper id is
     * stored, "error" is sent in its place. The answer comes back through the ParserData callback
     * sendResult, which also dismisses the progress dialog shown here.
     */
    private void getData() {
        pd.show();
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        RequestParams params = new RequestParams("https://app.example/mbapp/apptype/bottletrack");
        params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
        params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
        params.addBodyParameter("number", number);
        httpUtil.PostHttp(params, 0);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_bottletrace_search:
                // A search uses the trimmed field text, which can differ from the last scanned
                // number if the user edited it.
                number = et_number.getText().toString().trim();
                getData();
                break;
            case R.id.textView1:
                // Submitting with an empty list only shows a toast and keeps the screen open.
                if (dblist_list!=null&&dblist_list.size()>0) {
                    Log.e("组成的串", getData(dblist_list));
                    Bundle bundle=new Bundle();
                    // The caller receives a bundle under the extra "bundle", with key "data"
                    // holding a string such as ["A1","B2"].
                    bundle.putString("data", getData(dblist_list));
                    Intent bottle= new Intent();
                    bottle.putExtra("bundle",bundle);
                    setResult(1,bottle);
                    finish();
                }else{
                    ToastUtil.showToast(this, "请扫描钢瓶");
                }

                break;
        }
    }

    @Override
    public void sendResult(String result, int what) {

        // The progress dialog is dismissed before parsing, so it closes even when parsing fails.
        pd.dismiss();
        Log.e("获取结果", result);
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("resultCode");
            if (code == 1) {
                // Every getString here throws JSONException when its key is missing, which skips
                // the save, so all seven keys must be present in resultInfo.
                JSONObject obj = object.getJSONObject("resultInfo");
                String number = obj.getString("number");
                String xinpian = obj.getString("xinpian");
                String ctime = obj.getString("ctime");
                String cztime = obj.getString("cztime");
                String type_name = obj.getString("type_name");
                String pz = obj.getString("pz");
                DbWeightBottleList db_weight = new DbWeightBottleList();
                db_weight.setNumber(number);
                db_weight.setXinpian(xinpian);
                db_weight.setType_name(type_name);
                db_weight.setType(obj.getString("type"));
                db_weight.setOrder_sn(order_sn);
                // The current order number is also stored in preferences under "goodsNumber".
                SPUtils.put(this, "goodsNumber", order_sn);
                try {
                    // Whether scanning the same bottle again adds a row or updates one depends on
                    // how the DbWeightBottleList key is defined.
                    WorksApplication.getInstance().getDB().saveOrUpdate(db_weight);
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
                try {
                    // The list and adapter are rebuilt from the database rather than appended to,
                    // so the count and row order match what is stored for this order.
                    dblist_list = WorksApplication.getInstance().getDB().selector(DbWeightBottleList.class).where("order_sn", "=", order_sn).findAll();
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
                if (dblist_list != null && dblist_list.size() > 0) {
                    tv_num.setText("共计：" + dblist_list.size());
                    adapter = new CommonAdapter<DbWeightBottleList>(this, dblist_list, R.layout.weightorder_scanbottle_item) {

                        @Override
                        public void convert(ViewHolder helper, DbWeightBottleList item, final int position) {
                            helper.setText(R.id.tv_weightorder_bottle_num, (position + 1) + "");
                            helper.setText(R.id.tv_weightorder_bottle_number, item.getNumber());
                            helper.setText(R.id.tv_weightorder_bottle_typename, item.getType_name());
                            helper.getView(R.id.imageView1).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    delecte(position);

                                }
                            });

                        }
                    };
                    lv_toast.setAdapter(adapter);
                }

            } else {
                // In the failure branch resultInfo is read as a plain message string and shown in
                // a toast.
                ToastUtil.showToast(this, object.getString("resultInfo"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts dp to pixels with the screen density, truncating the result: 10 dp at density 2.0
     * gives 20 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }


    /**
     * Serialises only the bottle numbers, in list order. A null list gives "[]".
     */
    private String getData(List<DbWeightBottleList> popupList) {
        JSONArray arr= new JSONArray();
        if (popupList!=null) {
        for (int j=0;j<popupList.size();j++){
            arr.put(popupList.get(j).getNumber());
           }   
        }
        return arr.toString();
    }

    @Override
    public void XuNo(int i) {

    }

    @Override
    public void XuCallback(int i) {
        try {
            // The delete filters only on number, so rows with that number are removed for every
            // order, not just this one.
            WorksApplication.getInstance().getDB().delete(DbWeightBottleList.class, WhereBuilder.b("number", "=", dblist_list.get(i).getNumber()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Removes the entry from the in-memory list that the adapter was built over, then
        // refreshes the list and the count.
        dblist_list.remove(i);
        adapter.notifyDataSetChanged();
        tv_num.setText("共计：" + dblist_list.size());
    }

    /**
     * Registers this activity for both callbacks on the shared XuDialog instance before showing
     * it. The row position is passed as the id echoed back to XuCallback. XuNo is empty, so
     * cancelling leaves the row in place.
     */
    void delecte(int i) {
        XuDialog.getInstance().setno(this);
        XuDialog.getInstance().setyes(this);
        XuDialog.getInstance().show(this, "是否删除钢瓶", i);
    }
}
