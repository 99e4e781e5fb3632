/*
 * Builds a popup menu with one row per entry in SPEEDS. Each row's click passes the speed and its
 * displayed text to the listener. The menu closes unless a listener is set and returns true, so a
 * caller can keep it open after a choice.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlevik.hdms.app.util.Utils;

/**
 * 倍速选择菜单：点一项把倍速和它的文字交给监听；监听返回 false 时菜单关闭
 */
public class TTSpeedView extends PopupWindow {

    /**
     * Rows are added in this order, top to bottom.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private TTSpeedViewOnItemClickListener onItemClickListener;

    public TTSpeedView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        for (final float speed : SPEEDS) {
            final TextView item = new TextView(context);
            // Float-to-string concatenation gives labels such as "0.5X", "0.75X" and "1.0X"; that
            // same text is what the listener receives as speedString.
            item.setText(speed + "X");
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(Utils.dp2px(16), Utils.dp2px(8), Utils.dp2px(16), Utils.dp2px(8));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses when no listener is set or when the listener returns false; only a
                    // true return keeps the menu showing.
                    if (onItemClickListener == null || !onItemClickListener.onItemClick(speed, item.getText().toString())) {
                        dismiss();
                    }
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the transparent background and focusability, lets a touch outside the menu
        // close it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public TTSpeedView setOnItemClickListener(TTSpeedViewOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface TTSpeedViewOnItemClickListener {
        /** @return true to keep the menu open */
        boolean onItemClick(float speed, String speedString);
    }
}
