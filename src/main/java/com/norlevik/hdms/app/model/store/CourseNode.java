/*
 * Holds one section of a course, with its kind, content location, progress and optional exam, as
 * parsed from a response or built on the device. getType, getContent and getUrl never return null.
 * The other strings and the primitive counters come back as stored, with 0 or false when a key was
 * absent.
 */
package com.norlevik.hdms.app.model.store;

import com.norlevik.hdms.app.model.exam.Exam;

import java.io.Serializable;

/**
 * 课程的一个节点（小节）
 */
public class CourseNode implements Serializable {

    private String title;
    private String type;//easy-content, easy-exam, exam, easy-eva, eva, easy-exercise, cobo-course...
    /**
     * The listed meanings belong to easy-content nodes; an absent key leaves 0, which matches none
     * of them.
     */
    private int courseType;//easy-content：1 视频，2 音频，3 图片，5 不显示
    private String content;
    private String content_url;
    private int contentMins;
    private String url;
    private String image;
    private String test_id;
    private String api_server;
    private int masterMins;
    /**
     * An absent key gives 0, the same as a position at the very start; a long keeps large second
     * counts from overflowing.
     */
    private long mediaRecord;//播放位置（秒）
    /**
     * Java serialization of a node also writes this exam, so Exam must be serializable whenever
     * one is set.
     */
    private Exam exam;
    /**
     * Because 2 means different things for exam and content nodes, a check such as status == 2 has
     * to be read together with type.
     */
    private int status;//0 未开始，1 学习中，2 已完成（考试 2 已提交，3 已通过）
    private int index;
    /**
     * index and last are plain stored values; nothing in this class keeps them consistent with a
     * node's position in Course's node list.
     */
    private boolean last;
    private boolean hasMasterPass;
    private int preNodeStatus;
    private boolean read;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        // Null reads as "" here and in getContent and getUrl; callers compare them without a null
        // check, and nodes made on the device carry no type.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_url() {
        // Can return null, unlike getUrl.
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public int getContentMins() {
        return contentMins;
    }

    public void setContentMins(int contentMins) {
        this.contentMins = contentMins;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getApi_server() {
        return api_server;
    }

    public void setApi_server(String api_server) {
        this.api_server = api_server;
    }

    public int getMasterMins() {
        return masterMins;
    }

    public void setMasterMins(int masterMins) {
        this.masterMins = masterMins;
    }

    public long getMediaRecord() {
        return mediaRecord;
    }

    public void setMediaRecord(long mediaRecord) {
        this.mediaRecord = mediaRecord;
    }

    public Exam getExam() {
        // A null exam yields a new Exam that is not stored; callers read its dates without a null
        // check.
        return exam == null ? new Exam() : exam;
    }

    public void setExam(Exam exam) {
        this.exam = exam;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isHasMasterPass() {
        return hasMasterPass;
    }

    public void setHasMasterPass(boolean hasMasterPass) {
        this.hasMasterPass = hasMasterPass;
    }

    public int getPreNodeStatus() {
        return preNodeStatus;
    }

    public void setPreNodeStatus(int preNodeStatus) {
        this.preNodeStatus = preNodeStatus;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
