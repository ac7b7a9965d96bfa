package com.solletor.xuworks;

import android.app.Activity;

/** The coupon choice (area D's screen), opened for a result with the "select" bundle of coupons. */
public class DeductionActivity extends Activity {
}
