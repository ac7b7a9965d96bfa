/*
 * Shows and edits the bottle list for the bottle top-up entry screen, which is the chip list
 * shared through the static NfcActivity.mDataRecei. initView wires up the views, calls initData to
 * make sure both lists exist and to drop entries with repeated chip numbers, then binds the list
 * adapter. Codes typed into the field, or delivered through HomePageActivity's callback, go to
 * InPutIsBottle together with mData, the adapter and the shared list. Long-pressing a row deletes
 * it through CurrencyUtils. A shop-list request, getshop, fills list_shop when its response
 * arrives in sendResult.
 */
package com.solletor.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ResidueGassAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.bean.Weight;
import com.solletor.db.GpDao;
import com.solletor.utils.CurrencyUtils;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.InPutIsBottle;
import com.solletor.utils.SPUtils;
import com.solletor.works.HomePageActivity;
import com.solletor.works.NfcActivity;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

//补瓶录入
public class BootleWeightFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemLongClickListener,HttpUtil.ParserData,GetGoodsFragment.ScanCallB{
	
	private EditText et_input;//补瓶录入
	private TextView tv_input;//加入按钮
	private ListView lv_content;//瓶列表
	private CommonAdapter<Weight> adapter;
	private List<Weight> mData;
	private ProgressDialog pd;
	private Spinner sp_shop;
	ResidueGassAdapter adapter_shop;
	HttpUtil httpytil;
	private List<Weight> list_shop;
	@Override
	public View initView() {
		View view=LayoutInflater.from(getContext()).inflate(R.layout.bootle_weight_fragment, null);
		
		sp_shop=(Spinner) view.findViewById(R.id.spinner_getbottle);
		
		lv_content=(ListView) view.findViewById(R.id.lv_content);//瓶列表
		tv_input=(TextView) view.findViewById(R.id.tv_input);
		et_input=(EditText) view.findViewById(R.id.et_input);
		et_input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		// If any character in the inserted text is not A–Z or a digit, the whole insertion is
		// dropped by returning an empty string; returning null keeps it unchanged. Lowercase
		// letters are rejected rather than converted.
		et_input.setFilters(new InputFilter[]{new InputFilter() {
			
			
			//对于自定义键盘输入英文大写
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				for(int i=start;i<end;i++){
					   char c=source.charAt(i);
					   if('A'<=c&&c<='Z'||Character.isDigit(c)){
						   
					   }else {
						  return "";
					}
				}
				return null;
			}
		}});
		tv_input.setOnClickListener(this);
		pd = new ProgressDialog(getContext());
		pd.setMessage("正在加载......");
		adapter_shop=new ResidueGassAdapter(getActivity(), list_shop);
		sp_shop.setPrompt("选择门店");
		
		sp_shop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard before the spinner opens; returning false lets the
				// spinner still handle the touch.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		
		
		sp_shop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		initData();
		
			// initData has just made sure the shared list exists, so this branch is taken and the
			// adapter is built over the shared list, not over mData.
			if(NfcActivity.mDataRecei!=null){
				adapter = new CommonAdapter<Weight>(getContext(), NfcActivity.mDataRecei, R.layout.ping_list_item) {

					@Override
					public void convert(ViewHolder helper, Weight item,
							int position) {
						// Row numbers start at one, so position 0 shows "1"; a status of "1" shows
						// 正常 and any other value shows 异常.
						helper.setText(R.id.tv_xinpian, (position+1)+"");
						if(item.getStatus().equals("1")){
							helper.setText(R.id.tv_status, "正常");
						}else{
							helper.setText(R.id.tv_status, "异常");
						}
						helper.setText(R.id.tv_type, item.getXinpian());

					}
				};
				lv_content.setAdapter(adapter);
				lv_content.setOnItemLongClickListener(this);
				//调用接收返回值的接口
				((HomePageActivity)getActivity()).setHomeCallBack(new HomePageActivity.HomeCallBack() {
					
					@Override
					public void callBack(String content) {
						Log.e("sadsadsadas", "#$#$#$"+content);
						// Either list may be missing if this callback fires after another screen
						// cleared them, so both are created before use.
						if(NfcActivity.mDataRecei==null){
							NfcActivity.mDataRecei=new ArrayList<>();
						}
						if(mData==null){
							mData=new ArrayList<>();
						}
						
						new InPutIsBottle(content, getActivity(), mData, adapter, pd, GpDao.getInstances(getActivity()), NfcActivity.mDataRecei,2).addDataToList();
					}
				});
			}
			//注册扫描结果回调
			GetGoodsFragment.setcallB(this);
		
		return view;
	}

	private void initData() {

		 if(NfcActivity.mDataRecei==null){
				NfcActivity.mDataRecei=new ArrayList<>();
			}
		 if(mData==null){
				mData=new ArrayList<>();
			}
		
		//去掉芯片号重复的瓶
		for(int i=0;i<NfcActivity.mDataRecei.size()-1;i++){
			
			for(int j=NfcActivity.mDataRecei.size()-1;j>i;j--){
				if(NfcActivity.mDataRecei.get(j).getXinpian().equals(NfcActivity.mDataRecei.get(i).getXinpian())){
					NfcActivity.mDataRecei.remove(j);
					
				}
			}
			
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_input://点击添加
			if(NfcActivity.mDataRecei==null){
				NfcActivity.mDataRecei=new ArrayList<>();
			}
			Log.e("获取的瓶数", NfcActivity.mDataRecei.size()+"");
			Log.e("获取的瓶数mdata", mData.size()+"");
			// The field text goes to InPutIsBottle with the same arguments as the callback path,
			// so typed and delivered codes are handled alike.
			String str= et_input.getText().toString();
	new InPutIsBottle(str, getContext(),mData, adapter, pd, GpDao.getInstances(getActivity()), NfcActivity.mDataRecei,2).addDataToList();

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false reports the long press as not consumed.
		CurrencyUtils.onLongClickDelete(position, getContext(), adapter, mData, NfcActivity.mDataRecei);
		return false;
	}
	/************************************获取门店列表*********************************************************/
	private void getshop(){
		// This fragment registers itself as the parser, so the response is handed to sendResult
		// with request code 0.
		httpytil = new HttpUtil();
		httpytil.setParserData(this);
		RequestParams params=new RequestParams("https://qd.service.example/mbapp/appworks/bottleshop");
		params.addBodyParameter("shop_id", (String) SPUtils.get(getActivity(), "shop_id", ""));
		params.addBodyParameter("shipper_id", (String) SPUtils.get(getActivity(), "ship_id", ""));
		Log.e("传的参数", params.getStringParams().toString());
		httpytil.PostHttp(params, 0);
	
	}
	@Override
	public void sendResult(String result, int what) {
		Log.e("返回门店列表", result);
		// Each response replaces list_shop. If resultCode is not 1 the list stays empty, and a
		// JSON error leaves it holding only the shops parsed before the error.
		list_shop=new ArrayList<>();
		try {
			JSONObject jsonobject=new JSONObject(result);
			if(jsonobject.getInt("resultCode")==1){
				
				
				JSONArray array=jsonobject.getJSONArray("resultInfo");
				for(int i=0;i<array.length();i++){
					JSONObject obj=array.getJSONObject(i);
					String shop_name=obj.getString("shop_name");
					String shop_id=obj.getString("shop_id");
					// Each shop becomes a Weight holding its name and id, with an empty third
					// field.
					list_shop.add(new Weight(shop_name, shop_id, ""));
				}
			
				
				
		}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		
	}
	/******************************扫描结果------------------------*/
	@Override
	public void callB(String code) {
		Log.e("扫描结果", code);
		
	}
}
