/*
 * One page of the growth path list: an optional target title and the paths on that page.
 */
package com.norlevik.hdms.app.ui.main.growthPath.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 成长路径列表的一页：有目标时带目标的标题
 */
public class GrowthPath implements Serializable {

    private String title;
    private List<GrowthPathData> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GrowthPathData> getData() {
        // This never returns null, but when no list was set it returns a new empty list each time.
        // Items added to that list are not kept.
        return data == null ? new ArrayList<GrowthPathData>() : data;
    }

    public void setData(List<GrowthPathData> data) {
        this.data = data;
    }
}
