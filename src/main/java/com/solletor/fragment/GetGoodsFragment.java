package com.solletor.fragment;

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
    }
}
