/*
 * Holds a contract file's name, type and url exactly as received, with no derived values; the
 * fields mirror TrainFile's, and each getter returns null when its key was absent.
 */
package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 培训相关合同
 */
public class TrainContract implements Serializable {

    private String name;//文件名，含扩展名
    private String type;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
