/*
 * Describes one tender attachment by a download value, file name, URL and a size string meant for
 * display. Each getter turns a null field into an empty string.
 */
package com.norlevik.hdms.app.ui.main.approve.model;

import java.io.Serializable;

public class TenderFile implements Serializable {
    private String download;
    private String fileName;
    private String url;
    private String readableFileSize;

    public String getDownload() {
        return download == null ? "" : download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * An empty result means no URL was set, since null is never returned; check the string's
     * content, not for null.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReadableFileSize() {
        return readableFileSize == null ? "" : readableFileSize;
    }

    public void setReadableFileSize(String readableFileSize) {
        this.readableFileSize = readableFileSize;
    }
}
