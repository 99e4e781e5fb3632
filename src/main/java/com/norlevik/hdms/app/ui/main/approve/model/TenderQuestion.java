/*
 * Describes one question in a tender evaluation: its description, a column name, a total count, an
 * average score kept as text, and the raters who answered it. Getters replace a null string with
 * "" and a null rater list with a new empty list.
 */
package com.norlevik.hdms.app.ui.main.approve.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TenderQuestion implements Serializable {
    private String ques_desc;
    private String columnName;
    private int total;
    /**
     * Stored as text rather than a number, so any formatting comes from whoever sets it, and no
     * arithmetic happens here.
     */
    private String avgScore;
    private List<TenderRater> raters;

    public String getQues_desc() {
        return ques_desc == null ? "" : ques_desc;
    }

    public void setQues_desc(String ques_desc) {
        this.ques_desc = ques_desc;
    }

    public String getColumnName() {
        return columnName == null ? "" : columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getAvgScore() {
        return avgScore == null ? "" : avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    /**
     * The fallback list is created on each call and not kept, so raters must be attached with
     * setRaters.
     */
    public List<TenderRater> getRaters() {
        return raters == null ? new ArrayList<>() : raters;
    }

    public void setRaters(List<TenderRater> raters) {
        this.raters = raters;
    }
}
