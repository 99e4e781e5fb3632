package com.norlevik.hdms.app.model;

import java.io.Serializable;

/**
 * One piece of a rich-text body split by StrUtils.separateStrForMix: type is "text", "pic",
 * "video", "link" or an attachment type (EXCEL, ZIP, OFFICE, PPT, WORD, IMAGE).
 */
public class ThreadDetailReplyAndPost implements Serializable {

    private String type;
    private String text;
    private String url;
    private String videoUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
