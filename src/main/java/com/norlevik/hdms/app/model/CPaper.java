/*
 * Holds a paper's list of questions.
 */
package com.norlevik.hdms.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷（评估、课中练习）
 */
public class CPaper implements Serializable {

    private List<Question> questions;

    /**
     * Null gives a new empty list that is not stored, so adding to it leaves the paper unchanged.
     */
    public List<Question> getQuestions() {
        return questions == null ? new ArrayList<Question>() : questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
