package com.solletor.works;

import android.app.Activity;

import com.solletor.bean.Weight;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bottles read so far, shared by the screens that enter or return them.
 * Each list may be null until a screen starts it.
 */
public class NfcActivity extends Activity {

    /** Bottles entered on the replenishment entry (补瓶录入). */
    public static List<Weight> mDataRecei;
    /** Bottles being returned: by the customer (deposit and gas price) or to the shop. */
    public static List<Weight> mDataBottle;
    /** Bottles read on this screen. */
    public static List<Weight> mData;
}
