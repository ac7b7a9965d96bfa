package com.solletor.adapter;

import android.app.Activity;

import com.solletor.bean.NewHome;
import com.solletor.works.R;

import java.util.ArrayList;

/** The home's sales rows: goods, unit price, "count/weight kg" and the money taken. */
public class ShopAdapter extends CommonAdapter<NewHome> {

	public ShopAdapter(Activity activity, ArrayList<NewHome> list) {
		super(activity, list, R.layout.item_newhome_sales);
	}

	@Override
	public void convert(ViewHolder helper, NewHome item, int position) {
		helper.setText(R.id.tv_newhome_sales_title, item.getTitle());
		helper.setText(R.id.tv_newhome_sales_price, "¥" + item.getMoney());
		helper.setText(R.id.tv_newhome_sales_total, item.getTotal());
		helper.setText(R.id.tv_newhome_sales_money, "¥" + item.getPay_money());
	}
}
