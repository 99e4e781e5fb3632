/*
 * Wraps the entries of one home-screen group; getItems returns a new, unstored empty list when no
 * list was set.
 */
package com.norlevik.hdms.app.model.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页定制分组里的一组条目
 */
public class HomeItem implements Serializable {

    private List<HomeItemDetail> items;

    public List<HomeItemDetail> getItems() {
        return items == null ? new ArrayList<HomeItemDetail>() : items;
    }

    public void setItems(List<HomeItemDetail> items) {
        this.items = items;
    }
}
