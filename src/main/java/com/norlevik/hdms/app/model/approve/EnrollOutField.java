/*
 * A serializable label and content pair; both getters turn a null field into an empty string, so
 * readers never receive null from them.
 */
package com.norlevik.hdms.app.model.approve;

import java.io.Serializable;

/**
 * 外部报名单据的一个字段
 */
public class EnrollOutField implements Serializable {

    private String label;
    private String content;

    public String getLabel() {
        return label == null ? "" : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
