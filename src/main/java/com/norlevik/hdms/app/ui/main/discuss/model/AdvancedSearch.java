/*
 * Holds the filter choices of a discussion search form as strings, plus two int indexes and an
 * enable flag. Most String getters turn null into "" so callers can test length without a null
 * check. Two getters turn display labels into request values: the keyword getter and the
 * thread-type getter both give "" for the catch-all label 全部 or empty input, and the thread-type
 * getter maps the four type labels to codes "0" to "3". isEnable reports whether any sort, year or
 * date filter is set, and DiscussSearchRequest reads the getters to build its parameters.
 */
package com.norlevik.hdms.app.ui.main.discuss.model;

import java.io.Serializable;

public class AdvancedSearch implements Serializable {

    public String getKeywords() {
        return keywords == null ? "" : keywords;
    }

    /**
     * Gives "" for null, empty or the catch-all label 全部, so choosing everything adds no keyword
     * filter; otherwise it returns the keyword unchanged. Example: "全部" gives "", "abc" gives
     * "abc".
     */
    public String getKeywords_value() {
        if (keywords == null || keywords.isEmpty() || keywords.equalsIgnoreCase("全部")) {
            return "";
        }
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Maps a thread-type label to its code: 分享 gives "0", 想法 "1", 案例 "2" and 求助 "3". Null, empty,
     * 全部 and any other label all give "", which DiscussSearchRequest treats as no type filter. The
     * comparison ignores case.
     */
    public String getThread_type_value() {
        if (thread_type == null || thread_type.isEmpty() || thread_type.equalsIgnoreCase("全部")) {
            return "";

        } else if (thread_type.equalsIgnoreCase("分享")) {
            return "0";

        } else if (thread_type.equalsIgnoreCase("想法")) {
            return "1";

        } else if (thread_type.equalsIgnoreCase("案例")) {
            return "2";

        } else if (thread_type.equalsIgnoreCase("求助")) {
            return "3";
        }
        return "";
    }

    public String getThread_type() {
        return thread_type == null ? "" : thread_type;
    }

    public void setThread_type(String thread_type) {
        this.thread_type = thread_type;
    }

    public String getParam() {
        return param == null ? "" : param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getParam2() {
        return param2 == null ? "" : param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getEparent_id() {
        return eparent_id == null ? "" : eparent_id;
    }

    public void setEparent_id(String eparent_id) {
        this.eparent_id = eparent_id;
    }

    public String getEparentName() {
        return eparentName == null ? "" : eparentName;
    }

    public void setEparentName(String eparentName) {
        this.eparentName = eparentName;
    }

    public String getEeday() {
        return eeday == null ? "" : eeday;
    }

    public void setEeday(String eeday) {
        this.eeday = eeday;
    }

    public String getBbday() {
        return bbday == null ? "" : bbday;
    }

    public void setBbday(String bbday) {
        this.bbday = bbday;
    }

    private String keywords;
    private String thread_type;
    private String thread_type_value;
    private String param;
    private String param2;
    private String eparent_id;
    private String eparentName;
    private String eeday;
    private String bbday;

    public int getFirstComponentIndex() {
        return firstComponentIndex;
    }

    public void setFirstComponentIndex(int firstComponentIndex) {
        this.firstComponentIndex = firstComponentIndex;
    }

    public int getSecondComponentIndex() {
        return secondComponentIndex;
    }

    public void setSecondComponentIndex(int secondComponentIndex) {
        this.secondComponentIndex = secondComponentIndex;
    }

    /**
     * Both indexes are plain ints, so they read 0 until a setter is called.
     */
    private int firstComponentIndex;
    private int secondComponentIndex;

    private boolean enable;

    /**
     * Checks, in this order, the passed sortType and createrYear and then the stored bbday and
     * eeday, and returns true at the first one that is non-empty. An empty string counts the same
     * as null. Keywords, thread type and the params play no part. Example: sortType "",
     * createrYear null and bbday set gives true; all four empty gives false.
     */
    public boolean isEnable(String sortType, String createrYear) {

        if (sortType != null && sortType.length() > 0) {
            return true;
        }
        if (createrYear != null && createrYear.length() > 0) {
            return true;
        }

        if (bbday != null && bbday.length() > 0) {
            return true;
        }

        if (eeday != null && eeday.length() > 0) {
            return true;
        }

        return false;

    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
