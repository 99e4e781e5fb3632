package com.norlevik.hdms.app.util;

/**
 * 需要套用主题色的控件类型
 */
public enum ThemeType {
    // 按钮：背景用主题按钮色，文字用主题按钮文字色
    ThemeTypeButtonTitle
}
