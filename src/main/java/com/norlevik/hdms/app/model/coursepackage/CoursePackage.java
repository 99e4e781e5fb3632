/*
 * Gathers a whole study plan into one serializable object: its text and images, the current user's
 * standing through status, applyStatus and several flags, the price and credit figures, and the
 * courses, exams and evaluations held in result. Every String getter maps null to an empty string,
 * and getResult creates its list on first read, so callers can use the text and the list without
 * null checks. The setters store values as given, null included.
 */
package com.norlevik.hdms.app.model.coursepackage;

import com.norlevik.hdms.app.model.store.Course;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程方案（学习方案）：方案本身、当前用户的状态和方案里的课程、考试、调查评估（result）
 */
public class CoursePackage implements Serializable {

    private String eid;
    private String name;
    private String title;//无权限时显示的名称
    private String des;
    private String adimage;//封面
    private String imageUrl;//无权限时显示的封面
    /**
     * Splitting on ';' gives the single keywords, e.g. "a;b" gives two; a null value reads as ""
     * through the getter, and splitting that yields one empty entry.
     */
    private String keywords;//以 ; 分隔
    private String resource_eid;//非公开方案的申请对象
    /**
     * A fresh instance holds 0, which under the mapping above falls into the enrolled group, so
     * this value must be set from real data before it is read.
     */
    private int status;//3 已过期，4 已停用，6 未开始，-1 无权限，-10 非公开，-20 无权限页，1 可免费申请，其余为已报名
    private String msg;
    private boolean enableApply;//非公开方案可以申请
    /**
     * This defaults to 0, the not-applied state, when it was never set.
     */
    private int applyStatus;//0 未申请，1 申请中，2 申请通过，3 已拒绝
    private boolean cancalable;
    /**
     * The default of 0 matches neither listed case.
     */
    private int versionUpdateType;//1 有新版本可同步，2 被分配了新版本
    private boolean needReCalculate;
    private boolean relearning;
    private boolean firstPassed;//首次通过
    private boolean favorited;
    private boolean assignable;
    private int learners;
    private float points;//学分
    private boolean local;
    private boolean creditEnable;
    private float score;
    private boolean showDiscount;
    /**
     * Price and discount are kept as raw floats with no rounding here, so formatting for display
     * is left to callers.
     */
    private float price;
    private float discount;
    /**
     * The list given to setResult is stored by reference with no copy, so later changes made by
     * the caller show up here.
     */
    private List<Course> result;//方案里的课程、考试和调查评估，type 为 course、exam、eva

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    /**
     * As with the other String getters, null reads as an empty string here.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des == null ? "" : des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAdimage() {
        return adimage == null ? "" : adimage;
    }

    public void setAdimage(String adimage) {
        this.adimage = adimage;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKeywords() {
        return keywords == null ? "" : keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getResource_eid() {
        return resource_eid == null ? "" : resource_eid;
    }

    public void setResource_eid(String resource_eid) {
        this.resource_eid = resource_eid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isEnableApply() {
        return enableApply;
    }

    public void setEnableApply(boolean enableApply) {
        this.enableApply = enableApply;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public boolean isCancalable() {
        return cancalable;
    }

    public void setCancalable(boolean cancalable) {
        this.cancalable = cancalable;
    }

    public int getVersionUpdateType() {
        return versionUpdateType;
    }

    public void setVersionUpdateType(int versionUpdateType) {
        this.versionUpdateType = versionUpdateType;
    }

    public boolean isNeedReCalculate() {
        return needReCalculate;
    }

    public void setNeedReCalculate(boolean needReCalculate) {
        this.needReCalculate = needReCalculate;
    }

    public boolean isRelearning() {
        return relearning;
    }

    public void setRelearning(boolean relearning) {
        this.relearning = relearning;
    }

    public boolean isFirstPassed() {
        return firstPassed;
    }

    public void setFirstPassed(boolean firstPassed) {
        this.firstPassed = firstPassed;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isAssignable() {
        return assignable;
    }

    public void setAssignable(boolean assignable) {
        this.assignable = assignable;
    }

    public int getLearners() {
        return learners;
    }

    public void setLearners(int learners) {
        this.learners = learners;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isCreditEnable() {
        return creditEnable;
    }

    public void setCreditEnable(boolean creditEnable) {
        this.creditEnable = creditEnable;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isShowDiscount() {
        return showDiscount;
    }

    public void setShowDiscount(boolean showDiscount) {
        this.showDiscount = showDiscount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    /**
     * When result is null, this creates an empty ArrayList and stores it, so items added through
     * the returned list stay in this object.
     */
    public List<Course> getResult() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Passing null clears the list; the next getResult call replaces it with a new empty one.
     */
    public void setResult(List<Course> result) {
        this.result = result;
    }
}
