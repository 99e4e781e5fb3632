/*
 * Popup that shows live push statistics. It registers a receiver for the statistics broadcast when
 * constructed and unregisters it on dismiss. On each broadcast it rewrites its single text view
 * with the frame rate, the bit rates and the resolution, and until the first broadcast it shows a
 * waiting message.
 */
package com.norlevik.hdms.app.ui.main.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlevik.hdms.app.util.Utils;

/**
 * 推流网络信息：显示推流统计广播（com.netease.netInfo）带来的帧率、码率和分辨率
 */
public class NetWorkInfoDialog extends PopupWindow {

    private final Context context;
    private final TextView textView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing int extra shows as 0, and a missing resolution shows as "null".
            textView.setText("视频帧率：" + intent.getIntExtra("videoFrameRate", 0)
                    + "\n视频码率：" + intent.getIntExtra("videoBitRate", 0)
                    + "\n音频码率：" + intent.getIntExtra("audioBitRate", 0)
                    + "\n总码率：" + intent.getIntExtra("totalRealBitrate", 0)
                    + "\n分辨率：" + intent.getStringExtra("resolution"));
        }
    };

    public NetWorkInfoDialog(Context context) {
        super(context);
        this.context = context;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x99000000);
        textView.setPadding(Utils.dp2px(10), Utils.dp2px(10), Utils.dp2px(10), Utils.dp2px(10));
        textView.setText("等待推流信息...");
        // The text view is the whole content, and the popup wraps it in both directions.
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the popup dismisses it, which also unregisters the receiver.
        setOutsideTouchable(true);
        IntentFilter filter = new IntentFilter("com.netease.netInfo");
        // From Android 13 a receiver registered at runtime must say whether it is exported.
        // RECEIVER_NOT_EXPORTED takes only broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // If the receiver is no longer registered, unregisterReceiver throws
        // IllegalArgumentException, which is swallowed here.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // 已经注销
        }
    }
}
