/*
 * Stand-in for the Baidu map search SDK's GeoCoder (com.baidu.mapapi.search.geocode): the map search service
 * can't be had here, so a reverse look-up answers, on the main thread, with the position asked about and the
 * address that the system property hdms.location.address gives (empty when absent).
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location,
                            System.getProperty("hdms.location.address", "")));
                }
            }
        });
        return true;
    }
}
