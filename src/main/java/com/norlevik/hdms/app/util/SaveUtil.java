/*
 * Reads and writes boolean flags in one private SharedPreferences file; a key that was never set
 * reads as false.
 */
package com.norlevik.hdms.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置项（SharedPreferences）
 */
public class SaveUtil {

    private static final String PREFERENCE_NAME = "Cobo_SAVE";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanData(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        // commit writes synchronously on the calling thread, and its success result is ignored.
        preferences(context).edit().putBoolean(key, value).commit();
    }
}
