/*
 * Holds one AI training item for display: its title, description HTML, schedule strings, attempt
 * limits, scores and status, together with its attempt records and questions. Most String getters
 * turn null into "" so views can bind without checks, and the record and question list getters
 * create an empty list on first use. remainCount, canStartNew and displayStatusLabel derive gating
 * and display values from drillNum, finishedCount, status and statusLabel. The HTML in des1 is
 * split into mixed text and picture segments when requested, and getDes1ImageArr filters those
 * segments down to picture URLs.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.model;

import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.util.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AiTraining implements Serializable {

    private String eid;

    private String title;

    private String name;

    private String imageUrl;

    private String des;

    /**
     * 简介 HTML，用于 getDes1Arr 解析
     */
    private String des1;

    /**
     * Parsed segments of des1. setDes1 clears it, but getDes1Arr rebuilds and overwrites it on
     * every call, so a list passed to setDes1Arr lasts only until the next get.
     */
    private List<ThreadDetailReplyAndPost> des1Arr;

    private String begin;

    private String end;

    private String currentTime;

    private boolean hasBegin;

    private boolean hasEnd;

    /**
     * Attempt limit; zero or negative means unlimited for both remainCount and canStartNew.
     */
    private int drillNum;

    private int passScore;

    private int totalScore;

    /**
     * Attempts already used, compared against drillNum.
     */
    private int finishedCount;

    /** 1 未开始 / 2 进行中 / 3 已结束 */
    private int status;

    /**
     * When non-empty, this text overrides the numeric status in displayStatusLabel.
     */
    private String statusLabel;

    private boolean showAnalysis;

    private List<AiTrainingRecord> records;

    private List<AiTrainingQuestion> questions;

    private String ongoingRecordEid;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes1() {
        return des1 == null ? "" : des1;
    }

    public void setDes1(String des1) {
        this.des1 = des1;
        // Clears the stored segment list so it no longer holds segments parsed from the previous
        // description.
        this.des1Arr = null;
    }

    /** 解析简介混排片段 */
    public List<ThreadDetailReplyAndPost> getDes1Arr() {
        // The null test runs first, so StrUtils.isEmpty never receives null; an empty description
        // yields a fresh empty list without calling the parsers.
        if (des1 == null || StrUtils.isEmpty(des1)) {
            des1Arr = new ArrayList<>();
        } else {
            // The HTML passes through htmlsmtl and then delHTMLTag2 before separateStrForMix
            // splits it into segments, collecting them into a fresh list.
            String str = StrUtils.delHTMLTag2(StrUtils.htmlsmtl(des1));
            des1Arr = StrUtils.separateStrForMix(str, new ArrayList<>());
        }
        return des1Arr;
    }

    public void setDes1Arr(List<ThreadDetailReplyAndPost> des1Arr) {
        this.des1Arr = des1Arr;
    }

    /** 仅 pic 片段 URL */
    public List<String> getDes1ImageArr() {
        List<String> imgs = new ArrayList<>();
        // Each call re-parses des1 through getDes1Arr. Segments whose type is "pic", in any letter
        // case, contribute their URL in segment order.
        for (ThreadDetailReplyAndPost r : getDes1Arr()) {
            if (r.getType().equalsIgnoreCase("pic")) {
                imgs.add(r.getUrl());
            }
        }
        return imgs;
    }

    public String getBegin() {
        return begin == null ? "" : begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end == null ? "" : end;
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

    public boolean isHasBegin() {
        return hasBegin;
    }

    public void setHasBegin(boolean hasBegin) {
        this.hasBegin = hasBegin;
    }

    public boolean isHasEnd() {
        return hasEnd;
    }

    public void setHasEnd(boolean hasEnd) {
        this.hasEnd = hasEnd;
    }

    public int getDrillNum() {
        return drillNum;
    }

    public void setDrillNum(int drillNum) {
        this.drillNum = drillNum;
    }

    public int getPassScore() {
        return passScore;
    }

    public void setPassScore(int passScore) {
        this.passScore = passScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public boolean isShowAnalysis() {
        return showAnalysis;
    }

    public void setShowAnalysis(boolean showAnalysis) {
        this.showAnalysis = showAnalysis;
    }

    /**
     * The empty list is stored on first use, so additions made through the returned list stay
     * attached to this object.
     */
    public List<AiTrainingRecord> getRecords() {
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }

    public void setRecords(List<AiTrainingRecord> records) {
        this.records = records;
    }

    public List<AiTrainingQuestion> getQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }

    public void setQuestions(List<AiTrainingQuestion> questions) {
        this.questions = questions;
    }

    public String getOngoingRecordEid() {
        return ongoingRecordEid;
    }

    public void setOngoingRecordEid(String ongoingRecordEid) {
        this.ongoingRecordEid = ongoingRecordEid;
    }

    /** 剩余可训次数 ，-1 表示不限次 */
    public int remainCount() {
        // Example: drillNum 3 with finishedCount 1 gives 2. With finishedCount 5 the clamp gives 0
        // rather than -2.
        if (drillNum <= 0) {
            return -1;
        }
        int remain = drillNum - finishedCount;
        return remain < 0 ? 0 : remain;
    }

    public boolean canStartNew() {
        // Only status 2 allows a new attempt, whatever the remaining count.
        if (status != 2) {
            return false;
        }
        if (drillNum <= 0) {
            // With drillNum 3, starting is allowed while finishedCount is 0, 1 or 2.
            return true;
        }
        return finishedCount < drillNum;
    }

    public String displayStatusLabel() {
        // A non-empty label wins. Otherwise status 1 to 3 maps to a fixed label, and any other
        // status returns an empty string.
        if (statusLabel != null && statusLabel.length() > 0) {
            return statusLabel;
        }
        if (status == 1) {
            return "未开始";
        }
        if (status == 2) {
            return "进行中";
        }
        if (status == 3) {
            return "已结束";
        }
        return "";
    }
}
