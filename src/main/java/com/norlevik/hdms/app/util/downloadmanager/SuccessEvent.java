/*
 * Carries only the tag; the downloaded file's path is stored on the Edoc written to the database.
 */
package com.norlevik.hdms.app.util.downloadmanager;

/**
 * 下载完成，文档已存入本地数据库；requestTag 为下载地址的 MD5
 */
public class SuccessEvent {

    private String requestTag;

    public SuccessEvent(String requestTag) {
        this.requestTag = requestTag;
    }

    public String getRequestTag() {
        return requestTag;
    }
}
