/*
 * Shows a list of Pensoral payment options with single-choice check marks that can also be
 * cleared. The check state lives in each item's image resource, so a tap edits the items, calls
 * notifyDataSetChanged so the rows are redrawn from them, and then reports the result through the
 * Send callback. Setsend must be called before the first tap.
 */
package com.solletor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.bean.Pensoral;
import com.solletor.works.R;

import java.util.ArrayList;

public class PayWayAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<Pensoral> list;
	/**
	 * Position of the last selected item; it only means something once selectState is 1.
	 */
	private int cliPos;
	private int selectState = 0;//单选
	private Send send;
	/**
	 * True while no item is checked; it decides which is_cash value is sent.
	 */
	private Boolean flag=true;//标识是否点击了
	public interface Send{
		public Bundle bunndle(Bundle bundle);	
		}
	public void Setsend(Send send){
		this.send=send;
	}
	String title;
	public PayWayAdapter(Context context,ArrayList<Pensoral> list){
				inflater=LayoutInflater.from(context);
				this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	class ViewHolder{
		ImageView img_photo,img_flag;TextView tv_title; LinearLayout ll_checked;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.payway_item_layout, null);
			holder.img_flag=(ImageView) convertView.findViewById(R.id.imageView_payway_flag);
			holder.img_photo=(ImageView) convertView.findViewById(R.id.imageView_payway_photo);
			holder.ll_checked=(LinearLayout) convertView.findViewById(R.id.ll_payway_check);
			holder.tv_title=(TextView) convertView.findViewById(R.id.textView_payway_title);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
			holder.img_photo.setImageResource(list.get(position).getIcon());
			holder.tv_title.setText(list.get(position).getTitle());
			holder.img_flag.setImageResource(list.get(position).getImage());
			// The position is kept on the clickable view because recycled rows are rebound to a
			// new position on each call.
			holder.ll_checked.setTag(position);
		holder.ll_checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flag){

				}
				int pos = (Integer) v.getTag();
				Pensoral info = list.get(pos);
				title=info.getTitle();
				// Example: tapping 0 checks item 0 (cliPos 0); tapping 2 unchecks 0, checks 2 and
				// moves cliPos to 2; tapping 2 again unchecks it and sets flag, leaving nothing
				// checked while selectState stays 1.
				if(selectState == 0){
					cliPos = pos;
					selectState = 1;
					info.setImage(R.drawable.checked);
					flag=false;
				}else if(selectState == 1){
					if(cliPos == pos){
						//判断选中的值是否是checked
						if(info.getImage() == R.drawable.checked){
							info.setImage(R.drawable.unchecked);
							flag=true;
						}else{
							info.setImage(R.drawable.checked);
							flag=false;
						}
					}else{
						Pensoral info1 = list.get(cliPos);
						info1.setImage(R.drawable.unchecked);
						info.setImage(R.drawable.checked);
						flag=false;
						cliPos = pos;
					}
				}
				notifyDataSetChanged();
				Bundle bundle=new Bundle();
				bundle.putString("title", title);
				bundle.putString("is_cash", "1");
				// is_cash is "1" when an item is checked and "0" when the tap cleared it; title is
				// always the tapped item's title, even when clearing.
				if(!flag){
					send.bunndle(bundle);
				}else{
					bundle.putString("title", title);
					bundle.putString("is_cash", "0");
					send.bunndle(bundle);
				}
			}
		});
		return convertView;
	}

}
