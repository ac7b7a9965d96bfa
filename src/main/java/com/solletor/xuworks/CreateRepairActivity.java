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
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.bean.CreateRepair;
import com.solletor.utils.DataPickerDialog;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.view.AlertDialogSelecter;
import com.solletor.view.FlowLayout;
import com.solletor.works.BaseActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Screen for creating a repair order; HttpUtil calls back into sendResult with the request code
 * passed to PostHttp, which selects whether the response is the repair-type list or the submission
 * result.
 */
public class CreateRepairActivity extends BaseActivity implements View.OnClickListener,AlertDialogSelecter.First,AlertDialogSelecter.Second,HttpUtil.ParserData
{
	private static InputFilter emojiFilter=new InputFilter()
	{
		// Matches any character in the listed surrogate-pair ranges or in the single-unit range;
		// the filter below only checks whether one such character occurs.
		Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
				Pattern.UNICODE_CASE|Pattern.CASE_INSENSITIVE);
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend)
		{
			// find() scans the whole inserted chunk, so one matching character rejects all of it:
			// pasting two letters plus one matching symbol inserts nothing.
			Matcher emojiMatcher=emoji.matcher(source);
			if (emojiMatcher.find()) 
			{
				// An empty result replaces the inserted text with nothing, while null keeps the
				// input unchanged.
				return "";
			}
			return null;
		}
	};
	
	/**
	 * Static array so any EditText can install the same filter; setFilters replaces whatever
	 * filters the field had before.
	 */
	public static InputFilter[] emojiFilters={CreateRepairActivity.emojiFilter};
	TextView tv_commint;
	private EditText ed_beizhu;
	private FlowLayout fl_add;
	private HttpUtil httpUtil;
	private ArrayList<CreateRepair> list;
	ProgressDialog pd;
	AlertDialogSelecter selecter;
	/***
	 * 选中的报修项ID
	 */
	private ArrayList<String> numbers = new ArrayList<String>();
	TextView tv_time;
	DataPickerDialog dataPickerDialog = new DataPickerDialog(this);
	TextView tv_num;
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createrepair_layout);
		setTitle("创建报修订单");
		pd = new ProgressDialog(this);
		pd.setMessage("数据提交中...");
		init();
	}

	private void init()
	{
		tv_commint = (TextView) findViewById(R.id.tv_createrepair_commint);
		tv_commint.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_createrepair_time);
		// The time field starts as today's date in the getNowTime format and is sent as typed text
		// at submission.
		tv_time.setText(getNowTime());
		tv_time.setOnClickListener(this);
		fl_add = (FlowLayout) findViewById(R.id.fl_add);
		ed_beizhu = (EditText) findViewById(R.id.et_content);
		ed_beizhu.setFilters(emojiFilters);
		tv_num = (TextView) findViewById(R.id.tv_createrepair_num);
		// getrepairData starts the request with code 0; the selectable tiles only appear once
		// sendResult receives that response.
		initData();
		getrepairData();
		
		ed_beizhu.addTextChangedListener(new TextWatcher()
		{
			private int selectionEnd;
			private int selectionStart;
			private CharSequence wordNum;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				// Keeps the full text after the change so afterTextChanged can compare its length
				// with num.
				wordNum = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				int number = s.length();
				// The counter shows the length before any trimming below.
				tv_num.setText("已输字数:"+number);
				selectionStart = ed_beizhu.getSelectionStart();
				selectionEnd = ed_beizhu.getSelectionEnd();
				// 超出字数上限时删除刚输入的字符
				if (wordNum.length() > num) 
				{
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					ed_beizhu.setText(s);
					ed_beizhu.setSelection(tempSelection);
				}
			}
		});
	}
	
	/**
	 * Maximum remark length enforced by the watcher in init.
	 */
	int num = 50;
	
	private void initData()
	{
	}

	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.tv_createrepair_time:
				dataPickerDialog.SetData(this,tv_time,1);
			break;
			case R.id.tv_createrepair_commint:
				// first blocks a second submission: commintData clears it, and both failure paths
				// in sendResult set it back to true.
				if(first)
				{
					if(numbers!=null)
					{
						for (int i = 0; i < numbers.size(); i++)
						{
							Log.e("选中的id", numbers.get(i));
						}
						// Submission needs at least one selected repair item or a non-empty
						// remark.
						if(numbers.size()>0||!TextUtils.isEmpty(ed_beizhu.getText().toString()))
						{
							commintData();
						}else 
						{
							Toast.makeText(this, "请选择报修项或填写备注", Toast.LENGTH_LONG).show();
						}
					}
				}else 
				{
					Toast.makeText(this, "已经提交过了", Toast.LENGTH_LONG).show();
				}
			break;
		}
	}

	/***
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.0 gives
		// 20.5, which becomes 20.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float pxValue)
	{
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Example: 30px with scaledDensity 2.0 gives 15 + 0.5 = 15.5, truncated to 15sp.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px
	 */
	public static int sp2px(Context context, float spValue)
	{
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Example: 14sp with scaledDensity 1.5 gives 21 + 0.5 = 21.5, truncated to 21px.
		return (int) (spValue * fontScale + 0.5f);
	}
	/**
	 * flag holds "1" or "2" depending on which selecter callback ran last.
	 */
	String flag = "";
	boolean first = true;
	@Override
	public void SecondCallback(int i, AlertDialogSelecter.Second second)
	{
		flag = "2";
		Log.e("flag的变化", flag);
		// The two images act as a pair of radio marks: checking one unchecks the other.
		selecter.img_first.setImageResource(R.drawable.unchecked);
		selecter.img_second.setImageResource(R.drawable.checked);
	}
	@Override
	public void FirstCallback(int i, AlertDialogSelecter.First first)
	{
		flag = "1";
		Log.e("flag的变化", flag);
		selecter.img_first.setImageResource(R.drawable.checked);
		selecter.img_second.setImageResource(R.drawable.unchecked);
	}

	@Override
	public Activity getActivity()
	{
		return null;
	}

	@Override
	public Handler[] initHandler()
	{
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back leaves this screen for HomePageActivity and finishes it; false is returned for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent home = new Intent(this, HomePageActivity.class);
			startActivity(home);
			finish();
		}
		return false;
	}

	@Override
	public void jumpPage()
	{
		super.jumpPage();
		Intent home = new Intent(this, HomePageActivity.class);
		startActivity(home);
		finish();
	}
	
	private void getrepairData()
	{
		// A fresh list is created before the request so the tile indices set in sendResult match
		// only the items from this response.
		list = new ArrayList<CreateRepair>();
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://service.example/mbapp/apptype/repair");
		Log.e("安全检查列表", params.getStringParams().toString());
		// Code 0 routes the response to the tile-building branch of sendResult.
		httpUtil.PostHttp(params, 0);
	}
	
	private void commintData()
	{
		pd.show();
		// Cleared before the request is sent, so a tap while it is in flight shows the
		// already-submitted message.
		first = false;
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams("https://service.example/mbapp/apptype/baoxiu");
		params.addBodyParameter("kid", (String) SPUtils.get(this, "kid", ""));
		params.addBodyParameter("kname", (String) SPUtils.get(this, "oldUserName",""));
		params.addBodyParameter("token", (String) SPUtils.get(this, "token",""));
		// Selected ids go as one JSON array string, for example ["3","7"], or [] when only a
		// remark is given.
		params.addBodyParameter("repairtype", getJson(numbers));
		// The shipper fields fall back to "error" when nothing is stored under their keys.
		params.addBodyParameter("shipper_id",(String) SPUtils.get(this, "ship_id","error"));
		params.addBodyParameter("shipper_name",(String) SPUtils.get(this, "shipper_name", "error"));
		params.addBodyParameter("shipper_mobile",(String) SPUtils.get(this, "mobile", "error"));
		params.addBodyParameter("shop_id", (String) SPUtils.get(this, "shop_id",""));
		params.addBodyParameter("time", tv_time.getText().toString());
		params.addBodyParameter("comment", ed_beizhu.getText().toString());
		Log.e("提交保修的参数", "repairtype="+getJson(numbers));
		httpUtil.PostHttp(params, 1);
	}
	@Override
	public void sendResult(String result,int what)
	{
		// Code 0 is the repair-type list; any other code is treated as the submission result.
		if(what==0)
		{
			JSONObject object;
			try
			{
				object = new JSONObject(result);
				int code = object.getInt("resultCode");
				// For any resultCode other than 1 no tiles are built and nothing is shown.
				if(code==1)
				{
					JSONObject objbx = object.getJSONObject("resultInfo");
					JSONArray array = objbx.getJSONArray("bxobject");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject obj = array.getJSONObject(i);
						
						String title = obj.getString("title");
						String id = obj.getString("id");
						// Every item starts unselected; its img value doubles as its selection
						// state in the click listener.
						list.add(new CreateRepair(title, id, R.drawable.repair_unselecter));
					
					}
					// The array is final so the listeners can reach it; each tag stores i, which
					// indexes both tv and list.
					final TextView[] tv = new TextView[list.size()];
					for (int i = 0; i < list.size(); i++)
					{
						tv[i] = new TextView(this);
						tv[i].setText(list.get(i).getTitle());
						tv[i].setTag(i);
						tv[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params1.setMargins(10, 10, 10, 10);
						tv[i].setBackgroundResource(list.get(i).getImg());
						tv[i].setPadding(10, 10, 10, 10);
						tv[i].setGravity(Gravity.CENTER);
						tv[i].setLayoutParams(params1);
						tv[i].setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Log.e("点击了哪项", v.getTag()+"");
								// Toggles the tile: unselected becomes selected and its id is
								// appended to numbers, otherwise it is reverted and the id
								// removed.
								if(list.get((Integer) v.getTag()).getImg()==R.drawable.repair_unselecter)
								{
								
								tv[(Integer) v.getTag()].setBackgroundResource(R.drawable.repair_selecter);
								tv[(Integer) v.getTag()].setTextColor(Color.parseColor("#2f88ff"));
								list.get((Integer) v.getTag()).setImg(R.drawable.repair_selecter);
								numbers.add(list.get((Integer) v.getTag()).getId());
								}else {
									list.get((Integer) v.getTag()).setImg(R.drawable.repair_unselecter);
									tv[(Integer) v.getTag()].setBackgroundResource(R.drawable.repair_unselecter);
									tv[(Integer) v.getTag()].setTextColor(Color.parseColor("#666666"));
									// remove(Object) drops the first matching id string, which
									// undoes the earlier add for this tile.
									numbers.remove(list.get((Integer) v.getTag()).getId());
								}
							}
						});
					fl_add.addView(tv[i], params1);
					}
				}
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}else 
		{
			// The progress dialog is dismissed before parsing so it closes on success, error code
			// and parse failure alike.
			pd.dismiss();
			JSONObject object;
			try
			{
				object = new JSONObject(result);
				int code = object.getInt("resultCode");
				// resultInfo is read as text before the code check and is used as the error
				// message when the code is not 1.
				String info = object.getString("resultInfo");
				if(code==1)
				{
					JSONObject obj = object.getJSONObject("resultInfo");
					String bxnumber = obj.getString("bxsn");
					// The returned bxsn is saved in preferences under bxnumber before
					// HandlerRepairActivity is opened.
					SPUtils.put(this,"bxnumber",bxnumber);
					Toast.makeText(this, "创建成功", Toast.LENGTH_LONG).show();
					Intent han = new Intent(this,HandlerRepairActivity.class);
					startActivity(han);
					finish();
				}else 
				{
					// Re-enables the submit button so the user can retry after a server-side
					// rejection.
					first = true;
					Toast.makeText(this,info,Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e)
			{
				// A malformed response also allows another submission.
				first = true;
				Toast.makeText(this,"数据异常",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			
		}
		
	}
	
	private String getJson(List<String> sList)
	{
		// Builds the array in list order: ids "3" then "7" give ["3","7"], and an empty list gives
		// [].
		JSONArray array = new JSONArray();
		for (int i = 0; i < sList.size(); i++)
		{
			array.put(sList.get(i));
		}
		
		
		return array.toString();
	}
	
	private String getNowTime()
	{
		Date nowDate = new Date();
		// SimpleDateFormat here uses the device's default locale and time zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(nowDate);
	}
}
