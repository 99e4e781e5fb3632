/*
 * Holds one course as parsed from server responses, plus a few display flags the app sets itself.
 * Fastjson fills it through the setters, mapping names such as setClass_name and
 * setRoster_request_eid to the keys class_name and roster_request_eid, so renaming a setter
 * changes the JSON key it reads. Several getters turn null into "" or an empty list. Others, such
 * as getImage, getResources and getMaterials, can return null.
 */
package com.norlevik.hdms.app.model.store;

import com.norlevik.hdms.app.ui.main.course.model.CourseLecturer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程（首页、课程中心、课程详情）
 */
public class Course implements Serializable {

    private String eid;
    private String name;
    private String des;
    private String type;//Course, coursePackage；详情里为课程类型，如 非标准课程
    private String class_name;//EasyCourse, OpenCourse, CeibsCourse, XimalayaCourse...
    /**
     * An absent key leaves 0, so a check against 5 reads a missing value as not an exam course.
     */
    private int courseType;//EasyCourse：5 考试课程
    private int category;//2 部门课程
    private int status;
    private String image;
    private List<String> images;
    private String url;
    /**
     * The separator is a plain ';', so String.split(";") needs no escaping; an empty string still
     * splits into one empty element.
     */
    private String keywords;//以 ; 分隔
    private String price;
    /**
     * Credits are a float, so fractional values such as 0.5 survive parsing; price, by contrast,
     * stays the string as received.
     */
    private float points;//学分
    private int learners;
    private String resource_eid;
    private String roster_request_eid;
    /**
     * Defaults to 0 when the key is absent, which differs from 1, so a missing value reads as not
     * under approval.
     */
    private int roster_request_status;//1 审批中
    /**
     * A missing key also gives 0, the same as not applied, so the two cases can't be told apart
     * from this field.
     */
    private int applyStatus;//0 未申请，1 申请中，2 申请通过，3 已拒绝
    private String updated;
    private List<CourseNode> nodes;
    /**
     * Element type is Object, so fastjson keeps each entry as a generic parsed value such as a
     * JSONObject, and getResources and getMaterials return null when their key is missing.
     */
    private List<Object> resources;
    private List<Object> materials;//课件材料
    /**
     * Java serialization of a Course also writes its nodes and lecturers, so their element types
     * must be serializable too, or writing a Course fails.
     */
    private List<CourseLecturer> lecturers;
    /**
     * Like every boolean here, a missing key leaves false.
     */
    private boolean local;//本地课程，否则为课程商店
    private boolean fromStore;
    private boolean open;
    private boolean locked;
    private boolean creator;
    private boolean favorited;
    private boolean mobileable;//支持移动端学习
    private boolean need_approve;
    private boolean enableApply;
    private boolean enable_comment;
    private boolean learnInOrder;
    private boolean showMaster;
    private boolean hasMasterPass;
    private boolean ontop;
    private boolean hideSubName;//本地：首页卡片的设置
    private int alignSubName;//本地：首页卡片的设置
    /**
     * A list-rendering marker that no response sets; it stays false until the app calls setBottom,
     * as hideSubName and alignSubName stay at false and 0.
     */
    private boolean bottom;//本地：列表最后一项

    public String getEid() {
        // Can return null, unlike getType and getClass_name.
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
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
        // Null reads as "" here and in getClass_name; callers compare them without a null check.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClass_name() {
        return class_name == null ? "" : class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getImages() {
        // Null gives a new empty list, not stored, here and in getNodes and getLecturers.
        return images == null ? new ArrayList<String>() : images;
    }

    public void setImages(List<String> images) {
        // Stores the caller's list itself, so later changes to that list show through getImages.
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public int getLearners() {
        return learners;
    }

    public void setLearners(int learners) {
        this.learners = learners;
    }

    public String getResource_eid() {
        return resource_eid;
    }

    public void setResource_eid(String resource_eid) {
        this.resource_eid = resource_eid;
    }

    public String getRoster_request_eid() {
        return roster_request_eid;
    }

    public void setRoster_request_eid(String roster_request_eid) {
        this.roster_request_eid = roster_request_eid;
    }

    public int getRoster_request_status() {
        return roster_request_status;
    }

    public void setRoster_request_status(int roster_request_status) {
        this.roster_request_status = roster_request_status;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public List<CourseNode> getNodes() {
        return nodes == null ? new ArrayList<CourseNode>() : nodes;
    }

    public void setNodes(List<CourseNode> nodes) {
        this.nodes = nodes;
    }

    public List<Object> getResources() {
        // Returns the field as stored, so a missing key gives null here, unlike getNodes.
        return resources;
    }

    public void setResources(List<Object> resources) {
        this.resources = resources;
    }

    public List<Object> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Object> materials) {
        this.materials = materials;
    }

    public List<CourseLecturer> getLecturers() {
        return lecturers == null ? new ArrayList<CourseLecturer>() : lecturers;
    }

    public void setLecturers(List<CourseLecturer> lecturers) {
        this.lecturers = lecturers;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isFromStore() {
        return fromStore;
    }

    public void setFromStore(boolean fromStore) {
        this.fromStore = fromStore;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isCreator() {
        return creator;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isMobileable() {
        return mobileable;
    }

    public void setMobileable(boolean mobileable) {
        this.mobileable = mobileable;
    }

    public boolean isNeed_approve() {
        return need_approve;
    }

    public void setNeed_approve(boolean need_approve) {
        this.need_approve = need_approve;
    }

    public boolean isEnableApply() {
        return enableApply;
    }

    public void setEnableApply(boolean enableApply) {
        this.enableApply = enableApply;
    }

    public boolean isEnable_comment() {
        return enable_comment;
    }

    public void setEnable_comment(boolean enable_comment) {
        this.enable_comment = enable_comment;
    }

    public boolean isLearnInOrder() {
        return learnInOrder;
    }

    public void setLearnInOrder(boolean learnInOrder) {
        this.learnInOrder = learnInOrder;
    }

    public boolean isShowMaster() {
        return showMaster;
    }

    public void setShowMaster(boolean showMaster) {
        this.showMaster = showMaster;
    }

    public boolean isHasMasterPass() {
        return hasMasterPass;
    }

    public void setHasMasterPass(boolean hasMasterPass) {
        this.hasMasterPass = hasMasterPass;
    }

    public boolean isOntop() {
        return ontop;
    }

    public void setOntop(boolean ontop) {
        this.ontop = ontop;
    }

    public boolean isHideSubName() {
        return hideSubName;
    }

    public void setHideSubName(boolean hideSubName) {
        this.hideSubName = hideSubName;
    }

    public int getAlignSubName() {
        return alignSubName;
    }

    public void setAlignSubName(int alignSubName) {
        this.alignSubName = alignSubName;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
