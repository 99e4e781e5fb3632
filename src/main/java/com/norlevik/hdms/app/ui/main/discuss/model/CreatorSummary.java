/*
 * Serializable bean holding a creator's summary for display: image, name and department strings,
 * three counts and the limtied flag. It has no logic. Fields never set read as null, 0 or false.
 * As a Serializable it can travel in an Intent or Bundle extra.
 */
package com.norlevik.hdms.app.ui.main.discuss.model;

import java.io.Serializable;

/**
 * 发帖人的概要：头像、姓名、部门，回答、发帖和评论数，是否被禁言
 */
public class CreatorSummary implements Serializable {

    private String image;
    private String name;
    private String dept;
    private int answers;
    private int threads;
    private int messages;
    /**
     * The field and its accessors use the spelling limtied, and anything that maps it by name must
     * match that spelling.
     */
    private boolean limtied;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public int getAnswers() {
        return answers;
    }

    public void setAnswers(int answers) {
        this.answers = answers;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public int getMessages() {
        return messages;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }

    public boolean isLimtied() {
        return limtied;
    }

    public void setLimtied(boolean limtied) {
        this.limtied = limtied;
    }
}
