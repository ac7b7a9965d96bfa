/*
 * Builds the rows of an order table from the order lines passed in the fragment arguments, using
 * the OrderFragment hooks for the data and the column titles. Each line's price is replaced when a
 * matching entry exists in the change list.
 */
package com.solletor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.solletor.bean.Orderdeail;
import com.solletor.bean.TableInfo;
import com.solletor.bean.Type;

import java.util.ArrayList;
import java.util.List;

public class ChangeFragment extends OrderFragment {

	String money;
	@Override
	public int isOrNoSet() {
		return 0;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public void initData() {
		
		mDatas=new ArrayList<>();
		
		Bundle bundle=getArguments();
		// Both argument keys must be present; a missing list would throw on size().
		List<Orderdeail> list=(List<Orderdeail>) bundle.getSerializable("mData");
		List<Type> change=(List<Type>) bundle.getSerializable("mchange");
		
		for(int i=0;i<list.size();i++){
			String title=list.get(i).getTitle();
			String num=list.get(i).getNum();
			 // The line's own price is the default. It is overwritten by each change entry whose
			 // name equals the line's norm_id, so the last match wins. For norm_id "5" with
			 // changes ("5",10) and ("5",12), the row shows 12.
			 money=list.get(i).getGoods_price();
			String goods_kind=list.get(i).getGoods_kind();
			Log.e("进这个fragment", change.size()+"");
			for(int j=0;j<change.size();j++){
				if(list.get(i).getNorm_id().equals(change.get(j).getName())){
					Log.e("进这个fragment", "分配价格");
					money=change.get(j).getPrice();
				}
			}
			
			mDatas.add(new TableInfo(title, goods_kind, num, money));
		}
		
		
	}

	@Override
	public boolean isRefush() {
		return false;
	}
	@Override
	public String[] initTitles() {
		// Column order matches the TableInfo arguments: title, goods_kind, num, price.
		return new String[] {"商品名称","规格","数量","单价"};
	}
	@Override
	public void initData(String type) {
		
	}
}
