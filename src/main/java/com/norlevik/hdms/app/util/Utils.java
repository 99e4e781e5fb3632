package com.norlevik.hdms.app.util;

import android.content.Context;

import com.norlevik.hdms.app.ui.StateApplication;

public class Utils {

    public static int dp2px(float dp) {
        float density = StateApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
