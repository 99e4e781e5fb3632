/*
 * A serializable group in global search results: its title and the position it holds among the
 * results.
 */
package com.norlevik.hdms.app.ui.main.globalSearch.model;

import java.io.Serializable;

/**
 * 全局搜索结果的一组：标题和它在结果里的序号
 */
public class GlobalSearchData implements Serializable {

    private String title;
    /**
     * The group's position in the search results.
     */
    private int dataIndex;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }
}
