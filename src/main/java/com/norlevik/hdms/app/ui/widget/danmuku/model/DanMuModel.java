/*
 * Holds one bullet comment's text and its styling, in pixels. DanMuView reads the public fields
 * directly, while the display type and priority sit behind accessors.
 */
package com.norlevik.hdms.app.ui.widget.danmuku.model;

import android.graphics.drawable.Drawable;

/**
 * 一条弹幕：文字和它的样式（尺寸单位 px）
 */
public class DanMuModel {

    private int displayType;
    private int priority;

    public int marginLeft;//弹幕距离左侧的距离
    public CharSequence text;
    public int textSize;
    public int textColor;
    public int textMarginLeft;//文字距离背景左边
    public Drawable textBackground;
    public int textBackgroundMarginLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
