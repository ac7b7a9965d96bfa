package com.solletor.works;

import com.solletor.bean.Type;
import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The weighing step's shared state, read by the screens that follow it: nullflag "1" when the
 * customer's empty bottles are weighed too (NewYQAcrivity), and yjlistt, the deposit and price
 * lines offered for bargaining.
 */
public class WeightActivity {

    public static String nullflag = "0";

    public static List<Type> yjlistt = new ArrayList<Type>();
}
