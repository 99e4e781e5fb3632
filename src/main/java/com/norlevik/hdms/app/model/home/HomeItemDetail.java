/*
 * Describes one home-screen entry, which either opens a page picked by its type or nests further
 * groups through items. HomeItem and HomeItemDetail together can therefore form a tree.
 */
package com.norlevik.hdms.app.model.home;

import java.io.Serializable;
import java.util.List;

/**
 * 首页定制的一项：一个分组（items 为 HomeItem）或分组里的一个条目（type 决定打开的页面）。
 * status：-1、2 准备中；1、2 显示箭头
 */
public class HomeItemDetail implements Serializable {

    private String eid;
    private String title;
    private String type;
    private String sort_id;
    private int status;
    private List<HomeItem> items;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        // Null becomes "", so callers can compare the type with equals or switch on it without a
        // null check.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<HomeItem> getItems() {
        // Unlike HomeItem.getItems, this returns null when unset, so callers must check before
        // iterating.
        return items;
    }

    public void setItems(List<HomeItem> items) {
        this.items = items;
    }
}
