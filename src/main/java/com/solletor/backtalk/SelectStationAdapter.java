/*
 * Shows a list of Search items with at most one marked as selected, the mark being the item's
 * image resource switched between nty_selected and nty_un_select. All rows share cliPos,
 * selectState and flag. Each row tap updates those fields and the images, sends a Bundle whose
 * "pos" is either the selected index as text or "未选", and then redraws the list. Setsend must be
 * called before the first tap, since the click handler calls send without checking it.
 */
package com.solletor.backtalk;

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

import com.solletor.bean.Search;
import com.solletor.works.R;

import java.util.ArrayList;

public class SelectStationAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<Search> list;
	private String title,id,num,money_youhui;
	private int cliPos;// 点击的位置
	private int selectState = 0;// 选择状态
	/**
	 * true means no row is selected; it decides which "pos" value is sent.
	 */
	private Boolean flag = true;

	Send send;

	public interface Send {
		Bundle bunndle(Bundle bundle);
	}

	@SuppressLint("UseSparseArrays")
	public SelectStationAdapter(Context context,
			ArrayList<Search> list) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public int getCount() {
		return list.size();

	}

	/**
	 * Returns the position index itself, not the Search element.
	 */
	public Object getItem(int item) {
		return item;

	}

	public long getItemId(int id) {
		return 0;

	}

	// 创建View方法
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			// Inflated without a parent, so layout parameters from the parent are not applied.
			convertView = inflater.inflate(R.layout.selectstation_item, null);

			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_stationname);
			holder.ll_click = (LinearLayout) convertView
					.findViewById(R.id.ll_oldUser);
			holder.img_show = (ImageView) convertView
					.findViewById(R.id.imageView_youhuishow);

			// 为view设置标签
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置name显示
		holder.tv_title.setText(list.get(position).getName());

		// The Search image field doubles as the selection state that the click logic reads back.
		holder.img_show.setImageResource(list.get(position).getImage());
		// 记录当前行的位置
		holder.ll_click.setTag(position);

		holder.ll_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				flag.booleanValue();
				// 获取点击的位置
				int pos = (Integer) v.getTag();
				Search info = list.get(pos);
				Bundle bundle = new Bundle();
				// 第一次点击按压
				if (selectState == 0) {
					cliPos = pos;
					// 第一次点击改变选择状态
					selectState = 1;
					info.setImage(R.drawable.nty_selected);
					flag = false;
				} else {

					// Every tap after the first lands here, since selectState never returns to 0.
					if (selectState == 1) {

						// Tapping the selected row again toggles it, so a second tap clears the
						// selection.
						if (cliPos == pos) {
							if (info.getImage() == R.drawable.nty_selected) {
								info.setImage(R.drawable.nty_un_select);
								flag =true;
							} else {
								info.setImage(R.drawable.nty_selected);
								flag =false;
							}
							

						} else {
							// Clears the previous row before marking the new one, which keeps the
							// selection to a single row.
							Search info1 = list.get(cliPos);
							info1.setImage(R.drawable.nty_un_select);
							info.setImage(R.drawable.nty_selected);
							flag =false;
							cliPos = pos;
						}
					}
				}
				// Example: tap row 2, giving "2"; tap row 2 again, giving "未选"; tap row 4, which
				// resets row 2 and sends "4".
				if (flag) {
					bundle.putString("pos", "未选");	
				} else {
					bundle.putString("pos", cliPos + "");	
				}
				send.bunndle(bundle);

				// 刷新列表显示选中状态
				notifyDataSetChanged();

			}
		});
		return convertView;

	}

	public static class ViewHolder {
		LinearLayout ll_click;
		TextView tv_title;// 站点名
		ImageView img_show;

	}

	public void Setsend(Send send) {
		this.send = send;
	}
}
