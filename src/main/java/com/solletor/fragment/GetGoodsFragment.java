/*
 * The bottle tab wraps the button menu built by MenuFragment inside its own layout. Below it,
 * three child pages are stacked in one container with only one visible at a time. Four tab views
 * either switch the page or launch a QR scan for a result. A successful scan's code goes to the
 * static ScanCallB, if one is set, and then to the host HomePageActivity.
 */
package com.solletor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.zxing.activity.CaptureActivity;
import com.solletor.works.HomePageActivity;
import com.solletor.works.R;
import com.solletor.xuworks.BackShopActivity;
import com.solletor.xuworks.NewYQAcrivity;
import com.solletor.xuworks.WeightOrderScanBottleActivity;

/**
 * The home's bottle tab: the return to the shop, a bottle scan, and the pages replenishment
 * entry (补瓶录入), accessories to the shop (配件到店) and accessories application (配件申请).
 * A scanned code reaches the ScanCallB set here and the home's HomeCallBack.
 */
public class GetGoodsFragment extends MenuFragment implements View.OnClickListener {

    public interface ScanCallB {
        void callB(String code);
    }

    private static final int REQUEST_SCAN = 1;
    /**
     * Static, so the callback is shared by every instance and outlives any one fragment. Whoever
     * registers last through setcallB receives the codes, and passing null clears it.
     */
    private static ScanCallB scanCallB;
    private Fragment[] pages;

    public static void setcallB(ScanCallB callB) {
        scanCallB = callB;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView builds the menu buttons through addEntries into its own view, which
        // is then placed full width inside ll_getgoods_menu.
        View view = inflater.inflate(R.layout.get_goods_fragment, container, false);
        ((LinearLayout) view.findViewById(R.id.ll_getgoods_menu)).addView(super.onCreateView(inflater, container, savedInstanceState),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.tv_getgoods_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_getgoods_bottle).setOnClickListener(this);
        view.findViewById(R.id.tv_getgoods_peijian).setOnClickListener(this);
        view.findViewById(R.id.tv_getgoods_applypj).setOnClickListener(this);
        // Rebuilt on each onCreateView. The order matters, because showPage indexes this array
        // with 0, 1 and 2 from the tab clicks.
        pages = new Fragment[] {new BootleWeightFragment(), new PeijianToShopFragment(), new ApplyPjLookFragment()};
        // All three pages go into the same container in one transaction, with the last two hidden.
        // The first page therefore shows at start, and later switches only toggle visibility,
        // which keeps each page's state.
        getChildFragmentManager().beginTransaction().add(R.id.fl_getgoods_content, pages[0])
                .add(R.id.fl_getgoods_content, pages[1]).hide(pages[1])
                .add(R.id.fl_getgoods_content, pages[2]).hide(pages[2]).commit();
        return view;
    }

    @Override
    protected void addEntries() {
        addEntry("回库申请", new Intent(getActivity(), BackShopActivity.class));
        // no order is open on the home: the bottles scanned here are kept under order number "0"
        addEntry("扫瓶", new Intent(getActivity(), WeightOrderScanBottleActivity.class).putExtra("order_sn", "0"));
        addEntry("气体重量", new Intent(getActivity(), NewYQAcrivity.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_getgoods_scan) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN);
        } else if (v.getId() == R.id.tv_getgoods_bottle) {
            showPage(0);
        } else if (v.getId() == R.id.tv_getgoods_peijian) {
            showPage(1);
        } else if (v.getId() == R.id.tv_getgoods_applypj) {
            showPage(2);
        }
    }

    /**
     * Example: showPage(1) hides page 0, shows page 1 and hides page 2, all in one commit.
     */
    private void showPage(int shown) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == shown) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
        }
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this fragment's own scan request is handled; a cancelled
        // scan or any other result is ignored.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String code = data.getStringExtra("qr_scan_result");
            // The null check allows a scan before any callback is set. The host activity still
            // receives the code, and the cast below requires this fragment to sit in
            // HomePageActivity.
            if (scanCallB != null) {
                scanCallB.callB(code);
            }
            ((HomePageActivity) getActivity()).deliverBottleCode(code);
        }
    }
}
