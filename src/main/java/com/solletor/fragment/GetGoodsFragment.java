package com.solletor.fragment;

import android.content.Intent;

import com.solletor.xuworks.NewYQAcrivity;
import com.solletor.xuworks.WeightOrderScanBottleActivity;

/** The home's bottle tab; a scanned code reaches the ScanCallB set here. */
public class GetGoodsFragment extends MenuFragment {

    public interface ScanCallB {
        void callB(String sth);
    }

    private static ScanCallB scanCallB;

    public static void setcallB(ScanCallB callB) {
        scanCallB = callB;
    }

    @Override
    protected void addEntries() {
        // no order is open on the home: the bottles scanned here are kept under order number "0"
        addEntry("扫瓶", new Intent(getActivity(), WeightOrderScanBottleActivity.class).putExtra("order_sn", "0"));
        addEntry("气体重量", new Intent(getActivity(), NewYQAcrivity.class));
    }
}
