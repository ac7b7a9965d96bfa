package com.solletor.xuworks;

import android.app.Activity;

/** The safety check (area C's screen), opened with the "flag" bundle of the order and customer. */
public class SelfCheckActivity extends Activity {
}
