package com.solletor.utils;

import android.content.Context;
import android.view.View;

import com.solletor.adapter.CommonAdapter;
import com.solletor.bean.Weight;
import com.solletor.db.GpDao;
import com.solletor.view.AlertDialogToast;

import java.util.List;

public class CurrencyUtils {

    /**
     * Asks before deleting the bottle at position of the shown list (mDataRecei); a yes takes it
     * out of both lists and the local bottle table.
     */
    public static void onLongClickDelete(final int position, final Context context, final CommonAdapter<Weight> adapter,
            final List<Weight> mData, final List<Weight> mDataRecei) {
        new AlertDialogToast(context).builder().setMsg("确定删除该钢瓶吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Weight bottle = mDataRecei.remove(position);
                        mData.remove(bottle);
                        GpDao.getInstances(context);
                        GpDao.writeDb.delete("gangpingxinxi", "number=?", new String[] {bottle.getXinpian()});
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }
}
