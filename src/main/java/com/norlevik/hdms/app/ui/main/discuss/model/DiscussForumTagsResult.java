/*
 * Wraps a list of DiscussChooseTag items as a serializable result; getData gives a new empty list
 * in place of null, so a result without data can still be iterated.
 */
package com.norlevik.hdms.app.ui.main.discuss.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscussForumTagsResult implements Serializable {
    private List<DiscussChooseTag> data;

    public List<DiscussChooseTag> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DiscussChooseTag> data) {
        this.data = data;
    }
}
