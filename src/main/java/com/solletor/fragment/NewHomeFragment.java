/*
 * Builds the home dashboard. When the view is created it binds the summary widgets, then sends two
 * POST requests: one for the shipper's sales and order totals (tag 0) and one for the current app
 * version (tag 1). Both HttpUtil objects report to the same sendResult, which branches on the tag.
 * Tag 0 fills the sales list and the counters, and tag 1 hands the version to UpdateManager. Each
 * tile on the screen opens a list screen or the create screen through onClick.
 */
package com.solletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.adapter.ShopAdapter;
import com.solletor.bean.NewHome;
import com.solletor.bean.Verson;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.view.CustomListView;
import com.solletor.view.UpdateManager;
import com.solletor.works.GrassOrder;
import com.solletor.works.R;
import com.solletor.xuworks.BackAndChangeList;
import com.solletor.xuworks.NewCreateOrderActivity;
import com.solletor.xuworks.Repairorder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NewHomeFragment extends Fragment implements View.OnClickListener,HttpUtil.ParserData{
	private View view;
	private LinearLayout ll_create,ll_order,ll_uordedr,ll_tp,ll_utp,ll_ubx,ll_bx;
	private TextView tv_sales,tv_cash,tv_ordernum,tv_uordernum,tv_tpnum,tv_utpnum,tv_bxnum,tv_ubxnum;
	private ShopAdapter adapter;
	private CustomListView lv_tost;
	public static String TAG = NewHomeFragment.class.getName();
	HttpUtil httpytil,httpUtil;
	private ArrayList<NewHome> list_sales;
	private ArrayList<String> list;
	String verson_code;
	boolean first;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.new_home_layout,null);

		// The UI key is removed from shared preferences each time this view is built.
		SPUtils.remove(getActivity(), "UI");
		lv_tost = (CustomListView) view.findViewById(R.id.listView_newhome);
		// The views are bound before either request is sent, so the text fields exist when an
		// answer arrives.
		initview();
		getshop();
		getData();
		return view;
	}

	private void initview() {
		ll_create = (LinearLayout) view.findViewById(R.id.ll_newhomef_creat);
		ll_order = (LinearLayout) view.findViewById(R.id.ll_newhomef_order);
		ll_uordedr = (LinearLayout) view.findViewById(R.id.ll_newhomef_uorder);
		ll_tp = (LinearLayout) view.findViewById(R.id.ll_newhomef_tp);
		ll_utp = (LinearLayout) view.findViewById(R.id.ll_newhomef_utp);
		ll_ubx = (LinearLayout) view.findViewById(R.id.ll_newhomef_ubx);
		ll_bx = (LinearLayout) view.findViewById(R.id.ll_newhomef_bx);
		ll_create.setOnClickListener(this);ll_order.setOnClickListener(this);ll_uordedr.setOnClickListener(this);
		ll_tp.setOnClickListener(this);ll_utp.setOnClickListener(this);ll_ubx.setOnClickListener(this);
		ll_bx.setOnClickListener(this);

		tv_sales = (TextView) view.findViewById(R.id.tv_newhomef_sales);
		tv_cash = (TextView) view.findViewById(R.id.tv_newhomef_cash);
		tv_ordernum= (TextView) view.findViewById(R.id.tv_newhomef_order);
		tv_uordernum= (TextView) view.findViewById(R.id.tv_newhomef_uorder);
		tv_tpnum= (TextView) view.findViewById(R.id.tv_newhomef_tp);
		tv_utpnum= (TextView) view.findViewById(R.id.tv_newhomef_utp);
		tv_ubxnum= (TextView) view.findViewById(R.id.tv_newhomef_ubx);
		tv_bxnum= (TextView) view.findViewById(R.id.tv_newhomef_bx);

	}


	private void getshop() {
		// A new list is made on each call, so rows from an earlier answer are not kept.
		list_sales= new ArrayList<>();
		httpytil = new HttpUtil();
		httpytil.setParserData(this);
		RequestParams params = new RequestParams("https://api.example/mbapp/appworks/home");
		// A missing shipper id or token is sent as an empty string.
		params.addBodyParameter("shipper_id",(String) SPUtils.get(getActivity(),"ship_id",""));
		params.addBodyParameter("token",(String) SPUtils.get(getActivity(),"token",""));
		Log.e("传的参数",params.getUri());
		httpytil.PostHttp(params, 0);

	}
	private void getData() {
		httpUtil = new HttpUtil();
		httpUtil.setParserData(this);


		RequestParams params = new RequestParams("https://api.example/mbapp/appworks/appversion");
		// The version request carries no body parameters; tag 1 routes its answer to the update
		// branch.
		httpUtil.PostHttp(params, 1);
	}
	@Override
	public void sendResult(String result, int what) {
		Log.e("获取的参数",result);
		if(getActivity()==null)
		{
			return; // the screen was left before the answer came
		}
		// Any tag other than 0 is handled as the version answer.
		if(what==0)
		{
			try {
				JSONObject obj = new JSONObject(result);

				int resultCode = obj.getInt("resultCode");
				// A resultCode other than 1 leaves the dashboard unchanged and shows no message.
				if(resultCode==1)
				{

						JSONObject object = obj.getJSONObject("resultInfo");
						JSONArray array_sales = object.getJSONArray("sales");

						for(int i=0;i<array_sales.length();i++)
						{
							JSONObject obj_sales = array_sales.getJSONObject(i);
							String title = obj_sales.getString("title");
							String weight = obj_sales.getString("weight");

							String money = obj_sales.getString("pay_money");
							String total = obj_sales.getString("total");
							String price = obj_sales.getString("money");
							// The third column joins the count and the weight, e.g. a total of 3
							// and a weight of 15 give 3/15kg.
							list_sales.add(new NewHome(title,money,total+"/"+weight+"kg",price));


						}
						// A fresh adapter is set on each answer instead of notifying the old one.
						adapter = new ShopAdapter(getActivity(), list_sales);
						lv_tost.setAdapter(adapter);

						JSONObject obj_order = object.getJSONObject("order");
						// Each of the six order keys is copied as text into the counter named like
						// it, e.g. psorder into tv_uordernum.
						String ordernum = obj_order.getString("wcorder");
						String uordernum = obj_order.getString("psorder");
						String tpnum = obj_order.getString("wcdeposit");
						String utpnum = obj_order.getString("psdeposit");
						String bxnum = obj_order.getString("wcbaoxiu");
						String ubxnum = obj_order.getString("psbaoxiu");
						tv_ubxnum.setText(ubxnum);
						tv_bxnum.setText(bxnum);
						tv_utpnum.setText(utpnum);
						tv_tpnum.setText(tpnum);

						tv_uordernum.setText(uordernum);
						tv_ordernum.setText(ordernum);

						JSONObject obj_money = object.getJSONObject("money");
						// The sales and cash totals are shown exactly as the server sends them,
						// with no formatting.
						String sales = obj_money.getString("xstotal");
						String cash = obj_money.getString("yjtotal");
						tv_sales.setText(sales);
						tv_cash.setText(cash);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else
		{
			try {
				JSONObject object=new JSONObject(result);
				int resultCode = object.getInt("resultCode");
				if(resultCode==1){
					// Only the download address and the version code are set on the Verson object
					// that checkUpdate is run with.
					Verson info = new Verson();
					JSONObject obj = object.getJSONObject("resultInfo");
					String url = obj.getString("version_address");
					String code_in = obj.getString("version_number");
					// verson_code is kept in a field; the other values read here stay local.
					verson_code = obj.getString("version_code");
					String versontype = obj.getString("version_type");
					String versonStatus = obj.getString("version_status");
					info.setVersion_address(url);
					info.setVersion_code(verson_code);
					info.setVersion_address(url);
					new UpdateManager(getActivity(),info).checkUpdate();

				}else{
					// On failure, resultInfo is read as text and shown in a long toast.
					String info = object.getString("resultInfo");
					Toast.makeText(getActivity(),info,Toast.LENGTH_LONG).show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_newhomef_creat:
				// The static order_type_weight is reset to 0 before the create screen opens, and
				// that screen is launched with the extra intent=order.
				PersonaFragment.order_type_weight="0";
				Intent creat = new Intent(getActivity(), NewCreateOrderActivity.class);
				creat.putExtra("intent","order");
				startActivity(creat);
				break;
			case R.id.ll_newhomef_order:
				// The order and pending-order tiles open the same screen with no extras, and the
				// deposit and repair tile pairs do the same.
				Intent grass = new Intent(getActivity(),GrassOrder.class);
				startActivity(grass);
				break;
			case R.id.ll_newhomef_uorder:
				Intent ugrass = new Intent(getActivity(),GrassOrder.class);
				startActivity(ugrass);
				break;
			case R.id.ll_newhomef_tp:
				Intent backbottle = new Intent(getActivity(),BackAndChangeList.class);
				startActivity(backbottle);
				break;
			case R.id.ll_newhomef_utp:
				Intent ubackbottle = new Intent(getActivity(),BackAndChangeList.class);
				startActivity(ubackbottle);
				break;
			case R.id.ll_newhomef_ubx:
				Intent urepair = new Intent(getActivity(),Repairorder.class);
				startActivity(urepair);
				break;
			case R.id.ll_newhomef_bx:
				Intent repair = new Intent(getActivity(),Repairorder.class);
				startActivity(repair);
				break;
		}
	}
}
