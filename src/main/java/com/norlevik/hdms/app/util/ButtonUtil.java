/*
 * Enables or disables a view and shows the state either through the theme's button color or
 * through half opacity.
 */
package com.norlevik.hdms.app.util;

import android.view.View;

/**
 * 按钮的可用状态
 */
public class ButtonUtil {

    /**
     * 设为可用或不可用，颜色随之变为主题色或灰色
     */
    public static void setInputButtonState(View view, boolean enable) {
        view.setEnabled(enable);
        ThemeUtil.applyButtonColorWithStatus(view);
    }

    /**
     * 设为可用或不可用，保留按钮原来的背景，不可用时半透明
     */
    public static void setInputButtonStateNormal(View view, boolean enable) {
        view.setEnabled(enable);
        // The background is left alone; only the opacity marks the disabled state.
        view.setAlpha(enable ? 1f : 0.5f);
    }
}
