/*
 * LinearLayout holding a single TextView that is built in code rather than inflated and styled as
 * a grey 13sp label with 12dp side padding and 8dp vertical padding; callers set its text through
 * the getter.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.Utils;

/**
 * 分组标题行：一行文字，页面用 getCustomItemTextview() 设置
 */
public class CustomItemLayout extends LinearLayout {

    private TextView customItemTextview;

    public CustomItemLayout(Context context) {
        this(context, null);
    }

    public CustomItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        customItemTextview = new TextView(context);
        customItemTextview.setTextColor(getResources().getColor(R.color.text_gray));
        customItemTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        customItemTextview.setPadding(Utils.dp2px(12), Utils.dp2px(8), Utils.dp2px(12), Utils.dp2px(8));
        addView(customItemTextview);
    }

    /**
     * Returns the same TextView each time, so changes made through it last.
     */
    public TextView getCustomItemTextview() {
        return customItemTextview;
    }
}
