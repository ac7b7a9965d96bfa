package com.solletor.utils;

import android.app.AlertDialog;
import android.content.Context;

/** Short notices in a dialog. */
public class MyDialog {

    /** Tells that no more items may be added, e.g. "最多上传三张照片!". */
    public void showMaxNumber(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
    }
}
