package com.solletor.works;

import android.app.Activity;

import com.solletor.bean.Weight;

import java.util.ArrayList;
import java.util.List;

/** The NFC bottle scan. Here only its list of the bottles a customer returns (deposit and gas price). */
public class NfcActivity extends Activity {
    public static List<Weight> mDataBottle = new ArrayList<Weight>();
}
