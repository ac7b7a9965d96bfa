package com.solletor.utils;

import android.app.AlertDialog;
import android.content.Context;

/** Tells the user that a limit is reached (e.g. the number of photos), with one button to close it. */
public class MyDialog {

    public void showMaxNumber(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
    }
}
