/*
 * Static helpers that read display metrics and system services, mostly through StateApplication's
 * context. They convert dp to pixels, read the screen width, hide the soft keyboard and hide the
 * navigation bar.
 */
package com.norlevik.hdms.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norlevik.hdms.app.ui.StateApplication;

public class Utils {

    public static int dp2px(float dp) {
        float density = StateApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 2 dp at density 2.75 is 5.5, plus 0.5 gives 6 rather than 5.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 收起软键盘（键盘开着时）
     */
    public static void hiddenKeyboard() {
        InputMethodManager imm = (InputMethodManager) StateApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏虚拟按键（全屏播放）
     */
    public static void hideNavBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
