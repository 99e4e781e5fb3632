/*
 * Models one exam in serializable form: descriptive text, timing strings, access values such as
 * token, api_server and paper_eid, scoring settings, attempt counts, display flags and past
 * records. getTimeLimitText derives display text from time_limit. getRecords never returns null
 * but does not keep the empty list it creates, and the rest of the accessors pass fields through
 * unchanged.
 */
package com.norlevik.hdms.app.model.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试
 */
public class Exam implements Serializable {

    private String eid;
    private String name;
    private String title;
    private String des;
    private String imageUrl;
    private String begin;
    private String end;
    /**
     * The time values are raw text; no comparison among begin, end, currentTime and last_submit
     * happens here.
     */
    private String currentTime;
    private String last_submit;//强制交卷时间
    private String token;
    private String api_server;
    private String paper_eid;
    /**
     * Scores are strings, so they must be parsed before they are compared: as text, "100" sorts
     * before "60".
     */
    private String pass_score;
    private String mastery;//通过百分数
    private String score;
    private String msg;
    private int status;
    /**
     * Nothing here keeps the attempt counts consistent with each other. For example, with allowed
     * 3 and size 3 no attempts remain, while with allowed 0 any size still leaves attempts.
     */
    private int max_times;
    private int remain_times;
    private int time_limit;//分钟，0 不限时
    private int allowed;//可考次数，0 不限
    private int size;//已考次数
    private boolean favorited;
    private boolean available;
    private boolean valid;
    private boolean onTime;
    private boolean exercisePassed;
    /**
     * The display flags all default to false, so each feature is off until the data sets it.
     */
    private boolean autoPage;
    private boolean showPaper;
    private boolean showPassed;
    private boolean showScore;
    private boolean correctAnswer;
    private boolean rightOrWrong;
    private List<ExamRecord> records;

    /**
     * Positive values give minutes text, e.g. 45 gives "45分钟"; 0 and any negative value give
     * "不限时", so negatives also read as no limit.
     */
    public String getTimeLimitText() {
        return time_limit > 0 ? time_limit + "分钟" : "不限时";
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        // Null reads as "" here and in getMsg; callers use the text without a null check.
        return des == null ? "" : des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getLast_submit() {
        return last_submit;
    }

    public void setLast_submit(String last_submit) {
        this.last_submit = last_submit;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApi_server() {
        return api_server;
    }

    public void setApi_server(String api_server) {
        this.api_server = api_server;
    }

    public String getPaper_eid() {
        return paper_eid;
    }

    public void setPaper_eid(String paper_eid) {
        this.paper_eid = paper_eid;
    }

    public String getPass_score() {
        return pass_score;
    }

    public void setPass_score(String pass_score) {
        this.pass_score = pass_score;
    }

    public String getMastery() {
        return mastery;
    }

    public void setMastery(String mastery) {
        this.mastery = mastery;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMax_times() {
        return max_times;
    }

    public void setMax_times(int max_times) {
        this.max_times = max_times;
    }

    public int getRemain_times() {
        return remain_times;
    }

    public void setRemain_times(int remain_times) {
        this.remain_times = remain_times;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public int getAllowed() {
        return allowed;
    }

    public void setAllowed(int allowed) {
        this.allowed = allowed;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isOnTime() {
        return onTime;
    }

    public void setOnTime(boolean onTime) {
        this.onTime = onTime;
    }

    public boolean isExercisePassed() {
        return exercisePassed;
    }

    public void setExercisePassed(boolean exercisePassed) {
        this.exercisePassed = exercisePassed;
    }

    public boolean isAutoPage() {
        return autoPage;
    }

    public void setAutoPage(boolean autoPage) {
        this.autoPage = autoPage;
    }

    public boolean isShowPaper() {
        return showPaper;
    }

    public void setShowPaper(boolean showPaper) {
        this.showPaper = showPaper;
    }

    public boolean isShowPassed() {
        return showPassed;
    }

    public void setShowPassed(boolean showPassed) {
        this.showPassed = showPassed;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    /**
     * This flag and rightOrWrong are read with get rather than is, unlike the other boolean flags
     * in this class.
     */
    public boolean getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public boolean getRightOrWrong() {
        return rightOrWrong;
    }

    public void setRightOrWrong(boolean rightOrWrong) {
        this.rightOrWrong = rightOrWrong;
    }

    /**
     * When records is null, each call returns a new empty list that is not stored, unlike
     * CoursePackage.getResult, so adding to it leaves this object unchanged. setRecords is the way
     * to attach a list.
     */
    public List<ExamRecord> getRecords() {
        return records == null ? new ArrayList<ExamRecord>() : records;
    }

    /**
     * The list is stored by reference with no copy.
     */
    public void setRecords(List<ExamRecord> records) {
        this.records = records;
    }
}
