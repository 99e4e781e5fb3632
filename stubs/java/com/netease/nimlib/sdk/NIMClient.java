/*
 * Stand-in for the NetEase IM SDK client (com.netease.nimlib.sdk.NIMClient, NIM SDK): its cloud can't be reached here
 * and the served 3.2.0 lacks calls the app makes. init only records that the client was initialised (the app passes
 * null for the login info and the SDK options, so both are plain Objects here); getService hands out the in-memory
 * services of this stand-in (AuthService, ChatRoomService, ChatRoomServiceObserver), which work on the chat rooms
 * that ChatRoomCloud keeps in memory.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static Context context;

    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static void init(Context context, Object loginInfo, Object options) {
        NIMClient.context = context.getApplicationContext();
    }

    /** One instance of each service class. */
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
