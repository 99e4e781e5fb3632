/*
 * Stand-in for Baidu push (com.baidu.android.pushservice), a push cloud that can't be reached here: startWork and
 * stopWork only record whether push work is on, with the API key it was started with.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /** True between startWork and stopWork. */
    public static boolean working;

    public static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        working = true;
    }

    public static void stopWork(Context context) {
        working = false;
    }
}
