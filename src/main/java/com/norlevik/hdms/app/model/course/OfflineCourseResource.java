/*
 * Holds one downloaded course file as an ORMLite row, keyed by its own eid and tied to its course
 * through courseEid. Segment rows also carry m3u8Name and duration, so the segments of one
 * playlist can be found by course and name.
 */
package com.norlevik.hdms.app.model.course;

import com.j256.ormlite.field.DatabaseField;

/**
 * One downloaded file of an offline course: a video, a playlist or one of its segments.
 */
public class OfflineCourseResource {

    /**
     * This is the primary key, so each resource needs a distinct eid or a save lands on another
     * file's row.
     */
    @DatabaseField(id = true)
    private String eid;

    @DatabaseField
    private String courseEid;//roster eid

    @DatabaseField
    private String m3u8Name;//所属 m3u8 的文件名（不含 .m3u8），分片才有

    @DatabaseField
    private String url;

    @DatabaseField
    private String path;//本地文件路径

    /**
     * A float holding seconds, such as 9.6; rows that were never given a duration keep the default
     * 0.
     */
    @DatabaseField
    private float duration;//分片时长（秒）

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getCourseEid() {
        return courseEid;
    }

    public void setCourseEid(String courseEid) {
        this.courseEid = courseEid;
    }

    public String getM3u8Name() {
        return m3u8Name;
    }

    public void setM3u8Name(String m3u8Name) {
        this.m3u8Name = m3u8Name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
