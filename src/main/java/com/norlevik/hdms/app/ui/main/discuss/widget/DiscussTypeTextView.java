/*
 * Text view that labels a thread type with a word and a coloured, rounded background, both chosen
 * in setUI.
 */
package com.norlevik.hdms.app.ui.main.discuss.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norlevik.hdms.app.R;

/**
 * 帖子类型标签：0 分享、1 想法、2 案例、3 求助（有专业回答时为“已解决”），各有底色
 */
public class DiscussTypeTextView extends AppCompatTextView {

    public DiscussTypeTextView(Context context) {
        this(context, null);
    }

    public DiscussTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any type other than "0", "1" or "2", including null, falls through to the help label. equals
     * is called on the literal, so a null type is handled.
     */
    public void setUI(String type, boolean hasProAnswer) {
        int color;
        if ("0".equals(type)) {
            setText("分享");
            color = R.color.discuss_type_share;
        } else if ("1".equals(type)) {
            setText("想法");
            color = R.color.discuss_type_idea;
        } else if ("2".equals(type)) {
            setText("案例");
            color = R.color.discuss_type_case;
        } else {
            setText(hasProAnswer ? "已解决" : "求助");
            color = hasProAnswer ? R.color.discuss_type_solved : R.color.discuss_type_help;
        }
        GradientDrawable background = new GradientDrawable();
        // The corner radius is 2 dp converted to pixels, for example 6 px at density 3. Each call
        // installs a new drawable.
        background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        background.setColor(getResources().getColor(color));
        setBackground(background);
    }
}
