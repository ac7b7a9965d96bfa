package com.solletor.xuworks;

import android.app.Activity;

/** The safety check that the pay and share pages would open (their judge_self paths are never called). */
public class SelfCheckActivity extends Activity {
}
