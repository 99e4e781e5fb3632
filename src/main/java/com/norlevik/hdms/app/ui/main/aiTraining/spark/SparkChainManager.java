/*
 * Initializes the SparkChain SDK with credentials read from string resources and skips the work
 * once an init has succeeded. ensureInit is synchronized, so concurrent callers cannot run init
 * twice. The volatile fields let isInited and getLastCode be read without the lock. A failed init
 * leaves the flag false, so the next ensureInit call tries again.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.spark;

import android.content.Context;
import android.util.Log;

import com.norlevik.hdms.app.R;
import com.iflytek.sparkchain.core.SparkChain;
import com.iflytek.sparkchain.core.SparkChainConfig;

/**
 * SparkChain 引擎幂等初始化。
 * <p>
 * 初始化成功后再次调用直接返回。
 * appId / apiKey / apiSecret 全部从 R.string 读取。
 */
public final class SparkChainManager {

    private static final String TAG = "SparkChainManager";

    private static volatile boolean sInited = false;
    /**
     * Stays -1 until the first init attempt, then holds the code that init last returned; a
     * null-context call does not change it.
     */
    private static volatile int sLastCode = -1;

    private SparkChainManager() {}

    /**
     * 尚未成功初始化时执行 init 并返回其结果；已成功初始化则返回 0。
     * context 为 null 时返回 -1。
     */
    public static synchronized int ensureInit(Context context) {
        if (sInited) {
            return 0;
        }
        if (context == null) {
            return -1;
        }
        // Using the application context keeps the context handed to the SDK independent of any
        // Activity's lifetime.
        Context appCtx = context.getApplicationContext();
        SparkChainConfig config = SparkChainConfig.builder()
                .appID(appCtx.getString(R.string.sparkchain_appid))
                .apiKey(appCtx.getString(R.string.sparkchain_apikey))
                .apiSecret(appCtx.getString(R.string.sparkchain_apisecret));
        int ret = SparkChain.getInst().init(appCtx, config);
        sLastCode = ret;
        sInited = (ret == 0);
        Log.i(TAG, "SparkChain init ret=" + ret);
        return ret;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static int getLastCode() {
        return sLastCode;
    }
}
