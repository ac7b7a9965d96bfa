package com.solletor.utils;

import android.app.AlertDialog;
import android.content.Context;

/** Message dialogs with one button. */
public class MyDialog {

    /** Tells that no more photos may be added. */
    public void showMaxNumber(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}
