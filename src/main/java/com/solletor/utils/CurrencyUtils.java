package com.solletor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.bean.Weight;
import com.solletor.db.GpDao;
import com.solletor.view.AlertDialogToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Small helpers shared by the screens. */
public class CurrencyUtils {

    /** Shows a photo file in an ImageView, decoded at a size fit for a thumbnail. */
    public static void setImageFromSdCard(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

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

    /** Today as yyyy-MM-dd. */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
