/*
 * Holds one leaderboard row or, on the home page, a wrapper for a whole board. A plain row carries
 * rank, name, image, department and credit. A wrapper has the month or year header flag set and
 * its rows in items. The first and last flags mark list ends, and last also drives the adapter's
 * no-more-data footer.
 */
package com.norlevik.hdms.app.ui.main.profile.model;

import java.io.Serializable;
import java.util.List;

/**
 * 学习达人榜的一项。On the home page one item wraps a whole month or year list.
 */
public class TopShowItem implements Serializable {

    /**
     * Shown as plain text by the adapter, so the order comes from the server, not from this value.
     */
    private int rank;
    private String name;
    private String image;
    private String dept;
    /**
     * Kept as a float and formatted by the adapter before adding the credit suffix.
     */
    private float credit;//学分
    private String from;
    private String fromTxt;
    private boolean first;
    /**
     * The adapter shows the footer under a row only when this and its own footer flag are both
     * set.
     */
    private boolean last;
    /**
     * Set on a home page wrapper for the month board.
     */
    private boolean monthHeader;//首页：月榜
    /**
     * Set on a home page wrapper for the year board.
     */
    private boolean yearHeader;//首页：年榜
    private List<TopShowItem> items;//首页：该榜的条目

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public float getCredit() {
        return credit;
    }

    public void setCredit(float credit) {
        this.credit = credit;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromTxt() {
        return fromTxt;
    }

    public void setFromTxt(String fromTxt) {
        this.fromTxt = fromTxt;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isMonthHeader() {
        return monthHeader;
    }

    public void setMonthHeader(boolean monthHeader) {
        this.monthHeader = monthHeader;
    }

    public boolean isYearHeader() {
        return yearHeader;
    }

    public void setYearHeader(boolean yearHeader) {
        this.yearHeader = yearHeader;
    }

    /**
     * Unlike TopShowPage.getData, this can return null, for example on a plain row.
     */
    public List<TopShowItem> getItems() {
        return items;
    }

    public void setItems(List<TopShowItem> items) {
        this.items = items;
    }
}
