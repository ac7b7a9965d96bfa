/*
 * Collects the bottles a customer returns, by chip or by typed number. onNewIntent turns an NFC-A
 * tag id into hex, puts it in the number field and posts it to bottletrack through getData; the
 * search button posts whatever was typed. sendResult adds the answer to the static mDataBottle
 * unless a bottle with the same number is already there, then refreshes the list and the count.
 * onResume turns on foreground dispatch so tags reach onNewIntent while this screen is in front,
 * and 下一步 moves on only when mDataBottle holds at least one bottle.
 */
package com.solletor.works;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Weight;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.xuworks.CashAndGassActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bottles a customer returns: a chip on the reader or a typed number is looked up
 * (bottletrack) and added to mDataBottle as (chip, type name, number, spec); 下一步 opens their
 * deposit and gas price (CashAndGassActivity).
 */
public class NfcActivity extends BaseActivity implements HttpUtil.ParserData {

    /** Bottles entered on the replenishment entry (补瓶录入). */
    public static List<Weight> mDataRecei;
    /** Bottles being returned: by the customer (deposit and gas price) or to the shop. */
    public static List<Weight> mDataBottle;
    /** Cleared with mDataBottle by the return to the shop. */
    public static List<Weight> mData;

    private NfcAdapter mAdapter;
    private EditText et_number;
    private TextView tv_num;
    private CommonAdapter<Weight> adapter;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weightorder_scanbottle_layout);
        setTitle("退瓶");
        pd = new ProgressDialog(this);
        pd.setMessage("数据加载中....");
        // A new list on every create, so bottles from an earlier visit are dropped. The adapter is
        // built over this same list object, which is why an add in sendResult shows after
        // notifyDataSetChanged.
        mDataBottle = new ArrayList<Weight>();
        et_number = (EditText) findViewById(R.id.editText1);
        tv_num = (TextView) findViewById(R.id.textView2);
        TextView tv_next = (TextView) findViewById(R.id.textView1);
        tv_next.setText("下一步");
        tv_next.setOnClickListener(this);
        findViewById(R.id.tv_bottletrace_search).setOnClickListener(this);
        adapter = new CommonAdapter<Weight>(this, mDataBottle, R.layout.ping_list_item) {
            @Override
            public void convert(ViewHolder helper, Weight item, int position) {
                // The row number is 1-based. tv_type gets getStatus, the value sendResult compares
                // with the looked-up number, and tv_status gets getType.
                helper.setText(R.id.tv_xinpian, (position + 1) + "");
                helper.setText(R.id.tv_type, item.getStatus());
                helper.setText(R.id.tv_status, item.getType());
            }
        };
        ((ListView) findViewById(R.id.listView_weightorder_toast)).setAdapter(adapter);
        // Null on a device without NFC. onResume then skips foreground dispatch, and only typed
        // lookups work.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // The launching intent takes the same path, so a screen opened by a tag discovery looks
        // that tag up at once; any other launch intent fails the action check and is ignored.
        onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_ACTIVITY_SINGLE_TOP delivers a dispatched tag to onNewIntent of this running
        // instance instead of starting a new one.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        // Only tags offering NfcA match.
        String[][] mTechLists = new String[][]{new String[]{NfcA.class.getName()}};
        if (mAdapter != null) {
            mAdapter.enableForegroundDispatch(this, mPendingIntent, new IntentFilter[]{ndef}, mTechLists);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            StringBuilder chip = new StringBuilder();
            // Each id byte becomes two uppercase hex digits, and %02X keeps the leading zero:
            // bytes 0x04 and 0xA1 give "04A1".
            for (byte b : tag.getId()) {
                chip.append(String.format("%02X", b));
            }
            et_number.setText(chip.toString());
            getData(chip.toString());
        }
    }

    private void getData(String number) {
        // Shown before posting; sendResult dismisses it.
        pd.show();
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        RequestParams params = new RequestParams("https://app.example/mbapp/apptype/bottletrack");
        // The shipper id falls back to "error" and the token to an empty string when nothing is
        // stored.
        params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", "error"));
        params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
        params.addBodyParameter("number", number);
        // Request code 0 comes back as what in sendResult; this screen sends only one kind of
        // request.
        httpUtil.PostHttp(params, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bottletrace_search) {
            getData(et_number.getText().toString().trim());
        } else if (v.getId() == R.id.textView1) {
            // With nothing scanned, a toast asks for a bottle and the screen stays.
            if (mDataBottle.isEmpty()) {
                ToastUtil.showToast(this, "请扫描钢瓶");
            } else {
                startActivity(new Intent(this, CashAndGassActivity.class));
            }
        }
    }

    @Override
    public void sendResult(String result, int what) {
        pd.dismiss();
        try {
            JSONObject object = new JSONObject(result);
            // resultCode 1 means the bottle was found. Any other code carries the message to show
            // in resultInfo.
            if (object.getInt("resultCode") == 1) {
                JSONObject obj = object.getJSONObject("resultInfo");
                // Duplicates are matched by number. A repeat shows a toast and returns before the
                // add, so the list and the count stay as they were.
                for (Weight bottle : mDataBottle) {
                    if (bottle.getStatus().equals(obj.getString("number"))) {
                        ToastUtil.showToast(this, "该钢瓶已录入");
                        return;
                    }
                }
                // Constructor order is chip, type name, number, type.
                mDataBottle.add(new Weight(obj.getString("xinpian"), obj.getString("type_name"),
                        obj.getString("number"), obj.getString("type")));
                adapter.notifyDataSetChanged();
                tv_num.setText("共计：" + mDataBottle.size());
            } else {
                ToastUtil.showToast(this, object.getString("resultInfo"));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the dialog was already dismissed at the top.
            e.printStackTrace();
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
}
