/*
 * Carries only the tag of a paused download; its task is already removed, so a new start creates
 * one.
 */
package com.norlevik.hdms.app.util.downloadmanager;

/**
 * 下载已暂停；requestTag 为下载地址的 MD5
 */
public class PauseEvent {

    private String requestTag;

    public PauseEvent(String requestTag) {
        this.requestTag = requestTag;
    }

    public String getRequestTag() {
        return requestTag;
    }
}
