/*
 * Applies server-provided theme colors from ThemeConfigsSingleton to views, falling back to
 * colorPrimary where a method defines a fallback. applyTheme finds annotated fields by reflection
 * and hands each View among them to applyButtonColor; the status-aware and segment methods are
 * called directly. Every color string passes through parseColor, so a missing or malformed value
 * counts as absent instead of throwing. Theme colors are read on every call, so a view styled
 * before the config is available keeps its earlier colors until it is styled again.
 */
package com.norlevik.hdms.app.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.ui.StateApplication;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Field;

/**
 * 主题色：来自服务器的 ThemeConfigs
 */
public class ThemeUtil {

    private static final int DISABLE_COLOR = Color.parseColor("#C8C8C8");

    /**
     * 给 target 中标了 ThemeAnotation 的控件套用主题色
     */
    public static void applyTheme(Object target) {
        // Each superclass up to Object is walked, because getDeclaredFields returns only the
        // fields declared by that one class; this way annotated fields in a base activity are
        // found too.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ThemeAnotation anotation = field.getAnnotation(ThemeAnotation.class);
                if (anotation == null) continue;
                try {
                    field.setAccessible(true);
                    // A null field fails the instanceof check and is skipped, so call this after
                    // the views are bound.
                    Object value = field.get(target);
                    if (value instanceof View && anotation.needApplyTheme() == ThemeType.ThemeTypeButtonTitle) {
                        applyButtonColor((View) value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void applyButtonColor(View view) {
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        // Without a theme nothing changes and the layout's own colors remain. Each color is
        // applied only if it parses, so a theme with just a background color leaves the text color
        // alone.
        if (view == null || themeConfigs == null) return;
        Integer background = parseColor(themeConfigs.getBtnBackgroundColor());
        if (background != null) {
            view.setBackgroundColor(background);
        }
        Integer text = parseColor(themeConfigs.getBtnTextColor());
        if (text != null && view instanceof TextView) {
            ((TextView) view).setTextColor(text);
        }
    }

    /**
     * 按钮色随可用状态变化：可用为主题色（没有主题时为 colorPrimary），不可用为灰色。
     * 原背景是 GradientDrawable（圆角）时只换颜色，保留圆角
     */
    public static void applyButtonColorWithStatus(View view) {
        if (view == null) return;
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        Integer background = themeConfigs == null ? null : parseColor(themeConfigs.getBtnBackgroundColor());
        Drawable current = view.getBackground();
        // mutate gives this view its own copy of the drawable, so recoloring it does not change
        // other views that share the same resource. Any other kind of background is replaced by a
        // plain GradientDrawable rectangle.
        GradientDrawable drawable = current instanceof GradientDrawable ? (GradientDrawable) current.mutate() : new GradientDrawable();
        // State lists match in order: the first entry matches enabled views, and the empty set
        // matches everything else, i.e. disabled views get gray.
        drawable.setColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled}, {}},
                new int[]{background != null ? background : ContextCompat.getColor(view.getContext(), R.color.colorPrimary), DISABLE_COLOR}));
        view.setBackground(drawable);
        // Applying the view's current state right away makes the correct color show now, not only
        // after the next enabled change.
        drawable.setState(view.getDrawableState());
        if (view instanceof TextView) {
            Integer text = themeConfigs == null ? null : parseColor(themeConfigs.getBtnTextColor());
            ((TextView) view).setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled}, {}},
                    new int[]{text != null ? text : Color.WHITE, Color.WHITE}));
        }
    }

    /**
     * 分段选择器的主题色
     */
    public static void applySegmentColor(SegmentedGroup segmentedGroup) {
        if (segmentedGroup == null) return;
        segmentedGroup.setTintColor(iconColor(), Color.WHITE);
    }

    /**
     * 图标主题色，没有主题时为 colorPrimary
     */
    public static int iconColor() {
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        Integer color = themeConfigs == null ? null : parseColor(themeConfigs.getIconBackgroundColor());
        // No view is given here, so the application context is used to resolve the fallback color.
        return color != null ? color : ContextCompat.getColor(StateApplication.getContext(), R.color.colorPrimary);
    }

    private static Integer parseColor(String color) {
        if (color == null || color.length() == 0) return null;
        try {
            // A leading '#' is added when it is missing, so "FF6600" and "#FF6600" both parse; any
            // string Color.parseColor rejects yields null.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
