/*
 * Stand-in for the JPush SDK (a push service that can't run here): it keeps the debug flag and
 * notes that it was initialised; no messages are ever pushed.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "stand-in initialised for " + context.getPackageName());
        }
    }
}
