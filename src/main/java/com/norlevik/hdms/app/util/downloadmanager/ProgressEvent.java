/*
 * Immutable snapshot of one progress callback. bytesWritten and totalSize come from
 * FileDownloader's int counts widened to long, so the fraction is bytesWritten divided by
 * totalSize; for example, 512 of 2048 is 25%. totalSize may be 0 or negative when the size is
 * unknown. DownloadIntentService always sets canceled to false.
 */
package com.norlevik.hdms.app.util.downloadmanager;

/**
 * 下载进度；requestTag 为下载地址的 MD5，speed 单位 KB/s
 */
public class ProgressEvent {

    private String requestTag;
    private long bytesWritten;
    private long totalSize;
    private int speed;
    private boolean canceled;

    public ProgressEvent(String requestTag, long bytesWritten, long totalSize, int speed, boolean canceled) {
        this.requestTag = requestTag;
        this.bytesWritten = bytesWritten;
        this.totalSize = totalSize;
        this.speed = speed;
        this.canceled = canceled;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
