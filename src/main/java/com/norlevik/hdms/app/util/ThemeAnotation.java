/*
 * Field marker read through reflection by ThemeUtil.applyTheme; runtime retention is what keeps it
 * visible to getAnnotation on a running app.
 */
package com.norlevik.hdms.app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在页面的控件字段上，ThemeUtil.applyTheme 按 needApplyTheme 给它套用主题色
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ThemeAnotation {
    /**
     * Selects the theme treatment; applyTheme acts only on ThemeTypeButtonTitle.
     */
    ThemeType needApplyTheme();
}
