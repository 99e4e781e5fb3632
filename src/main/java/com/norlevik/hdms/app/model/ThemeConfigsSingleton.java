/*
 * Keeps one shared ThemeConfigs holder: getInstance creates the instance on first call under a
 * class-level lock and returns that same object on every later call. getThemeConfigs returns null
 * until the setter has been called.
 */
package com.norlevik.hdms.app.model;

/**
 * 当前企业的主题配置
 */
public class ThemeConfigsSingleton {

    private static ThemeConfigsSingleton instance;

    private ThemeConfigs themeConfigs;

    public static synchronized ThemeConfigsSingleton getInstance() {
        if (instance == null) {
            instance = new ThemeConfigsSingleton();
        }
        return instance;
    }

    public ThemeConfigs getThemeConfigs() {
        return themeConfigs;
    }

    public void setThemeConfigs(ThemeConfigs themeConfigs) {
        this.themeConfigs = themeConfigs;
    }
}
