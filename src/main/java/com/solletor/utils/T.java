/*
 * Toast helpers. showShort is show with Toast.LENGTH_SHORT, and show builds and displays the toast
 * at once, so it must run on a thread with a Looper.
 */
package com.solletor.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
