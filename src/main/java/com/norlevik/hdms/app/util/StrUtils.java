/*
 * Converts rich-text HTML from the server into a marked-up plain string, then into typed content
 * items, and also offers number, time, size and file-type formatting. delHTMLTag3 rewrites video
 * tags first, then links, then images into bracket marks, and strips all other tags; delHTMLTag2
 * first turns line-break tags into newlines. separateStrForMix then splits the string on MIX_MARK,
 * resolves addresses with getHostImg and classifies link targets through attachmentType and
 * fileKind. getFileResIdByType uses the same fileKind classification to pick icons.
 */
package com.norlevik.hdms.app.util;

import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.network.HttpRequest;

import com.norlevik.hdms.app.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具。富文本去标签时，图片换成 [img]地址[/img]，视频换成 [video]视频地址|封面地址[/video]，
 * 链接换成 [link]地址|文字[/link]，再由 separateStrForMix 分成文字、图片、视频和链接（附件）段。
 */
public class StrUtils {

    /**
     * Group 1 captures the src value, quoted with either single or double quotes; the lazy prefix
     * makes the first src attribute in the tag win.
     */
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]([^'\"]*)['\"][^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Matches br in any form (<br>, <br/>, <br />) and the closing p and div tags, which each end
     * a line of text.
     */
    private static final Pattern LINE_TAG = Pattern.compile("<br\\s*/?>|</p>|</div>", Pattern.CASE_INSENSITIVE);
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");
    /**
     * DOTALL lets a video element span lines. Group 1 holds the opening tag's attributes, and
     * group 2 holds the inner content, where a source child may carry the address.
     */
    private static final Pattern VIDEO_TAG = Pattern.compile("<video([^>]*)>(.*?)</video>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Whitespace is required after "<a", so tags such as <abbr> do not match. Group 1 is the href
     * and group 2 the link body, which may contain nested tags.
     */
    private static final Pattern LINK_TAG = Pattern.compile("<a\\s[^>]*?href\\s*=\\s*['\"]([^'\"]*)['\"][^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SRC_ATTR = Pattern.compile("src\\s*=\\s*['\"]([^'\"]*)['\"]", Pattern.CASE_INSENSITIVE);
    private static final Pattern POSTER_ATTR = Pattern.compile("poster\\s*=\\s*['\"]([^'\"]*)['\"]", Pattern.CASE_INSENSITIVE);
    /**
     * Three alternatives: an image sets group 1, a video sets groups 2 and 3, and a link sets
     * groups 4 and 5. separateStrForMix tells them apart by which group is non-null, and in the
     * video and link forms the first "|" separates the two parts.
     */
    private static final Pattern MIX_MARK = Pattern.compile("\\[img\\](.*?)\\[/img\\]|\\[video\\](.*?)\\|(.*?)\\[/video\\]|\\[link\\](.*?)\\|(.*?)\\[/link\\]", Pattern.DOTALL);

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
        // "&amp;" is replaced last, so a double-escaped entity like "&amp;lt;" becomes "&lt;" and
        // not "<".
        return str.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    /**
     * 去标签，换行标签变成换行，图片留下 [img]地址[/img]
     */
    public static String delHTMLTag2(String str) {
        if (str == null) return "";
        // Line tags must become newlines before delHTMLTag3 strips tags, or the breaks would
        // vanish; e.g. "a<br/>b<p>c</p>" becomes "a\nbc" after trimming.
        str = LINE_TAG.matcher(str).replaceAll("\n");
        return delHTMLTag3(str).trim();
    }

    /**
     * 去标签，图片留下 [img]地址[/img]，视频留下 [video]视频地址|封面地址[/video]，链接留下 [link]地址|文字[/link]
     */
    public static String delHTMLTag3(String str) {
        if (str == null) return "";
        Matcher video = VIDEO_TAG.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (video.find()) {
            // The video tag's own src is used first, falling back to the first src inside the
            // body, such as a source child. A missing poster yields an empty second part, e.g.
            // "[video]v.mp4|[/video]".
            String src = attr(SRC_ATTR, video.group(1));
            if (src.length() == 0) src = attr(SRC_ATTR, video.group(2));
            // quoteReplacement stops "$" or "\" in an address from being read as a group reference
            // by appendReplacement.
            video.appendReplacement(sb, Matcher.quoteReplacement("[video]" + src + "|" + attr(POSTER_ATTR, video.group(1)) + "[/video]"));
        }
        video.appendTail(sb);
        // Links are rewritten after videos and before images. An img inside a link body is
        // therefore stripped from the link text, and anything inside a video body is swallowed by
        // the video mark.
        Matcher link = LINK_TAG.matcher(sb.toString());
        sb = new StringBuffer();
        while (link.find()) {
            // Link text is the body with all tags removed; when nothing is left, e.g. for a link
            // that wraps only an image, the address itself is used as the text.
            String text = HTML_TAG.matcher(link.group(2)).replaceAll("").trim();
            link.appendReplacement(sb, Matcher.quoteReplacement("[link]" + link.group(1) + "|" + (text.length() > 0 ? text : link.group(1)) + "[/link]"));
        }
        link.appendTail(sb);
        // After the remaining img tags become image marks, every other tag is removed, including
        // any video or a tags that did not match the full patterns.
        str = IMG_TAG.matcher(sb.toString()).replaceAll("[img]$1[/img]");
        return HTML_TAG.matcher(str).replaceAll("");
    }

    private static String attr(Pattern pattern, String tag) {
        Matcher matcher = pattern.matcher(tag);
        // Only the first match counts, and no match gives "", which delHTMLTag3 treats as an
        // absent attribute.
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * 去掉全部标签
     */
    public static String delHTMLTag(String str) {
        if (str == null) return "";
        // Entities stay encoded here; htmlsmtl decodes them separately.
        return HTML_TAG.matcher(str).replaceAll("").trim();
    }

    /**
     * 按标记分成文字段（text）、图片段（pic）、视频段（video：videoUrl 为视频，url 为封面）和链接段
     * （按地址的扩展名为 EXCEL、ZIP、WORD、PPT、OFFICE、IMAGE 附件，其余为 link），追加到 list 并返回它
     */
    public static List<ThreadDetailReplyAndPost> separateStrForMix(String str, List<ThreadDetailReplyAndPost> list) {
        // A null string leaves the list untouched and returns it.
        if (str == null) return list;
        Matcher matcher = MIX_MARK.matcher(str);
        int start = 0;
        while (matcher.find()) {
            // The text between the previous mark and this one is added first, so items keep
            // document order; a gap of only whitespace is skipped by addText.
            addText(str.substring(start, matcher.start()), list);
            ThreadDetailReplyAndPost item = new ThreadDetailReplyAndPost();
            if (matcher.group(1) != null) {
                item.setType("pic");
                // Addresses go through getHostImg, so a relative path is prefixed with the server
                // address while absolute http(s) urls stay unchanged.
                item.setUrl(getHostImg(matcher.group(1)));
            } else if (matcher.group(2) != null) {
                item.setType("video");
                item.setVideoUrl(getHostImg(matcher.group(2)));
                item.setUrl(getHostImg(matcher.group(3)));
            } else {
                item.setType(attachmentType(matcher.group(4)));
                item.setUrl(getHostImg(matcher.group(4)));
                item.setText(matcher.group(5));
            }
            list.add(item);
            start = matcher.end();
        }
        // The text after the last mark, or the whole string when there is no mark, is added the
        // same way.
        addText(str.substring(start), list);
        return list;
    }

    private static void addText(String text, List<ThreadDetailReplyAndPost> list) {
        // Whitespace-only text is dropped, but other text is kept untrimmed, so its line breaks
        // survive.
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
        // Empty pieces are kept: "a,,b" split on "," gives "a", "", "b", and "" gives a single
        // empty string.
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
        // e.g. 12345 gives "1.2w", 1500 gives "1.5k" and 999 gives "999". The format rounds to one
        // decimal, so 9999 gives "10.0k". Locale.US keeps the decimal point a dot.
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
        // Null, empty and absolute http or https urls are returned as they are. Others get the
        // server address plus one slash, e.g. "upload/a.png" and "/upload/a.png" both become
        // server + "/upload/a.png".
        if (isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return HttpRequest.getServerUrl() + (url.startsWith("/") ? url : "/" + url);
    }

    /**
     * 页面地址：服务器上的相对地址补全为完整地址
     */
    public static String getHostString(String url) {
        return getHostImg(url);
    }

    /**
     * 字符串转数字，空或不是数字时为 0
     */
    public static float parseFloat(String str) {
        try {
            // Null throws NullPointerException inside the try and falls through to 0, as do "" and
            // "abc"; " 3.5 " gives 3.5.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 最多一位小数，如 4.5、12
     */
    public static String m1(double value) {
        // DecimalFormat rounds half-even and uses the default locale's symbols, so m1(4.56) gives
        // "4.6", m1(12.0) gives "12", and some locales print a comma instead of a dot.
        return new DecimalFormat("0.#").format(value);
    }

    /**
     * 最多两位小数，如 99.5、100
     */
    public static String m2(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * 固定一位小数，如 2.0
     */
    public static String m01(double value) {
        return new DecimalFormat("0.0").format(value);
    }

    /**
     * 固定两位小数，如 12.00
     */
    public static String m02(double value) {
        // Always two decimals, padding with zeros; e.g. 3.456 gives "3.46".
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 最多两位小数，如完成百分比 50、33.33
     */
    public static String formatString2(double value) {
        return m2(value);
    }

    /**
     * 去掉多余的 0，最多一位小数，如 12.0 为 12
     */
    public static String stringStandardByFloat(double value) {
        return m1(value);
    }

    /**
     * 数字串的整数部分，如 "95.6" 为 "95"；空时为 "0"
     */
    public static String getInteger(String str) {
        if (isEmpty(str)) return "0";
        int index = str.indexOf('.');
        // Only the part before the first dot is kept, with no rounding: "95.6" gives "95", ".5"
        // gives "0" and "-3.9" gives "-3".
        String integer = (index >= 0 ? str.substring(0, index) : str).trim();
        return integer.length() == 0 ? "0" : integer;
    }

    /**
     * 全是数字
     */
    public static boolean isNumeric(String str) {
        // In Java, \d matches only the ASCII digits 0-9, so "-1", "1.5" and "" are all false.
        return str != null && str.matches("\\d+");
    }

    /**
     * 选项序号转字母：1 为 A，2 为 B；不是数字时原样返回
     */
    public static String string123ToABC(String str) {
        if (str == null || !isNumeric(str.trim())) return str;
        // The value is an offset from 'A' with no range check, so only 1..26 land on A..Z; e.g.
        // "3" gives "C".
        return String.valueOf((char) ('A' + Integer.parseInt(str.trim()) - 1));
    }

    /**
     * 秒数转为 mm:ss，一小时及以上为 hh:mm:ss
     */
    public static String parseToTimeFormat(int seconds) {
        // e.g. 3725 gives h=1, m=2, s=5, which prints "01:02:05"; 125 prints "02:05".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(java.util.Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", m, s);
    }

    /**
     * 播放器的时间文字（mm:ss 或 hh:mm:ss）转为秒数
     */
    public static long getSeconds(String time) {
        if (isEmpty(time)) return 0;
        long seconds = 0;
        for (String part : time.trim().split(":")) {
            // Each part multiplies the running total by 60, so "01:02:05" gives (1*60+2)*60+5 =
            // 3725, the inverse of parseToTimeFormat. A non-digit part counts as 0, so "1:x" gives
            // 60.
            seconds = seconds * 60 + (isNumeric(part) ? Long.parseLong(part) : 0);
        }
        return seconds;
    }

    /**
     * begin 与其后第一个 end 之间的内容；找不到时为 null
     */
    public static String getMiddle(String str, String begin, String end) {
        if (str == null) return null;
        int start = str.indexOf(begin);
        // Only the first occurrence of begin is used; e.g. getMiddle("a[b]c[d]", "[", "]") gives
        // "b".
        if (start < 0) return null;
        start += begin.length();
        int stop = str.indexOf(end, start);
        // When begin is found but no end follows it, the result is null, the same as when begin is
        // missing.
        return stop < 0 ? null : str.substring(start, stop);
    }

    /**
     * search 在 str 中最后一次出现的位置；没有时 start 为 -1
     */
    public static Range getLastSearchStrRange(String str, String search) {
        int start = str.lastIndexOf(search);
        // end is exclusive: "a/b/c" with search "/" gives start 3 and end 4, and a missing search
        // gives -1 for both.
        return new Range(start, start < 0 ? -1 : start + search.length());
    }

    /**
     * 字节数按单位换算后的数值，单位见 getPrefix
     */
    public static double getFormatSize(long size) {
        // Thresholds are powers of 1024: 1536 gives 1.5 (paired with "KB" from getPrefix), and
        // 1023 stays 1023 bytes. Pass the same size to both methods so the value and unit match.
        if (size >= 1024 * 1024) return size / 1024.0 / 1024.0;
        if (size >= 1024) return size / 1024.0;
        return size;
    }

    /**
     * 字节数对应的单位：MB、KB 或 B
     */
    public static String getPrefix(long size) {
        if (size >= 1024 * 1024) return "MB";
        if (size >= 1024) return "KB";
        return "B";
    }

    /**
     * 文件类型的图标
     */
    public static int getFileResIdByType(String type) {
        // A null or unrecognized type falls to the generic file icon.
        switch (fileKind(type)) {
            case "pdf":
                return R.drawable.icon_v4_file_pdf;
            case "word":
                return R.drawable.icon_v4_file_word;
            case "excel":
                return R.drawable.icon_v4_file_excel;
            case "ppt":
                return R.drawable.icon_v4_file_ppt;
            case "txt":
                return R.drawable.icon_v4_file_txt;
            case "image":
                return R.drawable.icon_v4_file_image;
            case "video":
                return R.drawable.icon_v4_file_video;
            case "audio":
                return R.drawable.icon_v4_file_audio;
            case "zip":
                return R.drawable.icon_v4_file_zip;
            default:
                return R.drawable.icon_v4_file_other;
        }
    }

    /**
     * 文件类型（如 PDF、WORD）或扩展名（如 docx）归类为 pdf、word、excel、ppt、txt、image、video、audio、zip 或 other
     */
    static String fileKind(String type) {
        // Case and surrounding spaces are ignored, and each regex must match the whole string:
        // "DOCX" gives word, while "docx.bak" gives other.
        String t = type == null ? "" : type.trim().toLowerCase(java.util.Locale.US);
        if (t.equals("pdf")) return "pdf";
        if (t.matches("word|doc|docx")) return "word";
        if (t.matches("excel|xls|xlsx|csv")) return "excel";
        if (t.matches("ppt|pptx")) return "ppt";
        if (t.equals("txt")) return "txt";
        if (t.matches("image|pic|jpg|jpeg|png|gif|bmp")) return "image";
        if (t.matches("video|mp4|m3u8|avi|mov|flv")) return "video";
        if (t.matches("audio|mp3|wav|m4a|aac")) return "audio";
        if (t.matches("zip|rar|7z")) return "zip";
        return "other";
    }

    /**
     * 链接按地址的扩展名归为附件类型，不是附件时为 link
     */
    private static String attachmentType(String url) {
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        switch (fileKind(dot >= 0 && dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "")) {
            case "excel":
                return "EXCEL";
            case "zip":
                return "ZIP";
            case "word":
                return "WORD";
            case "ppt":
                return "PPT";
            case "pdf":
            case "txt":
                // pdf and txt share the OFFICE type, while video, audio and unknown extensions all
                // fall to link.
                return "OFFICE";
            case "image":
                return "IMAGE";
            default:
                return "link";
        }
    }

    /**
     * 一段位置：start 为开始下标，end 为结束下标（不含）
     */
    public static class Range {

        private int start;

        private int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
