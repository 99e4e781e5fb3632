/*
 * Shows short and long toasts, mostly through the application context so they work without an
 * activity. The error variants substitute a default message when the given one is null or empty,
 * and the "2" variants forward to the same code. showErrorMsg takes the first message from a
 * server JSON reply's msgs array and otherwise falls back to the network error text.
 */
package com.norlevik.hdms.app.util;

import android.content.Context;
import android.widget.Toast;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.StateApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提示
 */
public class ToastUtil {

    public static void showShortToast(String text) {
        // Toast.show has to run on a thread with a Looper, normally the main thread.
        Toast.makeText(StateApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(int resId) {
        // The resource id is resolved to text on the application context before the toast is
        // shown.
        showShortToast(StateApplication.getContext().getString(resId));
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(StateApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * 出错提示；没有提示信息时为“操作失败，请重试”
     */
    public static void showErrorShortToast(String msg) {
        // The fallback here is the generic failure text, unlike showErrorNetToast, which falls
        // back to the network error string.
        showShortToast(errorText(msg));
    }

    public static void showErrorShortToast(Context context, String msg) {
        showShortToast(context, errorText(msg));
    }

    public static void showErrorShortToast2(String msg) {
        showErrorShortToast(msg);
    }

    public static void showErrorShortToast2(Context context, String msg) {
        showErrorShortToast(context, msg);
    }

    /**
     * 请求失败的提示；没有提示信息时为网络出错
     */
    public static void showErrorNetToast(String msg) {
        showShortToast(msg == null || msg.length() == 0 ? StateApplication.getContext().getString(R.string.net_error) : msg);
    }

    public static void showNetErrorShortToast() {
        showShortToast(R.string.net_error);
    }

    /**
     * 服务器应答（JSONObject）里 msgs 的第一条提示；没有时为网络出错
     */
    public static void showErrorMsg(Object object) {
        String msg = null;
        if (object instanceof JSONObject) {
            JSONArray msgs = ((JSONObject) object).optJSONArray("msgs");
            // Input that is not a JSONObject, a missing or empty msgs array, or a first entry
            // without "msg" all leave msg null, which shows the network error text.
            JSONObject first = msgs == null ? null : msgs.optJSONObject(0);
            msg = first == null ? null : first.optString("msg", null);
        }
        showErrorNetToast(msg);
    }

    public static void showCodingToast() {
        showShortToast("该功能正在开发中，敬请期待");
    }

    public static void showOnlyPCToast() {
        showShortToast("该功能暂不支持移动端，请在PC端使用");
    }

    private static String errorText(String msg) {
        return msg == null || msg.length() == 0 ? "操作失败，请重试" : msg;
    }
}
