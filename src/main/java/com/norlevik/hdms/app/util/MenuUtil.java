package com.norlevik.hdms.app.util;

import android.content.Context;
import android.content.Intent;

/**
 * 应用的 key 对应的页面
 */
public class MenuUtil {

    /**
     * 未知的 key 返回 null
     */
    public Intent getIntent(String key, Context context) {
        if (key == null) return null;
        switch (key) {
            default:
                return null;
        }
    }
}
