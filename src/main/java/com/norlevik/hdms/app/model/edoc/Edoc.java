/*
 * Describes a cloud document, used both for server data and as an ORMLite row keyed by eid, with
 * the local download state held in the same row. Fields marked @DatabaseField are persisted, while
 * sizeDes, select and bottom have no annotation and live only in memory, so they are lost when a
 * row is read back. Getters return fields exactly as stored, so the String getters may return
 * null.
 */
package com.norlevik.hdms.app.model.edoc;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 云文档。Stored in the local database by eid, with its download state (downloadStatus 1 已完成,
 * 2 下载出错, 3 下载中, 4 已暂停, other 未下载).
 */
public class Edoc implements Serializable {

    /**
     * This is the primary key, so rows are found and updated by this id and each document keeps a
     * single download record.
     */
    @DatabaseField(id = true)
    private String eid;

    @DatabaseField
    private String title;

    @DatabaseField
    private String name;

    @DatabaseField
    private String des;

    @DatabaseField
    private String type;

    @DatabaseField
    private String docType;

    @DatabaseField
    private String image;

    @DatabaseField
    private String url;

    /**
     * This is a separate column from url; setting one does not fill the other.
     */
    @DatabaseField
    private String pdfUrl;

    @DatabaseField
    private String file_eid;

    @DatabaseField
    private String fileName;

    @DatabaseField
    private String creator;

    @DatabaseField
    private String creation;

    @DatabaseField
    private String modifier;

    @DatabaseField
    private String modified;

    /**
     * This holds display text, so it must be parsed before any numeric comparison or sum.
     */
    @DatabaseField
    private String size;//如 "1.2MB"

    @DatabaseField
    private int count;//浏览次数

    @DatabaseField
    private int up;

    @DatabaseField
    private boolean uped;

    @DatabaseField
    private boolean cared;

    /**
     * This is independent of downloadStatus; changing one leaves the other as it was.
     */
    @DatabaseField
    private int status;

    /**
     * The two viewing flags are separate columns, and nothing here ties one to the other.
     */
    @DatabaseField
    private boolean viewOnline;

    @DatabaseField
    private boolean viewDownload;

    @DatabaseField
    private int localDocType;

    /**
     * A fresh instance holds 0, which belongs to the other group in the codes above, so the
     * document reads as not downloaded until a status is written.
     */
    @DatabaseField
    private int downloadStatus;

    /**
     * A float with no range enforced here; its scale is whatever the writer uses.
     */
    @DatabaseField
    private float progress;

    @DatabaseField
    private String savePath;

    @DatabaseField
    private String saveFileName;

    /**
     * The accessors are getFPath and setFPath, so bean introspection names this property FPath
     * because its first two letters are capitals.
     */
    @DatabaseField
    private String fPath;

    /**
     * This is a long that defaults to 0 when it was never set.
     */
    @DatabaseField
    private long downloadTime;

    /**
     * It is not a database column, so it is not written by saves and reads back as null on loaded
     * rows.
     */
    private String sizeDes;
    /**
     * These two flags are not persisted either, and they are false on every object loaded from the
     * database.
     */
    private boolean select;
    private boolean bottom;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getFile_eid() {
        return file_eid;
    }

    public void setFile_eid(String file_eid) {
        this.file_eid = file_eid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreation() {
        return creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public boolean isUped() {
        return uped;
    }

    public void setUped(boolean uped) {
        this.uped = uped;
    }

    public boolean isCared() {
        return cared;
    }

    public void setCared(boolean cared) {
        this.cared = cared;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isViewOnline() {
        return viewOnline;
    }

    public void setViewOnline(boolean viewOnline) {
        this.viewOnline = viewOnline;
    }

    public boolean isViewDownload() {
        return viewDownload;
    }

    public void setViewDownload(boolean viewDownload) {
        this.viewDownload = viewDownload;
    }

    public int getLocalDocType() {
        return localDocType;
    }

    public void setLocalDocType(int localDocType) {
        this.localDocType = localDocType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    public String getFPath() {
        return fPath;
    }

    public void setFPath(String fPath) {
        this.fPath = fPath;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getSizeDes() {
        return sizeDes;
    }

    public void setSizeDes(String sizeDes) {
        this.sizeDes = sizeDes;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
