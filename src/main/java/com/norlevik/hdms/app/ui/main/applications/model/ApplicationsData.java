package com.norlevik.hdms.app.ui.main.applications.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心的一个分组
 */
public class ApplicationsData {

    private String title;
    private List<Application> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Application> getItems() {
        // A null list reads as a new empty list that is not stored.
        return items == null ? new ArrayList<Application>() : items;
    }

    public void setItems(List<Application> items) {
        this.items = items;
    }
}
