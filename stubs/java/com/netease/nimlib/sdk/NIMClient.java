/*
 * Stand-in for the NetEase IM SDK client (com.netease.nimlib.sdk.NIMClient, NIM SDK): its cloud can't be reached here
 * and the served 3.2.0 lacks calls the app makes. init only records that the client was initialised. The app passes
 * null for the login info and the SDK options, so both are plain Objects here.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

public class NIMClient {

    private static Context context;

    public static void init(Context context, Object loginInfo, Object options) {
        NIMClient.context = context.getApplicationContext();
    }
}
