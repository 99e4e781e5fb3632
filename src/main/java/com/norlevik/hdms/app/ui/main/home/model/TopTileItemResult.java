/*
 * Groups the entries of one row in a raw list that holds Course, HomeNews or TopTileItem objects.
 */
package com.norlevik.hdms.app.ui.main.home.model;

import java.util.List;

/**
 * 大图竖向列表的一行：该行的条目（课程、资讯或瓦片条目）
 */
public class TopTileItemResult {

    private List items;

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
