/*
 * Builds a turnover details screen from fixed content. After finding its views, it fills one flow
 * layout with seven money views sized to half the screen width, and fills four others with the
 * same eight fixed bottle labels. It sends no request of its own, and sendResult, its parser
 * callback, ignores any reply. The back bar finishes the activity, and the static helpers convert
 * between dp, sp and pixels using the display metrics.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.utils.HttpUtil;
import com.solletor.view.CustomShipperMoneyView;
import com.solletor.view.FlowLayout;
import com.solletor.works.R;

import java.util.ArrayList;
import java.util.List;

public class NewTurnOverDetialsActivity extends Activity implements HttpUtil.ParserData, View.OnClickListener {

	private LinearLayout ll_back;

	private LinearLayout ll_inbottle;
	private LinearLayout ll_ps;
	private LinearLayout ll_get;
	private LinearLayout ll_residue;
	private LinearLayout ll_backshop;
	
	private FlowLayout fl_inbottle;
	private FlowLayout fl_ps;
	private FlowLayout fl_get;
	private FlowLayout fl_residue;
	private FlowLayout fl_backshop;
	
	private TextView tv_outmoney;

	private TextView tv_orderinmoney;
	private TextView tv_orderin_cash;
	private TextView tv_orderin_net;
	
	private TextView tv_recharge_money;
	private TextView tv_recharge_cash;
	private TextView tv_recharge_net;
	
	private TextView tv_backmoney;
	private TextView tv_backyj;
	private TextView tv_backyq;
	
	private TextView tv_back_ye;
	private FlowLayout fl_add;
	private List<String> listps = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.turnmoney_detials);
		initview();
		
	}


	private void initview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_count_back);
		ll_back.setOnClickListener(this);
		
		ll_inbottle = (LinearLayout) findViewById(R.id.ll_turnmoney_detials_inbottle);
		ll_ps = (LinearLayout) findViewById(R.id.ll_turnmoney_detials_ps);
		ll_get = (LinearLayout) findViewById(R.id.ll_turnmoney_detials_getuser);
		ll_residue = (LinearLayout) findViewById(R.id.ll_turnmoney_detials_residue);
		ll_backshop = (LinearLayout) findViewById(R.id.ll_turnmoney_detials_backshop);
		

		tv_outmoney = (TextView) findViewById(R.id.tv_nty_toast);
		tv_orderinmoney = (TextView) findViewById(R.id.tv_shipperdetials_ordermoney);
		tv_orderin_cash = (TextView) findViewById(R.id.tv_shipperdetials_cash_money);
		tv_orderin_net = (TextView) findViewById(R.id.tv_shipperdetials_net_money);
		
		tv_recharge_money = (TextView) findViewById(R.id.tv_shipperdetials_rechargemoney);
		tv_recharge_cash = (TextView) findViewById(R.id.tv_shipperdetials_rechargecash_money);
		tv_recharge_net = (TextView) findViewById(R.id.tv_shipperdetials_rechargenet_money);
		
		tv_backmoney = (TextView) findViewById(R.id.tv_shipperdetials_backmoney);
		tv_backyj = (TextView) findViewById(R.id.tv_shipperdetials_backyj_money);
		tv_back_ye = (TextView) findViewById(R.id.tv_shipperdetials_backye_money);
		tv_backyq = (TextView) findViewById(R.id.tv_shipperdetials_yq_money);
		
		fl_add = (FlowLayout) findViewById(R.id.fl_addmoney);
		
		fl_inbottle = (FlowLayout) findViewById(R.id.fl_addin);
		fl_ps = (FlowLayout) findViewById(R.id.fl_add_ps);
		fl_get = (FlowLayout) findViewById(R.id.fl_add_getuser);
		fl_residue = (FlowLayout) findViewById(R.id.fl_add_residue);
		fl_backshop = (FlowLayout) findViewById(R.id.fl_add_backshop);

		CustomShipperMoneyView[] tv = new CustomShipperMoneyView[7];
		WindowManager manager = this.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		for (int i = 0; i < tv.length; i++) {
			tv[i] = new CustomShipperMoneyView(this);
			// At half the screen width, two views sit side by side in the flow layout. On a
			// 1080-pixel-wide screen each gets 540 pixels, with a 35-pixel bottom margin.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, 35);
			tv[i].setLayoutParams(params1);
			tv[i].setWeightSum(2f);
			// Indices 1, 3 and 5 call settvView, so with two per row it is the second view of each
			// pair. Index 6 starts a fourth row alone.
			if (i % 2 != 0) { // 如果当前行是奇数行
                tv[i].settvView();
            }

			// The same params object is passed to addView, which applies it to the child.
			fl_add.addView(tv[i], params1);
		}
		
		listps.add("PS000001(5kg)");
		listps.add("PS000002(5kg)");
		listps.add("PS000003(50kg)");
		listps.add("PS000005(15kg)");
		listps.add("PS000031(5kg(液))");
		listps.add("PS000021(5kg)");
		listps.add("PS000011(50kg(液))");
		listps.add("PS000009(5kg)");
		
		// fl_inbottle gets no labels. Each call builds new TextViews, because a view can have only
		// one parent, which lets one list fill four layouts.
		setdata(listps, fl_ps);
		setdata(listps, fl_backshop);
		setdata(listps, fl_residue);
		setdata(listps, fl_get);
		
	}


	public void setdata(List<String> list,FlowLayout view) {
		// Creates one TextView per entry, so an empty list adds nothing.
		TextView[] tv2 = new TextView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			tv2[i] = new TextView(this);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Sets a 12dp left margin, converted to pixels for the current screen density.
			params1.setMargins(dip2px(this, 12), 0, 0, 0);

			tv2[i].setLayoutParams(params1);
			tv2[i].setTextColor(Color.parseColor("#666666"));
			// setTextSize(float) takes sp, so the labels scale with the user's font setting.
			tv2[i].setTextSize(13);
			tv2[i].setText(list.get(i));

			view.addView(tv2[i], params1);
		}
	}
	@Override
	public void sendResult(String result, int requestStatus) {
		
	}
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
		// 1.5, 13dp is 19.5 pixels and becomes 20.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Divides by the font scale with the same rounding: 40 pixels at scale 3.0 is 13.33 and
		// becomes 13.
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Works the other way from px2sp: 13sp at scale 3.0 gives 39 pixels.
		return (int) (spValue * fontScale + 0.5f);
	}


	@Override
	public void onClick(View v) {
		// initview registers only the back bar with this listener, so every other id falls to
		// default.
		switch (v.getId()) {
		case R.id.ll_count_back:
			finish();
			break;

		default:
			break;
		}	
	}
}
