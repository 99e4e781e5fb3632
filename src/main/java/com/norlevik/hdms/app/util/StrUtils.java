package com.norlevik.hdms.app.util;

import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.network.HttpRequest;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具。富文本里的图片在去标签时换成 [img]地址[/img]，再由 separateStrForMix 分成文字段和图片段。
 */
public class StrUtils {

    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]([^'\"]*)['\"][^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern LINE_TAG = Pattern.compile("<br\\s*/?>|</p>|</div>", Pattern.CASE_INSENSITIVE);
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");
    private static final Pattern IMG_MARK = Pattern.compile("\\[img\\](.*?)\\[/img\\]");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 把 HTML 实体还原为字符
     */
    public static String htmlsmtl(String str) {
        if (str == null) return "";
        return str.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    /**
     * 去标签，换行标签变成换行，图片留下 [img]地址[/img]
     */
    public static String delHTMLTag2(String str) {
        if (str == null) return "";
        str = LINE_TAG.matcher(str).replaceAll("\n");
        return delHTMLTag3(str).trim();
    }

    /**
     * 去标签，图片留下 [img]地址[/img]
     */
    public static String delHTMLTag3(String str) {
        if (str == null) return "";
        str = IMG_TAG.matcher(str).replaceAll("[img]$1[/img]");
        return HTML_TAG.matcher(str).replaceAll("");
    }

    /**
     * 按 [img]...[/img] 分成文字段（text）和图片段（pic），追加到 list 并返回它
     */
    public static List<ThreadDetailReplyAndPost> separateStrForMix(String str, List<ThreadDetailReplyAndPost> list) {
        if (str == null) return list;
        Matcher matcher = IMG_MARK.matcher(str);
        int start = 0;
        while (matcher.find()) {
            addText(str.substring(start, matcher.start()), list);
            ThreadDetailReplyAndPost pic = new ThreadDetailReplyAndPost();
            pic.setType("pic");
            pic.setUrl(getHostImg(matcher.group(1)));
            list.add(pic);
            start = matcher.end();
        }
        addText(str.substring(start), list);
        return list;
    }

    private static void addText(String text, List<ThreadDetailReplyAndPost> list) {
        if (text.trim().length() == 0) return;
        ThreadDetailReplyAndPost item = new ThreadDetailReplyAndPost();
        item.setType("text");
        item.setText(text);
        list.add(item);
    }

    /**
     * 按分隔串切开（保留空段），追加到 list 并返回它
     */
    public static List<String> componentsSeparatedByString(String str, String separator, List<String> list) {
        int start = 0;
        int index;
        while ((index = str.indexOf(separator, start)) >= 0) {
            list.add(str.substring(start, index));
            start = index + separator.length();
        }
        list.add(str.substring(start));
        return list;
    }

    /**
     * 数量的简写：一万及以上为“1.2w”，一千及以上为“1.2k”
     */
    public static String pareseKWStr(int count) {
        if (count >= 10000) {
            return String.format(java.util.Locale.US, "%.1fw", count / 10000f);
        } else if (count >= 1000) {
            return String.format(java.util.Locale.US, "%.1fk", count / 1000f);
        }
        return String.valueOf(count);
    }

    /**
     * 服务器上的相对地址补全为完整地址
     */
    public static String getHostImg(String url) {
        if (isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return HttpRequest.getServerUrl() + (url.startsWith("/") ? url : "/" + url);
    }
}
