package com.solletor.xuworks;

import android.app.Activity;

/** The order detail (area D's screen); the weighed cart opens it with ordersn, kid and type "gass". */
public class NewOrderInfoActivity extends Activity {
}
