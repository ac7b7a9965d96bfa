package com.solletor.xuworks;

import android.app.Activity;

/** The order detail (area D writes it); only as much as ShipperOrderFirstActivity needs to compile. */
public class NewOrderInfoActivity extends Activity {
}
