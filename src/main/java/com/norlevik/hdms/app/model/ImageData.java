/*
 * Holds an uploaded image's id and download URI as plain fields with getters and setters; nothing
 * is derived.
 */
package com.norlevik.hdms.app.model;

import java.io.Serializable;

/**
 * 上传的图片
 */
public class ImageData implements Serializable {

    private String id;
    private String downloadUri;//下载地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
    }
}
