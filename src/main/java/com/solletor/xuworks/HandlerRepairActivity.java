/*
 * Lets the user pick a handling result for a repair and submit it with an optional remark of up to
 * 50 characters. onCreate builds a progress dialog, and init wires the remark field and fetches
 * the result types (request 0). sendResult renders those types as single-choice chips whose tap
 * sets type. The commit button needs a type, then asks whether to take a photo: yes opens
 * RepairPhotoActivity, no posts the result (request 1) unless first has been cleared. sendResult
 * then routes on the request code, and a successful submit with type "1" offers a parts order
 * before leaving.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.bean.CreateRepair;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.view.AlertDialogToast;
import com.solletor.view.FlowLayout;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Both requests report back through sendResult, told apart by the second argument passed to
 * PostHttp.
 */
public class HandlerRepairActivity extends BaseActivity implements HttpUtil.ParserData {

    private TextView tv_commint;
    private FlowLayout fl_add;
    /**
     * Maximum remark length checked in afterTextChanged.
     */
    int num = 50;
    private TextView tv_num;
    private EditText ed_beizhu;
    private ArrayList<CreateRepair> list;
    ProgressDialog pd;
    private HttpUtil httpUtil;
    /**
     * The pattern matches surrogate pairs in two high ranges plus the BMP block U+2600–U+27FF.
     * filter scans the whole source sequence, and on any match returns "", which drops the entire
     * inserted chunk and not just the emoji; returning null keeps the input as typed.
     */
    private static InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };
    /**
     * setFilters on a TextView replaces its filter array, so a field given this array keeps only
     * the emoji filter.
     */
    public static InputFilter[] emojiFilters = {emojiFilter};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handler_repair_layout);
        setTitle("填写处理结果");
        // Created once here, shown in CommintData and dismissed in the submit branch of
        // sendResult.
        pd = new ProgressDialog(this);
        pd.setMessage("数据提交中...");
        init();
    }

    private void init() {
        tv_commint = (TextView) this.findViewById(R.id.textView_handlerrepair_commint);
        tv_commint.setOnClickListener(this);
        tv_num = (TextView) this.findViewById(R.id.tv_handle_num);
        ed_beizhu = (EditText) this.findViewById(R.id.editText_handle_content);

        ed_beizhu.setFilters(emojiFilters);
        ed_beizhu.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps a reference to the current text so afterTextChanged can check its length
                // against num.
                wordNum = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();
                tv_num.setText("已输字数:" + number);
                selectionStart = ed_beizhu.getSelectionStart();
                selectionEnd = ed_beizhu.getSelectionEnd();
                // Example: with 50 characters and the cursor at the end, typing one more gives
                // length 51 and selection 51, so delete(50, 51) removes the character just typed.
                if (wordNum.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    ed_beizhu.setText(s);
                    ed_beizhu.setSelection(tempSelection);
                }
            }
        });
        fl_add = (FlowLayout) this.findViewById(R.id.fl_addhandler);
        // Called after fl_add is assigned because the response handler adds chips to it.
        getrepairData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textView_handlerrepair_commint:
                // type stays "" until a chip is tapped, so nothing can be submitted before a
                // choice is made.
                if (TextUtils.isEmpty(type)) {
                    Toast.makeText(HandlerRepairActivity.this, "请选择处理结果", Toast.LENGTH_LONG).show();
                } else {
                    new AlertDialogToast(this).builder().setMsg("是否需要拍照").setPositiveButton("是", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The photo branch hands the trimmed remark and type to
                            // RepairPhotoActivity and neither posts nor touches first here.
                            Intent create = new Intent(HandlerRepairActivity.this, RepairPhotoActivity.class);
                            create.putExtra("commint", ed_beizhu.getText().toString().trim());
                            create.putExtra("type", type);
                            startActivity(create);
                        }
                    }).setNegativeButton("否", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // first blocks a second post: CommintData clears it, and sendResult
                            // sets it back on a failure code or a parse error so the user can
                            // retry.
                            if (first) {
                                CommintData();
                            } else {
                                Toast.makeText(HandlerRepairActivity.this, "已经提交过了", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).show();
                }

                break;

            default:
                break;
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

    /**
     * type holds the tid of the selected chip; first is true while submitting is allowed.
     */
    String type = "";
    boolean first = true;

    private void CommintData() {
        pd.show();
        // Cleared before the request goes out, so a tap on "否" while it runs shows the
        // already-submitted toast.
        first = false;
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        RequestParams params = new RequestParams("https://service.example/mbapp/apptype/treatbaoxiu");
        // The repair number comes from shared preferences ("" if absent); the user id and name
        // fall back to "error".
        params.addBodyParameter("bxsn", (String) SPUtils.get(HandlerRepairActivity.this, "bxnumber", ""));
        params.addBodyParameter("comment", ed_beizhu.getText().toString());
        params.addBodyParameter("type", type);
        params.addBodyParameter("user_id", (String) SPUtils.get(this, "ship_id", "error"));
        params.addBodyParameter("user_name", (String) SPUtils.get(this, "shipper_name", "error"));
        params.addBodyParameter("user_type", "1");
        Log.e("安全检查列表", params.getStringParams().toString());
        // Request code 1 sends the response to the submit branch of sendResult.
        httpUtil.PostHttp(params, 1);
    }

    private void getrepairData() {
        // list is rebuilt here and filled in sendResult; its indexes match the chip tags.
        list = new ArrayList<CreateRepair>();
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        RequestParams params = new RequestParams("https://service.example/mbapp/apptype/repair");
        Log.e("安全检查列表", params.getStringParams().toString());
        httpUtil.PostHttp(params, 0);
    }

    @Override
    public void sendResult(String result, int what) {
        // Code 0 is the type list; any other code is the submit response.
        if (what == 0) {
            try {
                JSONObject object = new JSONObject(result);
                Log.e("走到此", "2");
                // A missing key throws JSONException, which is caught below and leaves the chip
                // area empty; any code other than 1 also renders nothing.
                int code = object.getInt("resultCode");
                Log.e("走到此", "3" + code);
                if (code == 1) {
                    JSONObject objbx = object.getJSONObject("resultInfo");
                    Log.e("走到此", "1");
                    JSONArray array = objbx.getJSONArray("bxtype");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        Log.e("是否到此步", "1");
                        String title = object1.getString("title");
                        String id = object1.getString("tid");
                        // Every item starts with the unselected drawable, and this class never
                        // changes it, so the check on tap compares against this initial value.
                        list.add(new CreateRepair(title, id, R.drawable.repair_unselecter));
                    }
                    // The array is final so each chip's listener can reach every chip; a chip's
                    // tag is its index in list and tv.
                    final TextView[] tv = new TextView[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        tv[i] = new TextView(this);
                        tv[i].setText(list.get(i).getTitle());
                        tv[i].setTag(i);
                        tv[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margins and padding are raw pixels, while the text size is in dip.
                        params1.setMargins(10, 10, 10, 10);
                        tv[i].setBackgroundResource(list.get(i).getImg());
                        tv[i].setPadding(10, 10, 10, 10);
                        tv[i].setGravity(Gravity.CENTER);
                        tv[i].setLayoutParams(params1);
                        tv[i].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Resets every chip before highlighting the tapped one, so only
                                // one stays selected; tapping the selected chip again leaves it
                                // selected and type unchanged.
                                for (int i = 0; i < list.size(); i++) {
                                    tv[i].setBackgroundResource(R.drawable.repair_unselecter);
                                    tv[i].setTextColor(Color.parseColor("#666666"));
                                }
                                Log.e("点击了哪项", (v.getTag()) + "");
                                if (list.get((Integer) v.getTag()).getImg() == R.drawable.repair_unselecter) {
                                    tv[(Integer) v.getTag()].setBackgroundResource(R.drawable.repair_selecter);
                                    tv[(Integer) v.getTag()].setTextColor(Color.parseColor("#2f88ff"));
                                    // The request later sends this tid as the "type" parameter.
                                    type = list.get((Integer) v.getTag()).getId();
                                }
                                Log.e("选择了哪项", type);
                            }
                        });
                        fl_add.addView(tv[i], params1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Dismissed before parsing so the dialog closes whether the submit succeeded, failed
            // or returned bad JSON.
            pd.dismiss();
            try {
                JSONObject object = new JSONObject(result);
                int code = object.getInt("resultCode");
                String info = object.getString("resultInfo");
                if (code == 1) {
                    Toast.makeText(HandlerRepairActivity.this, info, Toast.LENGTH_LONG).show();
                    // Type "1" leads to the parts-order prompt; every other type returns to the
                    // home page and closes this screen.
                    if (type.equals("1")) {
                        showdialog();
                    } else {
                        Intent create = new Intent(HandlerRepairActivity.this, HomePageActivity.class);
                        startActivity(create);
                        finish();
                    }
                } else {
                    first = true;
                    Toast.makeText(HandlerRepairActivity.this, info, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                first = true;
                Toast.makeText(HandlerRepairActivity.this, "数据异常", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 10dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Example: 30px at scaledDensity 2.0 gives 15 + 0.5, truncated to 15sp.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Example: 14sp at scaledDensity 1.5 gives 21 + 0.5, truncated to 21px.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Static, so other classes can read it without an intent extra; only showdialog sets it to
     * "1", and this class never resets it.
     */
    public static String repairorder = "0";

    /**
     * Reached only after a successful submit with type "1"; either answer closes this screen.
     */
    private void showdialog() {
        new AlertDialogToast(HandlerRepairActivity.this).builder().setMsg("是否需要下配件订单").setPositiveButton("是", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                repairorder = "1";
                Intent gass = new Intent(HandlerRepairActivity.this, NewGoodsListActivity.class);
                startActivity(gass);
                finish();
            }
        }).setNegativeButton("否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent create = new Intent(HandlerRepairActivity.this, HomePageActivity.class);
                startActivity(create);
                finish();
            }
        }).show();
    }
}
