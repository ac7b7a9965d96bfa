package com.solletor.works;

import android.app.Activity;

import com.solletor.bean.Type;

import java.util.List;

/** The order by weight. Here only its deposit lines (name, count, price), which ChangeActivity bargains in "cash" mode. */
public class WeightActivity extends Activity {
    public static List<Type> yjlistt;
}
