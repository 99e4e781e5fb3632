package com.norlevik.hdms.app.util;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtil {

    /**
     * 底部阴影
     */
    public static void addBottomShadow(Context context, View view) {
        ViewCompat.setElevation(view, Utils.dp2px(2));
    }
}
