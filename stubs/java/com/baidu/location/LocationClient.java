/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): the location service can't be had
 * here, so start() reports the position that the system property hdms.location gives ("latitude,longitude",
 * with its address in hdms.location.address) to the registered listeners on the main thread, or null when the
 * setting is absent (no position).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation location = settingLocation();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation settingLocation() {
        String setting = System.getProperty("hdms.location");
        if (setting == null || !setting.contains(",")) return null;
        String[] parts = setting.split(",");
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setAddrStr(System.getProperty("hdms.location.address"));
        return location;
    }
}
