package com.solletor.xuworks;

import android.app.Activity;

/** The shipper's turnover; area H completes it. */
public class TurnOverActivity extends Activity {
}
