/*
 * Plain holder of a sub-question's text, its score as a string and a local answered flag that
 * starts false. No getter supplies defaults, so subdes and score may be null.
 */
package com.norlevik.hdms.app.model;

import java.io.Serializable;

/**
 * 评分题的一个小题
 */
public class QuestionItem implements Serializable {

    private String subdes;
    private String score;
    private boolean answered;//本地：是否已评分

    public String getSubdes() {
        return subdes;
    }

    public void setSubdes(String subdes) {
        this.subdes = subdes;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
}
