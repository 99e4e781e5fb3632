/*
 * Parses and formats the server's date strings, and asks the server for its current time.
 * stringToDate tries the three layouts from most to least precise and keeps the first that parses.
 * The range and countdown helpers build on it, falling back to the raw text or to zero when
 * parsing fails. Each call creates its own SimpleDateFormat with the US locale, so no formatter is
 * shared.
 */
package com.norlevik.hdms.app.util;

import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 日期：服务器的时间文字为 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd
 */
public class DateUtil {

    /**
     * The order matters. parse reads only what a pattern needs and ignores trailing text, so
     * trying yyyy-MM-dd first would accept a date with a time and drop the time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 向服务器取当前时间；回调的 object 为应答的 JSONObject，其 now 为服务器时间
     */
    public static void curBeijingDate(IFeedBack feedBack) {
        // A GET request to a relative path with no parameters or headers; its result reaches
        // feedBack through CoboJsonHttpResponseHandler.
        new HttpRequest() {
            @Override
            protected String toRequestURL() {
                return "/m/ajax/curDate.cobo";
            }

            @Override
            protected void toHttpRequestParams(Map<String, Object> params) {

            }

            @Override
            protected void toHttpRequestHeader(Map<String, String> header) {

            }

            @Override
            protected String toHttpMethod() {
                return "GET";
            }

            @Override
            protected String toHttpType() {
                return null;
            }

            @Override
            protected HttpResponse jsonResponseHandler() {
                return null;
            }
        }.doRequest(new CoboJsonHttpResponseHandler(feedBack));
    }

    /**
     * 按服务器的几种格式解析；空或解析不了时为 null
     */
    public static Date stringToDate(String str) {
        if (str == null) return null;
        for (String pattern : PATTERNS) {
            Date date = stringToDate(str, pattern);
            if (date != null) return date;
        }
        return null;
    }

    /**
     * 按 pattern 解析；空或解析不了时为 null
     */
    public static Date stringToDate(String str, String pattern) {
        if (str == null) return null;
        try {
            // The text is trimmed first, and parsing stays lenient by default, so an out-of-range
            // field such as month 13 rolls over instead of failing.
            return new SimpleDateFormat(pattern, Locale.US).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * 毫秒时间转为 yyyy-MM-dd HH:mm
     */
    public static String getDateToString(long time) {
        return formatDateToString(new Date(time), "yyyy-MM-dd HH:mm");
    }

    /**
     * 转为 yyyy-MM-dd（定长、年在前，可按字符串比较先后）
     */
    public static String dateToString2(Date date) {
        return formatDateToString(date, "yyyy-MM-dd");
    }

    /**
     * 毫秒时间转为 HH:mm
     */
    public static String getHourAndMinute(long time) {
        return formatDateToString(new Date(time), "HH:mm");
    }

    /**
     * 起止日期，如“2024-03-01 至 2024-03-05”；withTime 时带时分。解析不了的一端原样显示
     */
    public static String parseDate(String begin, String end, boolean withTime) {
        return formatForRange(begin, withTime) + " 至 " + formatForRange(end, withTime);
    }

    private static String formatForRange(String str, boolean withTime) {
        Date date = stringToDate(str);
        // Text that cannot be parsed is shown unchanged and null is shown as empty, so one end of
        // the range can appear as raw text.
        if (date == null) return str == null ? "" : str;
        return formatDateToString(date, withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
    }

    /**
     * 现在到 time 还有多久，如“2天3小时5分钟”；已过或解析不了时为“0分钟”
     */
    public static String getDayHourMinuteSinceNow(String time) {
        Date date = stringToDate(time);
        // Whole minutes left, truncated, and never below zero for past or unparsable times.
        long minutes = date == null ? 0 : Math.max(0, (date.getTime() - System.currentTimeMillis()) / 60000);
        // 3065 minutes gives 2 days (2880), leaving 185, which is 3 hours and 5 minutes, so the
        // result is 2天3小时5分钟.
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        // Hours appear whenever days do, even at 0, so exactly one day gives 1天0小时0分钟; under an
        // hour, only minutes appear.
        if (days > 0 || hours > 0) sb.append(hours).append("小时");
        return sb.append(minutes % 60).append("分钟").toString();
    }
}
