/*
 * Holds one home-screen tile as a Serializable bean: plain fields filled through setters, plus
 * string constants naming the tile kinds. Three getters never return null. getType falls back to
 * an empty string, while getData and getMsgs hand back a fresh empty object when their field is
 * unset. That fresh object is not stored, so changes made to it are lost; callers that need to
 * fill data or messages must build them and pass them through setData or setMsgs.
 */
package com.norlevik.hdms.app.ui.main.home.model;

import com.norlevik.hdms.app.model.ErrorMsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeTileModel implements Serializable {

    /**
     * Tile kind names meant to be compared with getType(); because that getter returns an empty
     * string instead of null, getType().equals(...) cannot throw even when no type was set.
     */
    public static String Type_NewsTile = "NewsTile";
    public static String Type_ReleaseTile = "CourseReleaseTile";
    public static String Type_LikeTile = "LikeTile";
    public static String Type_StarTile = "StarTile";
    public static String Type_InstructorTile = "InstructorTile";
    public static String Type_HotCourseTile = "HotCourseTile";
    public static String Type_EntryTile = "EntryTile";
    public static String Type_NormalTile = "NormalTile";
    public static String Type_PassedTile = "PassedTile";
    public static String Type_ForumTile = "ForumTile";
    public static String Type_TileFolder = "TileFolder";


    private String name;
    private String eid;
    private int mode;
    private String type;
    private int topSize;
    /**
     * May stay null; readers should go through getData(), which substitutes a new empty
     * HomeTileDataModel.
     */
    private HomeTileDataModel data;
    private boolean firstSection;
    private boolean hideSubName;
    //用来区分数据来自哪里
    private String from;
    private String fromTxt;
    //学分
    private String newcredit;
    //课程属性
    private int status;
    /**
     * Null until setMsgs is called; see getMsgs for the empty-list fallback.
     */
    private List<ErrorMsg> msgs;

    private String tag_eid;
    private int tag_type;
    private boolean isTagOnly;//标签区块中 气泡图广告单独使用标签 不显示课程信息
    private boolean bottom;//是否端内

    private int alignSubName;

    public int getAlignSubName() {
        return alignSubName;
    }

    public void setAlignSubName(int alignSubName) {
        this.alignSubName = alignSubName;
    }

    public String getTag_eid() {
        return tag_eid;
    }

    public void setTag_eid(String tag_eid) {
        this.tag_eid = tag_eid;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }

    public boolean isTagOnly() {
        return isTagOnly;
    }

    public void setTagOnly(boolean tagOnly) {
        isTagOnly = tagOnly;
    }

    public boolean isHideSubName() {
        return hideSubName;
    }

    public void setHideSubName(boolean hideSubName) {
        this.hideSubName = hideSubName;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        // A null type becomes an empty string, so an unset tile matches none of the Type_
        // constants.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HomeTileDataModel getData() {
        // Each call with a null field creates another new instance, so two calls return different
        // objects and neither is kept in this tile.
        return data == null ? new HomeTileDataModel() : data;
    }

    public void setData(HomeTileDataModel data) {
        this.data = data;
    }

    public int getTopSize() {
        return topSize;
    }

    public void setTopSize(int topSize) {
        this.topSize = topSize;
    }

    public boolean isFirstSection() {
        return firstSection;
    }

    public void setFirstSection(boolean firstSection) {
        this.firstSection = firstSection;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromTxt() {
        return fromTxt;
    }

    public void setFromTxt(String fromTxt) {
        this.fromTxt = fromTxt;
    }

    public String getNewcredit() {
        return newcredit;
    }

    public void setNewcredit(String newcredit) {
        this.newcredit = newcredit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ErrorMsg> getMsgs() {
        // Returns a new empty list when unset; adding to it leaves msgs null, so a later call
        // again yields an empty list.
        return msgs == null ? new ArrayList<>() : msgs;
    }

    public void setMsgs(List<ErrorMsg> msgs) {
        this.msgs = msgs;
    }
}
