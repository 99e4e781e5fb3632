/*
 * Represents one attempt at a training: scores, timestamp strings, two status codes, the AI rating
 * and the attempt's questions. getCompleteStatus, isScoring and isScoreReady reconcile status with
 * completeStatus, and a positive completeStatus takes precedence. Times and durations use
 * fallbacks: the completion time comes from completionTime, subtime or creation. The duration
 * comes from the stored seconds or from parsing a begin/end pair of date strings in one of four
 * formats. normalizeFromDetail fills a missing completionTime and allScore in place from subtime
 * and the question scores.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.model;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AiTrainingRecord implements Serializable {

    private String eid;

    private String practiceEid;

    private float score;

    private float allScore;

    /**
     * Codes 1 to 4 map to the labels in statusText. A value of 0 means unset and lets
     * getCompleteStatus fall back to status.
     */
    private int completeStatus;

    private String completionTime;

    private String creation;

    private String subtime;

    /**
     * Seconds, as passed straight to formatDurationSec.
     */
    private long duration;

    private int attemptIndex;

    /**
     * Value 1 is read as completeStatus 4 and value 2 as completeStatus 2. Value 0 means not
     * supplied, per isScoreReady.
     */
    private int status;

    private String start_time;

    private String end_time;

    private List<AiTrainingQuestion> ques;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getPracticeEid() {
        return practiceEid;
    }

    public void setPracticeEid(String practiceEid) {
        this.practiceEid = practiceEid;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getAllScore() {
        return allScore;
    }

    public void setAllScore(float allScore) {
        this.allScore = allScore;
    }

    public int getCompleteStatus() {
        // Example: completeStatus 0 with status 1 gives 4. completeStatus 3 with status 2 gives 3,
        // because a positive stored value wins. Both 0 gives 0.
        if (completeStatus > 0) {
            return completeStatus;
        }
        if (status == 1) {
            return 4;
        }
        if (status == 2) {
            return 2;
        }
        return completeStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** status 或 completeStatus 任一表示评分中 */
    public boolean isScoring() {
        // status 1 alone is enough, even when completeStatus already holds 2 or 3.
        return status == 1 || getCompleteStatus() == 4;
    }

    /** status==2，或未给 status 时以 completeStatus==2 为准 */
    public boolean isScoreReady() {
        // With status 0 the getter returns completeStatus itself, so this reduces to
        // completeStatus == 2. Status 1 or 3 never counts as ready.
        return status == 2 || (status == 0 && getCompleteStatus() == 2);
    }

    public String getSubtime() {
        return subtime;
    }

    public void setSubtime(String subtime) {
        this.subtime = subtime;
    }

    public String getCreation() {
        return creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public List<AiTrainingQuestion> getQues() {
        if (ques == null) {
            ques = new ArrayList<>();
        }
        return ques;
    }

    public void setQues(List<AiTrainingQuestion> ques) {
        this.ques = ques;
    }

    /**
     * completionTime 缺省时用 subtime，allScore 缺省时用题目满分之和。
     */
    public void normalizeFromDetail() {
        // Only a null or empty completionTime is replaced, and only by a non-null subtime, which
        // may itself be empty.
        if (completionTime == null || completionTime.length() == 0) {
            if (subtime != null) {
                completionTime = subtime;
            }
        }
        // Recomputed only when allScore is not positive and ques is set. It reads the field, not
        // getQues, so no list is created. Example: scores 10, 20 and 15 give 45; null entries are
        // skipped, and an empty list sets 0.
        if (allScore <= 0) {
            if (ques != null) {
                float total = 0;
                for (AiTrainingQuestion q : ques) {
                    if (q != null) {
                        total += q.getScore();
                    }
                }
                allScore = total;
            }
        }
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    /** 优先 completionTime，其次 subtime，再 creation */
    public String getCompletionTime() {
        // Empty strings count as missing; creation is returned as is, even when null.
        if (completionTime != null && completionTime.length() > 0) {
            return completionTime;
        }
        if (subtime != null && subtime.length() > 0) {
            return subtime;
        }
        return creation;
    }

    public void setCompletionTime(String completionTime) {
        this.completionTime = completionTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getAttemptIndex() {
        return attemptIndex;
    }

    public void setAttemptIndex(int attemptIndex) {
        this.attemptIndex = attemptIndex;
    }

    private String aiComment;

    /** AI 评级 */
    private float stars;

    /** 等级描述文案 */
    private String starText;

    public String getAiComment() {
        return aiComment;
    }

    public void setAiComment(String aiComment) {
        this.aiComment = aiComment;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public String getStarText() {
        return starText;
    }

    public void setStarText(String starText) {
        this.starText = starText;
    }

    public String statusText() {
        // Switches on the stored field rather than getCompleteStatus, so with completeStatus 0 it
        // returns "-" even when status is 1 or 2.
        switch (completeStatus) {
            case 1:
                return "进行中";
            case 2:
                return "已通过";
            case 3:
                return "未通过";
            case 4:
                return "评分中";
            default:
                return "-";
        }
    }

    public String durationText() {
        // A positive stored duration is formatted directly as seconds.
        if (duration > 0) {
            return formatDurationSec(duration);
        }
        // Otherwise the begin value prefers creation over start_time, and the end value prefers
        // subtime over end_time; each falls back when null or empty.
        String b = (creation != null && creation.length() > 0) ? creation : start_time;
        String e = (subtime != null && subtime.length() > 0) ? subtime : end_time;
        return durationBetween(b, e);
    }

    /**
     * 仅由 start_time / end_time 计算。
     */
    public String resultDurationText() {
        return durationBetween(start_time, end_time);
    }

    private static String durationBetween(String begin, String end) {
        if (begin == null || end == null || begin.length() == 0 || end.length() == 0) {
            return "-";
        }
        String bs = begin.trim();
        String es = end.trim();
        // Patterns are tried in order, and both strings must parse under the same one. Parsing
        // must consume the whole string, so a value with seconds fails the minute-only pattern and
        // is matched by the next.
        Long[] ms = parsePairMs(bs, es, "yyyy-MM-dd HH:mm");
        if (ms == null) {
            ms = parsePairMs(bs, es, "yyyy-MM-dd HH:mm:ss");
        }
        if (ms == null) {
            ms = parsePairMs(bs, es, "yyyy/MM/dd HH:mm");
        }
        if (ms == null) {
            ms = parsePairMs(bs, es, "yyyy/MM/dd HH:mm:ss");
        }
        if (ms == null) {
            return "-";
        }
        // Integer division drops leftover milliseconds. An end earlier than the begin gives "-".
        long diffSec = (ms[1] - ms[0]) / 1000;
        if (diffSec < 0) {
            return "-";
        }
        return formatDurationSec(diffSec);
    }

    private static Long[] parsePairMs(String bs, String es, String pattern) {
        Long t1 = parseExactMs(bs, pattern);
        Long t2 = parseExactMs(es, pattern);
        if (t1 != null && t2 != null) {
            return new Long[]{t1, t2};
        }
        return null;
    }

    private static Long parseExactMs(String s, String pattern) {
        if (s == null) {
            return null;
        }
        try {
            // A new formatter is built per call because SimpleDateFormat instances are not
            // thread-safe and these helpers are static. Non-lenient parsing rejects out-of-range
            // fields such as minute 75.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(s, pos);
            // The ParsePosition form of parse returns null instead of throwing. A final index
            // short of the length means trailing text, which is also rejected.
            if (date == null || pos.getIndex() != s.length()) {
                return null;
            }
            return date.getTime();
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String formatDurationSec(long sec) {
        // Minutes are not rolled into hours: 3725 seconds gives "62分5秒", and 45 gives "45秒".
        long m = sec / 60;
        long s = sec % 60;
        if (m > 0) {
            return m + "分" + s + "秒";
        }
        return s + "秒";
    }
}
