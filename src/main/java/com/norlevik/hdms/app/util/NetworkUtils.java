/*
 * Checks connectivity through ConnectivityManager's active network. It falls back to the
 * application context, so callers whose screen is already gone still get an answer.
 */
package com.norlevik.hdms.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlevik.hdms.app.ui.StateApplication;

public class NetworkUtils {

    /**
     * 当前有可用的网络连接；context 为 null（页面已离开）时用应用的 context
     */
    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) context = StateApplication.getContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline, so the method returns
        // false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
