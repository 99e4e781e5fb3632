/*
 * Pairs a tag name with a list of Discuss items, giving "" and a new empty list in place of null
 * so callers need no null checks.
 */
package com.norlevik.hdms.app.ui.main.discuss.model;

import com.norlevik.hdms.app.model.Discuss;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscussTagThreadResult implements Serializable {

    public String getTagName() {
        return tagName == null ? "" : tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * When data is null each call builds a fresh list, so items added to the returned list are not
     * kept here.
     */
    public List<Discuss> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<Discuss> data) {
        this.data = data;
    }

    private String tagName;
    private List<Discuss> data;
}
