package com.solletor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletor.bean.NewHome;
import com.solletor.works.R;

import java.util.ArrayList;

/** The home's sales rows: goods, unit price, "count/weight kg" and the money taken. */
public class ShopAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<NewHome> list;

	public ShopAdapter(Activity activity, ArrayList<NewHome> list) {
		this.inflater = LayoutInflater.from(activity);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_newhome_sales, parent, false);
		}
		NewHome item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_newhome_sales_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_newhome_sales_price)).setText("¥" + item.getMoney());
		((TextView) convertView.findViewById(R.id.tv_newhome_sales_total)).setText(item.getTotal());
		((TextView) convertView.findViewById(R.id.tv_newhome_sales_money)).setText("¥" + item.getPay_money());
		return convertView;
	}
}
