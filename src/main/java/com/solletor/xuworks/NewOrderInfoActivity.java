package com.solletor.xuworks;

import android.app.Activity;

import com.solletor.bean.Orderdeail;

import java.util.ArrayList;
import java.util.List;

/** The order detail. Here only the lines of the order it shows, which ChangeActivity bargains in goods mode. */
public class NewOrderInfoActivity extends Activity {
    public static List<Orderdeail> list = new ArrayList<Orderdeail>();
}
