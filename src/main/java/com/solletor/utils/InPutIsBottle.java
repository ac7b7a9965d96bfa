package com.solletor.utils;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solletor.adapter.CommonAdapter;
import com.solletor.bean.Weight;
import com.solletor.db.GpDao;

import java.util.List;

/**
 * One typed or scanned bottle code: checked, then added to the screen's list (mData), the
 * shared list (mDataRecei) and the local bottle table. A code of A-Z and 0-9 only is a normal
 * bottle (status "1"); any other code is added as abnormal (status "0").
 */
public class InPutIsBottle {

    private final String code;
    private final Context context;
    private final List<Weight> mData;
    private final CommonAdapter<Weight> adapter;
    private final ProgressDialog pd;
    private final List<Weight> mDataRecei;
    /** The entry screen that reads the code (2: replenishment entry); kept with the bottle. */
    private final int mode;

    /** dao: the opened local bottle database, written through GpDao.writeDb. */
    public InPutIsBottle(String code, Context context, List<Weight> mData, CommonAdapter<Weight> adapter,
            ProgressDialog pd, GpDao dao, List<Weight> mDataRecei, int mode) {
        this.code = code == null ? "" : code.trim();
        this.context = context;
        this.mData = mData;
        this.adapter = adapter;
        this.pd = pd;
        this.mDataRecei = mDataRecei;
        this.mode = mode;
    }

    public void addDataToList() {
        if (code.isEmpty()) {
            ToastUtil.showToast(context, "请输入钢瓶编号");
            return;
        }
        pd.show();
        if (isEntered()) {
            pd.dismiss();
            ToastUtil.showToast(context, "该钢瓶已录入");
            return;
        }
        String status = code.matches("[A-Z0-9]+") ? "1" : "0";
        ContentValues values = new ContentValues();
        values.put("number", code);
        values.put("status", status);
        values.put("mode", mode);
        GpDao.writeDb.insert("gangpingxinxi", null, values);
        Weight bottle = new Weight();
        bottle.setXinpian(code);
        bottle.setStatus(status);
        mDataRecei.add(bottle);
        mData.add(bottle);
        adapter.notifyDataSetChanged();
        pd.dismiss();
    }

    /** In the shared list or already in the local bottle table. */
    private boolean isEntered() {
        for (Weight bottle : mDataRecei) {
            if (code.equals(bottle.getXinpian())) {
                return true;
            }
        }
        Cursor cursor = GpDao.writeDb.query("gangpingxinxi", new String[] {"number"}, "number=?",
                new String[] {code}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
