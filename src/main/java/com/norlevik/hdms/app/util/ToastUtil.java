package com.norlevik.hdms.app.util;

import android.widget.Toast;

import com.norlevik.hdms.app.ui.StateApplication;

/**
 * 提示
 */
public class ToastUtil {

    public static void showShortToast(String text) {
        Toast.makeText(StateApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(int resId) {
        showShortToast(StateApplication.getContext().getString(resId));
    }
}
