/*
 * Keeps one static flag for whether the logged-in user is muted, and checks it before posting,
 * with a toast when blocked.
 */
package com.norlevik.hdms.app.ui.main.discuss.util;

import android.content.Context;

import com.norlevik.hdms.app.util.ToastUtil;

/**
 * 讨论的公共判断。当前登录人是否被禁言取自最近打开的帖子（服务器在帖子详情里给出 loginerLimited）。
 */
public class DiscussUtil {

    /**
     * Static and shared across the process. It starts false, so every check passes until
     * setLoginerLimited(true) is called.
     */
    private static boolean loginerLimited;

    public static void setLoginerLimited(boolean limited) {
        loginerLimited = limited;
    }

    /**
     * 当前登录人被禁言时提示并返回 true（不能发言）
     */
    public static boolean checkLoginerIsBlock(Context context) {
        if (loginerLimited) {
            ToastUtil.showShortToast(context, "您已被禁言，暂时不能发言");
            return true;
        }
        return false;
    }
}
