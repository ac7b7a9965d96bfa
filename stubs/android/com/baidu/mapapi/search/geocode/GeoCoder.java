/*
 * Stand-in for the Baidu geocoder (an online service that can't run here). A reverse geocode is
 * answered on the main thread, after the caller's current work, with the point's coordinates
 * ("lat,lon") as its address.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point.latitude + "," + point.longitude));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
