/*
 * Stand-in for SparkChain of the iFlytek SparkChain SDK (not served here; its speech service can't be reached):
 * init checks that the config holds the three keys; 0 is success, -1 a key missing.
 */
package com.iflytek.sparkchain.core;

import android.content.Context;
import android.text.TextUtils;

public class SparkChain {

    private static final SparkChain INST = new SparkChain();

    public static SparkChain getInst() {
        return INST;
    }

    public int init(Context context, SparkChainConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.appID)
                || TextUtils.isEmpty(config.apiKey) || TextUtils.isEmpty(config.apiSecret)) {
            return -1;
        }
        return 0;
    }
}
