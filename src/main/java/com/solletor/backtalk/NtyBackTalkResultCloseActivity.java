/*
 * Collects a visit result for one customer and posts it to the server. The checkboxes feed
 * onCheckedChanged, which keeps list holding one code per ticked box, with the self, price and
 * turn pairs kept mutually exclusive. A dialog reports the next-visit choice through TypeCallback,
 * which sets flag and times. Submitting requires at least one code; commintData then sends the
 * codes as a JSON array, along with the customer id from the intent, the trimmed remark, the
 * next-visit value and the operator fields read through SPUtils. sendResult handles the reply for
 * request 1 and, on success, opens the order list and closes this screen.
 */
package com.solletor.backtalk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.TimeUtil;
import com.solletor.view.NtyBackTalkWindow;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NtyBackTalkResultCloseActivity extends Activity implements View.OnClickListener, NtyBackTalkWindow.Type,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, HttpUtil.ParserData{
	
	private LinearLayout ll_set;
	private TextView tv_commint;
	private TextView tv_toast;
	private RadioButton rb0,rb1;
	private RadioGroup rg_self;
	private CheckBox cb1 ,cb2,cb3,cb4,cb5,cb6,cb7,cb8,cb9,cb10,cb11,cb12,cb13;
	private CheckBox cb_self1,cb_self2,cb_price1,cb_price2,cb_turn1,cb_turn2,cb_change;
	private String ajstr = "0";
	/**
	 * Codes of every ticked box, in tick order. It is the list sent as result_json, and its size
	 * decides whether submitting is allowed.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<String> list_qz = new ArrayList<String>();
	private ArrayList<String> list_fw = new ArrayList<String>();
	private String flag = "2"; //1、选定下次回访时间  2、默认时间  3、不再回访
	private HttpUtil httpUtil;
	private EditText et_remark;
	/**
	 * Customer id from the intent extra "kid", sent as kehu_id.
	 */
	private String kid;
	private String time_title;
	/**
	 * Next-visit value from the intent, sent when flag is neither "1" nor "3".
	 */
	private String time_type;
	private NtyBackTalkWindow nbt_dilog;
	private ProgressDialog pd;
	/**
	 * Picked date after conversion by TimeUtil, set only when the dialog reports tag "1".
	 */
	private String times;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nty_backtalk_result_close);
		// Extras are read before the dialog and views are built because both display time_title.
		time_title = getIntent().getStringExtra("time_title");
		time_type = getIntent().getStringExtra("time_type");
		kid = getIntent().getStringExtra("kid");
		nbt_dilog = new NtyBackTalkWindow(this, time_title);
		nbt_dilog.setType(this);
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		initview();
	}
	
	private void initview() {
		 LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back); 
		 Button btn_back =  (Button)findViewById(R.id.btn_back);
	     Button btn_menu =  (Button)findViewById(R.id.btn_menu);
	     btn_menu.setVisibility(View.INVISIBLE);
		 TextView tv_title = (TextView)findViewById(R.id.tv_title);
		 TextView tv_back = (TextView)findViewById(R.id.tv_back);
		 tv_back.setVisibility(View.VISIBLE);
		 ll_back.setOnClickListener(this);
	     btn_back.setOnClickListener(this);
	     tv_title.setText("填写回访结果");
	     tv_commint = (TextView)findViewById(R.id.tv_ntybacktalk_commint);
	     tv_commint.setOnClickListener(this);
	    ll_set = (LinearLayout)findViewById(R.id.ll_nty_backtalk_set);
	    ll_set.setOnClickListener(this);
	    tv_toast = (TextView)findViewById(R.id.nty_backtalk_time);
	    tv_toast.setText(time_title);
	    rg_self = (RadioGroup)findViewById(R.id.radioGroup1);
	    cb1 = (CheckBox)findViewById(R.id.checkBox1);
	    cb2 = (CheckBox)findViewById(R.id.checkBox2);
	    cb3 = (CheckBox)findViewById(R.id.checkBox3);
	    cb4 = (CheckBox)findViewById(R.id.checkBox4);
	    cb5 = (CheckBox)findViewById(R.id.checkBox5);
	    cb6 = (CheckBox)findViewById(R.id.checkBox6);
	    cb7 = (CheckBox)findViewById(R.id.checkBox7);
	    cb8 = (CheckBox)findViewById(R.id.checkBox8);
	    cb9 = (CheckBox)findViewById(R.id.checkBox9);
	    cb10 = (CheckBox)findViewById(R.id.checkBox10);
	    cb11 = (CheckBox)findViewById(R.id.checkBox11);
	    cb12 = (CheckBox)findViewById(R.id.checkBox12);
	    cb13 = (CheckBox)findViewById(R.id.checkBox13);
	    cb_self1 = (CheckBox)findViewById(R.id.checkBox_self1);
	    cb_self2 = (CheckBox)findViewById(R.id.checkBox_self2);
	    cb_price1 = (CheckBox)findViewById(R.id.checkBox_price1);
	    cb_price2 = (CheckBox)findViewById(R.id.checkBox_price2);
	    cb_turn1 = (CheckBox)findViewById(R.id.checkBox_turn1);
	    cb_turn2 = (CheckBox)findViewById(R.id.checkBox_turn2);
	    cb_change = (CheckBox)findViewById(R.id.checkBox_change);
	    cb1.setOnCheckedChangeListener(this);
        cb2.setOnCheckedChangeListener(this);
        cb3.setOnCheckedChangeListener(this);
        cb4.setOnCheckedChangeListener(this);
        cb5.setOnCheckedChangeListener(this);
        cb6.setOnCheckedChangeListener(this);
        cb7.setOnCheckedChangeListener(this);
        cb8.setOnCheckedChangeListener(this);
        cb9.setOnCheckedChangeListener(this);
        cb10.setOnCheckedChangeListener(this);
        cb11.setOnCheckedChangeListener(this);
        cb12.setOnCheckedChangeListener(this);
        cb13.setOnCheckedChangeListener(this);
        cb_self1.setOnCheckedChangeListener(this);
        cb_self2.setOnCheckedChangeListener(this);
        cb_price1.setOnCheckedChangeListener(this);
        cb_price2.setOnCheckedChangeListener(this);
        cb_turn1.setOnCheckedChangeListener(this);
        cb_turn2.setOnCheckedChangeListener(this);
        cb_change.setOnCheckedChangeListener(this);
        et_remark = (EditText)findViewById(R.id.et_ntybacktalk_comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.ll_nty_backtalk_set:
			 nbt_dilog.show();
			break;
	      case R.id.tv_ntybacktalk_commint:
	    	  // Nothing is posted while no box is ticked. The log line below runs in both branches
	    	  // and prints "[]" for an empty list.
	    	  if(list.size()>0){
	    		  commintData();
	    	  }else{
	    		  Toast.makeText(this, "请选择任意一项", Toast.LENGTH_LONG).show();
	    	  }
	    	  Log.e("添加的元素", getJSONStr(list));
		    break;
		  case R.id.ll_back:
		  case R.id.btn_back:
		    this.finish();
		   break;
			default:
				break;
		}
	}

	@Override
	public void TypeCallback(String tag,String time) {
		// tag must be non-null here. "1" means a date was picked, "2" restores the default title,
		// and anything else marks no further visit. commintData reads flag later to choose
		// next_time.
		if(tag.equals("1")){
		  tv_toast.setText(time);
		  flag = "1";
		  // The date string is parsed with pattern yyyy-MM-dd and kept as text, because request
		  // parameters are passed as strings.
		  times = TimeUtil.getLongFromDate(time,"yyyy-MM-dd")+"";
		}else if(tag.equals("2")){
		  tv_toast.setText(time_title);
		  flag = "2";
		}else{
		  tv_toast.setText("不再回访");
		  flag="3";
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box adds its code when ticked and removes one occurrence when unticked, so list
		// holds one entry per ticked box as long as each change is reported once.
		switch(buttonView.getId()){
		   case R.id.checkBox_self1:
			   if(isChecked){
				   // Unticking the partner fires this listener again at once when that box was
				   // ticked, which removes aj02 before aj01 is added; the contains check below
				   // then finds nothing. The price and turn pairs follow the same pattern.
				   cb_self2.setChecked(false);
				   list.add("aj01");
				   if(list.contains("aj02")){
					   list.remove("aj02");
				   }
			   }else{
				   if(list.contains("aj01")){
					   list.remove("aj01");
				   }
			   }
			   break;
		   case R.id.checkBox_self2:
			   if(isChecked){
				   cb_self1.setChecked(false);
				   list.add("aj02");
				   if(list.contains("aj01")){
					   list.remove("aj01");
				   }
			   }else{
				   if(list.contains("aj02")){
					   list.remove("aj02");
				   }
			   }
			   break;
		   case R.id.checkBox_change:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("qz01");
				   list_qz.add("qz01");
			   }else{
				   if(list.contains("qz01")){
					   list.remove("qz01");
				   }
				   if(list_qz.contains("qz01")){
					   list_qz.remove("qz01");
				   }
			   }
			   break;
		   case R.id.checkBox1:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("qz05");
				   list_qz.add("qz05");
			   }else{
				   if(list.contains("qz05")){
					   list.remove("qz05");
				   }
				   if(list_qz.contains("qz05")){
					   list_qz.remove("qz05");
				   }
			   }
			   break;
		   case R.id.checkBox3:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("qz04");
				   list_qz.add("qz04");
			   }else{
				   if(list.contains("qz04")){
					   list.remove("qz04");
				   }
				   if(list_qz.contains("qz04")){
					   list_qz.remove("qz04");
				   }
			   }
			   break;
		   case R.id.checkBox4:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("qz02");
				   list_qz.add("qz02");
			   }else{
				   if(list.contains("qz02")){
					   list.remove("qz02");
				   }
				   if(list_qz.contains("qz02")){
					   list_qz.remove("qz02");
				   }
			   }
			   break;
		   case R.id.checkBox5:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("qz03");
				   list_qz.add("qz03");
			   }else{
				   if(list.contains("qz03")){
					   list.remove("qz03");
				   }
				   if(list_qz.contains("qz03")){
					   list_qz.remove("qz03");
				   }
			   }
			   break;
		   case R.id.checkBox2:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("qz06");
				   list_qz.add("qz06");
			   }else{
				   if(list.contains("qz06")){
					   list.remove("qz06");
				   }
				   if(list_qz.contains("qz06")){
					   list_qz.remove("qz06");
				   }
			   }
			   break;
		   case R.id.checkBox_price1:
			   if(isChecked){
				   cb_price2.setChecked(false);
				   list.add("jw01");
				   if(list.contains("jw02")){
					   list.remove("jw02");
				   }
			   }else{
				   if(list.contains("jw01")){
					   list.remove("jw01");
				   }
			   }
			   break;
		   case R.id.checkBox_price2:
			   if(isChecked){
				   cb_price1.setChecked(false);
				   list.add("jw02");
				   if(list.contains("jw01")){
					   list.remove("jw01");
				   }
			   }else{
				   if(list.contains("jw02")){
					   list.remove("jw02");
				   }
			   }
			   break;
		   case R.id.checkBox6:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("fw01");
				   list_fw.add("fw01");
			   }else{
				   if(list.contains("fw01")){
					   list.remove("fw01");
				   }
				   if(list_fw.contains("fw01")){
					   list_fw.remove("fw01");
				   }
			   }
			   break;
		   case R.id.checkBox7:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("fw02");
				   list_fw.add("fw02");
			   }else{
				   if(list.contains("fw02")){
					   list.remove("fw02");
				   }
				   if(list_fw.contains("fw02")){
					   list_fw.remove("fw02");
				   }
			   }
			   break;
		   case R.id.checkBox8:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("fw03");
				   list_fw.add("fw03");
			   }else{
				   if(list.contains("fw03")){
					   list.remove("fw03");
				   }
				   if(list_fw.contains("fw03")){
					   list_fw.remove("fw03");
				   }
			   }
			   break;
		   case R.id.checkBox9:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("fw04");
				   list_fw.add("fw04");
			   }else{
				   if(list.contains("fw04")){
					   list.remove("fw04");
				   }
				   if(list_fw.contains("fw04")){
					   list_fw.remove("fw04");
				   }
			   }
			   break;
		   case R.id.checkBox_turn1:
			   if(isChecked){
				   cb_turn2.setChecked(false);
				   list.add("zr01");
				   if(list.contains("zr02")){
					   list.remove("zr02");
				   }
			   }else{
				   if(list.contains("zr01")){
					   list.remove("zr01");
				   }
			   }
			   break;
		   case R.id.checkBox_turn2:
			   if(isChecked){
				   cb_turn1.setChecked(false);
				   list.add("zr02");
				   if(list.contains("zr01")){
					   list.remove("zr01");
				   }
			   }else{
				   if(list.contains("zr02")){
					   list.remove("zr02");
				   }
			   }
			   break;
		   // The bj codes go only into list, whereas the qz and fw codes are also copied into
		   // list_qz and list_fw.
		   case R.id.checkBox10:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("bj01");
			   }else{
				   if(list.contains("bj01")){
					   list.remove("bj01");
				   }
			   }
			   break;
		   case R.id.checkBox11:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("bj02");
			   }else{
				   if(list.contains("bj02")){
					   list.remove("bj02");
				   }
			   }
			   break;
		   case R.id.checkBox12:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("bj03");
			   }else{
				   if(list.contains("bj03")){
					   list.remove("bj03");
				   }
			   }
			   break;
		   case R.id.checkBox13:
			   if(isChecked){
				   Log.e("点击了", "多项");
				   list.add("bj04");
			   }else{
				   if(list.contains("bj04")){
					   list.remove("bj04");
				   }
			   }
			   break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		   case R.id.radio0:
			   if(rb0.isChecked()){
				   rb0.setChecked(false);
			   }else{
				   rb0.setChecked(true);
			   }
			   Log.e("点击了", "单项");
			   list.add("aj01");
			   if(list.contains("aj02")){
				   list.remove("aj02");
			   }
			   ajstr = "1";
			   break;
		   case R.id.radio1:
			   Log.e("点击了", "单项1");
			   list.add("aj02");
			   if(list.contains("aj01")){
				   list.remove("aj01");
			   }
		       ajstr = "1";
			   break;
		}
	}
	
	/**
	 * Copies the codes in order into a JSONArray, so aj01 and qz05 give ["aj01","qz05"]; an empty
	 * list gives "[]".
	 */
	private String getJSONStr(List<String> list){
		JSONArray jsonArray = new JSONArray();
		for(int i=0;i<list.size();i++){
			jsonArray.put(list.get(i));
		}
		return jsonArray.toString();
	}
	
	private void commintData() {
		// The progress dialog stays up until sendResult dismisses it.
		pd.show();
		httpUtil = new HttpUtil();
		// Replies come back through sendResult on this activity.
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://app.example/mbapp/apptype/saveVisitResult");
		// The token is read as a String, "" when absent.
		String token = (String) SPUtils.get(this, "token", "");
		params.addBodyParameter("token",token+"");
		params.addBodyParameter("kehu_id", kid);
		params.addBodyParameter("result_json", getJSONStr(list));
		params.addBodyParameter("remark", et_remark.getText().toString().trim());
		// next_time is the converted picked date for flag 1, "-1" for no further visit (flag 3),
		// and otherwise the time_type extra.
		if(flag.equals("1")){
		   params.addBodyParameter("next_time", times);
		}else if(flag.equals("3")){
		   params.addBodyParameter("next_time", "-1");
		   Log.e("传的时间值", "-1");
		}else{
		   params.addBodyParameter("next_time", time_type);
		}
		// Operator fields fall back to "error" when nothing is stored; op_type is fixed at "4".
		String shiper_id = (String) SPUtils.get(this, "ship_id", "error");
		params.addBodyParameter("op_id", shiper_id);
		params.addBodyParameter("op_type", "4");
		params.addBodyParameter("op_name", (String) SPUtils.get(this, "shipper_name", "error"));
		// Request code 1 is the value sendResult checks in what.
		httpUtil.PostHttp(params, 1);
	}
	
	@Override
	public void sendResult(String result, int what) {
		// Dismissed first so the dialog closes for any reply, including one that fails to parse.
		pd.dismiss();
		Log.e("获取的结果", result);
		if(what==1){
			try {
				JSONObject object = new JSONObject(result);
				int code = object.getInt("resultCode");
				// resultCode 1 means success: show resultInfo, open the order list and close this
				// screen. Any other code shows resultInfo and leaves the form filled for another
				// try.
				if(code==1){
				   Toast.makeText(this, object.getString("resultInfo"), Toast.LENGTH_LONG).show();
				   Intent list = new Intent(this, NtyBackTalkOrderActivity.class);
				   startActivity(list);
				   finish();
				}else{
				   Toast.makeText(this, object.getString("resultInfo"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
