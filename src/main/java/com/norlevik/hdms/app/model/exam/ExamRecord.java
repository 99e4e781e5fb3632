/*
 * Holds one exam attempt as shown in a list: its id, the v4 paper status, the available time and
 * remaining attempts, the submit time, score and pass flag, two answer-sheet display flags and a
 * local header-row marker. It is a plain Serializable bean that can be passed whole between
 * screens, and no method here checks or derives a value.
 */
package com.norlevik.hdms.app.model.exam;

import java.io.Serializable;

/**
 * 一次考试记录。correctAnswer and rightOrWrong are the exam's display flags, copied onto each
 * record by the screens.
 */
public class ExamRecord implements Serializable {

    /**
     * Both isCorrectAnswer and isShowAnswer read this field, so a call to setCorrectAnswer changes
     * both results.
     */
    private boolean correctAnswer;

    /**
     * Both isRightOrWrong and isShowRightOrWrong read this field; the display flag has no separate
     * field.
     */
    private boolean rightOrWrong;

    private String eid;

    /**
     * A plain int with no range check; a value outside 1 to 6 is kept as it is.
     */
    private int paper_status_v4;//1、3 可查看答卷，2 未交卷，4 批阅中；本地改写 5 继续作答，6 重新交卷

    private int available_time;

    private int remain_times;

    private boolean isheader;//本地：列表的表头行

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public boolean isRightOrWrong() {
        return rightOrWrong;
    }

    public void setRightOrWrong(boolean rightOrWrong) {
        this.rightOrWrong = rightOrWrong;
    }

    /**
     * 答卷页是否显示正确答案：the exam's correctAnswer flag copied onto this record.
     */
    public boolean isShowAnswer() {
        return correctAnswer;
    }

    /**
     * 答卷页是否显示对错：the exam's rightOrWrong flag copied onto this record.
     */
    public boolean isShowRightOrWrong() {
        return rightOrWrong;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public int getPaper_status_v4() {
        return paper_status_v4;
    }

    public void setPaper_status_v4(int paper_status_v4) {
        this.paper_status_v4 = paper_status_v4;
    }

    public int getAvailable_time() {
        return available_time;
    }

    public void setAvailable_time(int available_time) {
        this.available_time = available_time;
    }

    public int getRemain_times() {
        return remain_times;
    }

    public void setRemain_times(int remain_times) {
        this.remain_times = remain_times;
    }

    public boolean isheader() {
        return isheader;
    }

    public void setIsheader(boolean isheader) {
        this.isheader = isheader;
    }

    private String submitTime;//交卷时间
    private String score;//得分
    /**
     * Defaults to false until set; it is not derived from the score string.
     */
    private boolean passed;

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }
}
