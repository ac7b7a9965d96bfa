/*
 * Lists UserInfo entries with a single-choice check mark that a second tap on the same row clears.
 * A tap updates the image resource stored on the items, reports the chosen position through Send
 * and then redraws the list. Setsend must be called first, because every tap invokes the callback.
 */
package com.solletor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.bean.UserInfo;
import com.solletor.works.R;

import java.util.ArrayList;

public class UserInfoAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<UserInfo> list;
	Send send;
	private String money_youhui;
	private String title;
	private String num;
	private String id;
	/**
	 * Index into list of the checked item; the callback reports it only while flag is false.
	 */
	private int cliPos;//被点击的关于老人的选项
	/**
	 * Becomes 1 on the first tap and is never set back to 0.
	 */
	private int selectState = 0;//单选
	private Boolean flag=true;//标识是否点击了
	@SuppressLint("UseSparseArrays") public UserInfoAdapter(Context context,ArrayList<UserInfo> list){
				this.list=list;
				inflater=LayoutInflater.from(context);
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

	// 用于回调的方法
	public void Setsend(Send send) {
		this.send = send;
	}

	public interface Send {
		public Bundle bunndle(Bundle bundle);
	}

	public static class ViewHolder{
		TextView tv_name,tv_phone,tv_address;LinearLayout ll_click;ImageView img_show;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.new_useeinfo_item, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.textView_olderName);
			holder.tv_phone=(TextView) convertView.findViewById(R.id.textView_olderPhone);
			holder.tv_address=(TextView) convertView.findViewById(R.id.textView_olderAddress);
			holder.ll_click=(LinearLayout) convertView.findViewById(R.id.ll_oldUser);
			holder.img_show=(ImageView) convertView.findViewById(R.id.imageView_youhuishow);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_phone.setText(list.get(position).getPhone());
		holder.tv_address.setText(list.get(position).getAddress());
		holder.img_show.setImageResource(list.get(position).getImage());
		// Stores the position on the clickable layout so the listener reads the row's current
		// position, even for recycled views.
		holder.ll_click.setTag(position);
		holder.ll_click.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(flag){

			}
			int pos = (Integer) v.getTag();
			UserInfo info = list.get(pos);
			Bundle bundle=new Bundle();
			if(selectState == 0){
				cliPos = pos;
				selectState = 1;
				info.setImage(R.drawable.checked);
				flag=false;
			}else if(selectState == 1){
				// Tapping the same row toggles its own mark; tapping a different row unchecks the
				// previous item through cliPos before checking itself, so these taps leave at most
				// one item with the checked image.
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
					UserInfo info1 = list.get(cliPos);
					info1.setImage(R.drawable.unchecked);
					info.setImage(R.drawable.checked);
					flag=false;
					cliPos = pos;
				}
			}
			
			// Sends the checked index as text, for example "3", or a fixed marker string when the
			// tap left nothing checked.
			if(flag){
				bundle.putString("pos", "未选");
			}else{
				bundle.putString("pos", cliPos+"");
			}
			// The callback runs before notifyDataSetChanged, so the receiver sees the updated
			// items while the rows are not yet redrawn.
			send.bunndle(bundle);
			notifyDataSetChanged();
		}
	});
		return convertView;
	}
	
}
