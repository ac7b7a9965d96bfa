/*
 * Stand-in for the Baidu map SDK's initialiser (a renderer that can't run here): it only keeps
 * the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }
}
