/*
 * EditText that shows a clear icon as its right compound drawable and clears the text when a touch
 * ends over it. Text changes, focus changes and setOkCancelEnable each recompute the icon's
 * visibility through updateCancelDrawable, so the icon follows the latest state after any of them.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.norlevik.hdms.app.R;

/**
 * 带清除按钮的输入框：有焦点且有文字时右侧显示清除图标，点它清空。
 * setOkCancelEnable(false) 后不再显示清除图标，hideOkCancelDrawable 只把当前的图标收起。
 */
public class CancelEditText extends AppCompatEditText {

    private Drawable cancelDrawable;

    private boolean okCancelEnable = true;

    public CancelEditText(Context context) {
        this(context, null);
    }

    public CancelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelDrawable = getResources().getDrawable(R.drawable.cancel_edit_text_clear);
        // Bounds are set here once because setCompoundDrawables uses the drawable's own bounds;
        // without them the icon would draw at zero size.
        cancelDrawable.setBounds(0, 0, cancelDrawable.getIntrinsicWidth(), cancelDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCancelDrawable();
            }
        });
    }

    public void setOkCancelEnable(boolean enable) {
        okCancelEnable = enable;
        updateCancelDrawable();
    }

    public void hideOkCancelDrawable() {
        // The icon stays hidden only until the next text or focus change recomputes it.
        setCancelDrawableVisible(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateCancelDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点在清除图标上：清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Any touch that ends between the icon's left edge and the view's right edge counts,
            // right padding included. setText("") then fires afterTextChanged, which hides the
            // icon because the text is now empty.
            int iconLeft = getWidth() - getPaddingRight() - cancelDrawable.getBounds().width();
            if (event.getX() >= iconLeft) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateCancelDrawable() {
        // 构造中 super 设文字时字段还没初始化
        if (cancelDrawable == null) return;
        setCancelDrawableVisible(okCancelEnable && hasFocus() && getText() != null && getText().length() > 0);
    }

    private void setCancelDrawableVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot is swapped.
        setCompoundDrawables(drawables[0], drawables[1], visible ? cancelDrawable : null, drawables[3]);
    }
}
