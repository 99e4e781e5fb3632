package com.norlevik.hdms.app.util;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;

import java.lang.reflect.Field;

/**
 * 主题色：来自服务器的 ThemeConfigs
 */
public class ThemeUtil {

    /**
     * 给 target 中标了 ThemeAnotation 的控件套用主题色
     */
    public static void applyTheme(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ThemeAnotation anotation = field.getAnnotation(ThemeAnotation.class);
                if (anotation == null) continue;
                try {
                    field.setAccessible(true);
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

    private static Integer parseColor(String color) {
        if (color == null || color.length() == 0) return null;
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
