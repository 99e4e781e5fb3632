/*
 * Converts dp and sp to whole pixels, adding 0.5 before truncating so the result rounds; 10 dp at
 * density 2.75 gives 27.5 + 0.5, which is 28 px.
 */
package com.norlevik.hdms.app.ui.widget.danmuku.model.utils;

import android.content.Context;

/**
 * 弹幕的尺寸换算
 */
public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
