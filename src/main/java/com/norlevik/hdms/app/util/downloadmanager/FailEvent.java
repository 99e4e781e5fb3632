/*
 * Carries the tag of a failed download, posted after the service has dropped its task.
 */
package com.norlevik.hdms.app.util.downloadmanager;

/**
 * 下载出错；requestTag 为下载地址的 MD5
 */
public class FailEvent {

    private String requestTag;

    public FailEvent(String requestTag) {
        this.requestTag = requestTag;
    }

    public String getRequestTag() {
        return requestTag;
    }
}
