package com.norlevik.hdms.app.ui.main.applications.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心
 */
public class Applications {

    private List<ApplicationsData> data;

    public List<ApplicationsData> getData() {
        // A null list reads as a new empty list that is not stored.
        return data == null ? new ArrayList<ApplicationsData>() : data;
    }

    public void setData(List<ApplicationsData> data) {
        this.data = data;
    }
}
