/*
 * Answers edition, domain and test-account questions from the theme configuration held by
 * ThemeConfigsSingleton and from the app's package name. Each getter falls back to a fixed default
 * when the configuration or the field is missing. The boolean checks compare the resulting strings
 * without regard to case.
 */
package com.norlevik.hdms.app.util;

import android.content.Context;

import com.norlevik.hdms.app.db.ProfileDaoImpl;
import com.norlevik.hdms.app.model.Profile;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.ui.StateApplication;

public class ThemeConfigUtil {

    /**
     * A missing configuration or a blank edition yields "FR", so configIsFR is true whenever no
     * edition has been loaded.
     */
    public static String configEdition() {
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        if (null == themeConfigs || null == themeConfigs.getEdition() || themeConfigs.getEdition().length() <= 0) {
            return "FR";
        } else {
            return themeConfigs.getEdition();
        }
    }

    /**
     * 特殊的tabBar
     */
    public static boolean configTabBarSpecial() {
        String edition = configEdition();
        return edition.equalsIgnoreCase("EN") || edition.equalsIgnoreCase("UL") || edition.equalsIgnoreCase("PR");
    }

    /**
     * 渠道版本
     */
    public static boolean configIsPartner() {
        String edition = configEdition();
        return edition.equalsIgnoreCase("CV");
    }

    public static boolean configIsFR() {
        String edition = configEdition();
        return edition.equalsIgnoreCase("FR");
    }

    public static boolean isGTJA(Context context) {
        String packageName = context.getPackageName();
        return (null != packageName && packageName.equalsIgnoreCase("com.norlevik.hdms.gtja"));
    }

    /**
     * 测试账号
     */
    public static boolean isGTJATestUser(Context context) {
        String packageName = context.getPackageName();
        // Looks up the profile by the current user's eid. The result is true only when the app
        // runs under one fixed package name and that profile has one fixed test username.
        Profile profile = ProfileDaoImpl.getInstance().queryByEid(StateApplication.getUserEid());
        return (null != packageName && packageName.equalsIgnoreCase("com.norlevik.hdms.gtja")) && (null != profile && profile.getUsername().equalsIgnoreCase("tester@customer.example"));
    }

    public static boolean isTestUser(Context context) {
        String packageName = context.getPackageName();
        Profile profile = ProfileDaoImpl.getInstance().queryByEid(StateApplication.getUserEid());
        // && binds tighter than ||, so this reads as two separate package-and-username pairs, and
        // either pair makes the result true.
        return (null != packageName && packageName.equalsIgnoreCase("com.norlevik.hdms.gtja")) && (null != profile && profile.getUsername().equalsIgnoreCase("tester@customer.example")) || (null != packageName && packageName.equalsIgnoreCase("com.norlevik.hdms.app")) && (null != profile && profile.getUsername().equalsIgnoreCase("tester@vendor.example"));
    }

    /**
     * 子域名
     */
    public static String getDomain() {
        // The guard checks the edition, not the domain. With no edition it returns an empty
        // string; otherwise getDomain may still return null, which isOwnDomain handles by calling
        // equalsIgnoreCase on the literal.
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        if (null == themeConfigs || null == themeConfigs.getEdition() || themeConfigs.getEdition().length() <= 0) {
            return "";
        } else {
            return themeConfigs.getDomain();
        }
    }

    /**
     * 自有域名
     */
    public static boolean isOwnDomain() {
        String domain = getDomain();
        return "home".equalsIgnoreCase(domain) || "test".equalsIgnoreCase(domain);
    }

    /**
     * 课程学习按钮文案
     */
    public static String getCourseLearnBtnText() {
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        // A missing or empty label falls back to a fixed default button text.
        if (null == themeConfigs || null == themeConfigs.getCourseLearnBtnText() || themeConfigs.getCourseLearnBtnText().length() <= 0) {
            return "开始学习";
        } else {
            return themeConfigs.getCourseLearnBtnText();
        }
    }

}
