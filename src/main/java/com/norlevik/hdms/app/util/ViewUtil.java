/*
 * Styles views in code as shadowed or rounded white cards, and forwards the input-button state to
 * ButtonUtil. Every dp argument is converted to pixels through Utils.dp2px, which uses the
 * application context's density.
 */
package com.norlevik.hdms.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtil {

    /**
     * 底部阴影
     */
    public static void addBottomShadow(Context context, View view) {
        ViewCompat.setElevation(view, Utils.dp2px(2));
    }

    /**
     * 白色圆角卡片加阴影：圆角 radius、阴影 elevation、左右内边距 paddingHorizontal、上下内边距 paddingVertical（均为 dp）
     */
    public static void addRoundShadow(Context context, View view, int radius, int elevation, int paddingHorizontal, int paddingVertical) {
        // A new GradientDrawable on each call, so the corner radius never spreads to other views;
        // it replaces whatever background the view had.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(Utils.dp2px(radius));
        view.setBackground(background);
        // Horizontal padding goes to both left and right, and vertical padding to both top and
        // bottom. For example, 12 and 8 dp at density 2 give 24 px sides and 16 px top and bottom.
        view.setPadding(Utils.dp2px(paddingHorizontal), Utils.dp2px(paddingVertical), Utils.dp2px(paddingHorizontal), Utils.dp2px(paddingVertical));
        // ViewCompat.setElevation only has an effect from API 21; the shadow follows the rounded
        // background's outline.
        ViewCompat.setElevation(view, Utils.dp2px(elevation));
    }

    /**
     * 同 ButtonUtil.setInputButtonState
     */
    public static void setInputButtonState(View view, boolean enable) {
        ButtonUtil.setInputButtonState(view, enable);
    }
}
