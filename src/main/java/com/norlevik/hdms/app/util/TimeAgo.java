/*
 * Formats a past Date as a coarse relative-time label in Chinese, deriving each unit by integer
 * division from the whole minutes elapsed.
 */
package com.norlevik.hdms.app.util;

import android.content.Context;

import java.util.Date;

/**
 * 相对时间，如“5分钟前”
 */
public class TimeAgo {

    private Context context;

    public TimeAgo(Context context) {
        this.context = context;
    }

    /**
     * 一分钟内为“刚刚”，之后依次为分钟、小时、天、个月、年前；date 为 null 时为空串
     */
    public String timeAgo(Date date) {
        if (date == null) return "";
        // Truncating division means 119 minutes gives "1小时前" and 45 days gives "1个月前", since
        // months are 30-day blocks and years 365 days. A future date gives a negative count and
        // shows "刚刚".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        long hours = minutes / 60;
        if (hours < 24) return hours + "小时前";
        long days = hours / 24;
        if (days < 30) return days + "天前";
        if (days < 365) return days / 30 + "个月前";
        return days / 365 + "年前";
    }
}
