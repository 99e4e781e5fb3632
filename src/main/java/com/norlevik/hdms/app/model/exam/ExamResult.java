/*
 * Carries the answer-sheet detail of one exam attempt: the questions as received, the questions
 * picked for display, the remaining attempts and two display flags. Both list getters turn a null
 * field into a new empty list, so callers can iterate without a null check.
 */
package com.norlevik.hdms.app.model.exam;

import com.norlevik.hdms.app.model.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次考试记录的答卷详情
 */
public class ExamResult implements Serializable {

    private List<Question> ques;//接口返回的试题
    private List<Question> questions;//答卷页显示的试题
    private int remain_times;
    private boolean showAnswer;
    private boolean showRightOrWrong;

    public List<Question> getQues() {
        // The fallback list is new on each call and is not stored, so items added to it are lost;
        // call setQues to keep a list. getQuestions works the same way.
        return ques == null ? new ArrayList<Question>() : ques;
    }

    public void setQues(List<Question> ques) {
        this.ques = ques;
    }

    public List<Question> getQuestions() {
        return questions == null ? new ArrayList<Question>() : questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public int getRemain_times() {
        return remain_times;
    }

    public void setRemain_times(int remain_times) {
        this.remain_times = remain_times;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public boolean isShowRightOrWrong() {
        return showRightOrWrong;
    }

    public void setShowRightOrWrong(boolean showRightOrWrong) {
        this.showRightOrWrong = showRightOrWrong;
    }
}
