/*
 * Holds one study map entry: its eid and parent, its display name and image, what it points to,
 * and a local flag for the last list item.
 */
package com.norlevik.hdms.app.ui.main.studyMap.model;

import java.io.Serializable;

/**
 * 学习地图（目录）里的一项：文件夹、课程、课程包、标签、成长路径、岗位地图或文档目录
 */
public class StudyMapChild implements Serializable {

    private String eid;
    /**
     * The eid of the folder this entry sits in.
     */
    private String eparent_id;
    private String name;
    private String image;
    private String target_class;
    /**
     * target_class tells which kind of entry this is; target_name is kept beside it.
     */
    private String target_name;
    /**
     * Not read from the server; set on the client to mark the last row of a list.
     */
    private boolean bottom;//本地：列表最后一项

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getEparent_id() {
        return eparent_id;
    }

    public void setEparent_id(String eparent_id) {
        this.eparent_id = eparent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTarget_class() {
        return target_class;
    }

    public void setTarget_class(String target_class) {
        this.target_class = target_class;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
