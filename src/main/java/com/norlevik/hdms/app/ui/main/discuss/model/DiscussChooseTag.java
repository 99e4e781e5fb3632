/*
 * Serializable bean for one tag row: eid and name identify the tag, and four booleans carry
 * display state. Nothing here keeps the flags consistent. Code that fills a list must set first,
 * last and bottom on the right rows and clear stale values itself.
 */
package com.norlevik.hdms.app.ui.main.discuss.model;

import java.io.Serializable;

/**
 * One row of the tag picker. selected, first, last and bottom are set on the client.
 */
public class DiscussChooseTag implements Serializable {

    private String eid;
    private String name;
    /**
     * Starts false on every new instance.
     */
    private boolean selected;
    private boolean first;
    private boolean last;
    private boolean bottom;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
