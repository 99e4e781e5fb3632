/*
 * Bundles a total count with lists of tile items, courses, news, posts, instructors and ranking
 * entries, each kept as its own field.
 */
package com.norlevik.hdms.app.ui.main.home.model;

import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.ui.main.profile.model.TopShowItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The contents of one home tile; which list is filled depends on the tile's type. Every list
 * getter returns a new empty list, not stored, when the field is null.
 */
public class HomeTileDataModel implements Serializable {

    /**
     * Stored as given and not derived from the size of any list.
     */
    private int total;
    private List<TopTileItem> items;
    private List<Course> courses;
    /**
     * Holds courses too, kept apart from the courses list.
     */
    private List<Course> passed;
    private List<HomeNews> news;
    private List<HomeDiscuss> forums;
    /**
     * lastOnTop and latest keep pinned and newest posts apart from the forums list.
     */
    private List<HomeDiscuss> lastOnTop;//置顶帖
    private List<HomeDiscuss> latest;//最新帖
    private List<Instructor> instructors;
    /**
     * month, year and topShows all hold TopShowItem entries of the same type.
     */
    private List<TopShowItem> month;//月榜
    private List<TopShowItem> year;//年榜
    private List<TopShowItem> topShows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * To add items, call the setter with a list first; adding to the list returned while the field
     * is null changes nothing stored. This holds for every list getter below.
     */
    public List<TopTileItem> getItems() {
        return items == null ? new ArrayList<TopTileItem>() : items;
    }

    public void setItems(List<TopTileItem> items) {
        this.items = items;
    }

    public List<Course> getCourses() {
        return courses == null ? new ArrayList<Course>() : courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    public List<Course> getPassed() {
        return passed == null ? new ArrayList<Course>() : passed;
    }

    public void setPassed(List<Course> passed) {
        this.passed = passed;
    }

    public List<HomeNews> getNews() {
        return news == null ? new ArrayList<HomeNews>() : news;
    }

    public void setNews(List<HomeNews> news) {
        this.news = news;
    }

    public List<HomeDiscuss> getForums() {
        return forums == null ? new ArrayList<HomeDiscuss>() : forums;
    }

    public void setForums(List<HomeDiscuss> forums) {
        this.forums = forums;
    }

    public List<HomeDiscuss> getLastOnTop() {
        return lastOnTop == null ? new ArrayList<HomeDiscuss>() : lastOnTop;
    }

    public void setLastOnTop(List<HomeDiscuss> lastOnTop) {
        this.lastOnTop = lastOnTop;
    }

    public List<HomeDiscuss> getLatest() {
        return latest == null ? new ArrayList<HomeDiscuss>() : latest;
    }

    public void setLatest(List<HomeDiscuss> latest) {
        this.latest = latest;
    }

    public List<Instructor> getInstructors() {
        return instructors == null ? new ArrayList<Instructor>() : instructors;
    }

    public void setInstructors(List<Instructor> instructors) {
        this.instructors = instructors;
    }

    public List<TopShowItem> getMonth() {
        return month == null ? new ArrayList<TopShowItem>() : month;
    }

    public void setMonth(List<TopShowItem> month) {
        this.month = month;
    }

    public List<TopShowItem> getYear() {
        return year == null ? new ArrayList<TopShowItem>() : year;
    }

    public void setYear(List<TopShowItem> year) {
        this.year = year;
    }

    public List<TopShowItem> getTopShows() {
        return topShows == null ? new ArrayList<TopShowItem>() : topShows;
    }

    public void setTopShows(List<TopShowItem> topShows) {
        this.topShows = topShows;
    }
}
