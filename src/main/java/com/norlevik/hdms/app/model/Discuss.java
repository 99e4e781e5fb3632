/*
 * Holds one discussion post: counters, flags about the post and the viewer, contact fields, tags
 * and the board's moderators. On first read, the rich-text body1 becomes a list of text and
 * picture pieces. The picture URLs are drawn from that same list, so getBody1ImgaeArr builds on
 * getBody1Arr. Both results stay in fields, and setBody1 does not reset them, so after changing
 * body1 a caller must set them to null to get them rebuilt. The list getters give an empty list in
 * place of null.
 */
package com.norlevik.hdms.app.model;

import com.norlevik.hdms.app.model.store.CourseTag;
import com.norlevik.hdms.app.model.train.DiscussMonitor;
import com.norlevik.hdms.app.util.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 讨论帖（版块列表里的版块也用它，只读 eid 和 name）。body1 is rich text; getBody1Arr and
 * getBody1ImgaeArr are built from it on first read and cached, as in TrainPlan.
 */
public class Discuss implements Serializable {

    private String eid;
    private String name;
    private String type;//3 求助
    private String creator_eid;
    private String creator_name;
    private String image;
    private String creation;
    private String forum_eid;
    private String forum_name;
    private String body1;
    private int liked;
    private int size;//评论数
    private int answers;//回答数
    private boolean myLike;
    private boolean favorited;
    private boolean elite;
    private boolean hasProAnswer;
    private boolean attVisible;
    private boolean replied;
    private boolean nocomment;
    private boolean monitor;
    private boolean mine;
    private String mobile;
    private String phone;
    private String email;
    private List<CourseTag> tags;
    private boolean bottom;
    private boolean loginerLimited;//当前登录人在讨论区被禁言
    private boolean top;//置顶

    /**
     * Null means not built yet; the first getBody1Arr call fills it, and later calls return that
     * same list object.
     */
    private List<ThreadDetailReplyAndPost> body1Arr;
    /**
     * Null means not built yet; filled from getBody1Arr on the first getBody1ImgaeArr call.
     */
    private List<String> body1ImgaeArr;

    public List<ThreadDetailReplyAndPost> getBody1Arr() {
        // The check is on the cache, not on body1, so once built the list is kept even if body1
        // changes later.
        if (body1Arr == null) {
            // A null or empty body gives an empty list without calling the parsers; otherwise HTML
            // tags are first removed by delHTMLTag3 and the rest is split by separateStrForMix,
            // which is handed a fresh list.
            body1Arr = !(body1 == null || StrUtils.isEmpty(body1)) ?
                    StrUtils.separateStrForMix(StrUtils.delHTMLTag3(body1), new ArrayList<ThreadDetailReplyAndPost>()) :
                    new ArrayList<ThreadDetailReplyAndPost>();
        }
        return body1Arr;
    }

    /**
     * Passing null makes the next getBody1Arr rebuild from body1; the image list is not reset
     * along with it.
     */
    public void setBody1Arr(List<ThreadDetailReplyAndPost> body1Arr) {
        this.body1Arr = body1Arr;
    }

    public List<String> getBody1ImgaeArr() {
        // The URLs of the "pic" pieces of getBody1Arr, in order.
        if (body1ImgaeArr == null) {
            List<String> tempList = new ArrayList<>();
            for (ThreadDetailReplyAndPost item : getBody1Arr()) {
                // Case is ignored, so "pic" and "PIC" both count and text pieces are skipped; for
                // pieces text, pic a, text, pic b the result is [a, b].
                if (item.getType().equalsIgnoreCase("pic")) {
                    tempList.add(item.getUrl());
                }
            }
            // Stored only after the loop ends, so an exception inside it leaves the cache null and
            // the next call tries again.
            body1ImgaeArr = tempList;
        }
        return body1ImgaeArr;
    }

    /**
     * Passing null makes the next getBody1ImgaeArr rebuild from getBody1Arr.
     */
    public void setBody1ImgaeArr(List<String> body1ImgaeArr) {
        this.body1ImgaeArr = body1ImgaeArr;
    }

    /**
     * 求助帖：type "3"
     */
    public boolean isHelp() {
        // The constant comes first, so a null type gives false instead of throwing.
        return "3".equals(type);
    }

    public String getSizeStr() {
        // Formatted like the like count.
        return StrUtils.pareseKWStr(size);
    }

    public String getEid() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreator_eid() {
        return creator_eid;
    }

    public void setCreator_eid(String creator_eid) {
        this.creator_eid = creator_eid;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreation() {
        return creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public String getForum_eid() {
        return forum_eid;
    }

    public void setForum_eid(String forum_eid) {
        this.forum_eid = forum_eid;
    }

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public String getBody1() {
        return body1;
    }

    public void setBody1(String body1) {
        this.body1 = body1;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getAnswers() {
        return answers;
    }

    public void setAnswers(int answers) {
        this.answers = answers;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isElite() {
        return elite;
    }

    public void setElite(boolean elite) {
        this.elite = elite;
    }

    public boolean hasProAnswer() {
        return hasProAnswer;
    }

    public void setHasProAnswer(boolean hasProAnswer) {
        this.hasProAnswer = hasProAnswer;
    }

    public boolean isAttVisible() {
        return attVisible;
    }

    public void setAttVisible(boolean attVisible) {
        this.attVisible = attVisible;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public boolean isNocomment() {
        return nocomment;
    }

    public void setNocomment(boolean nocomment) {
        this.nocomment = nocomment;
    }

    public boolean isMonitor() {
        return monitor;
    }

    public void setMonitor(boolean monitor) {
        this.monitor = monitor;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<CourseTag> getTags() {
        // A missing list reads as a new empty list that is not stored, so items added to the
        // result are lost.
        return tags == null ? new ArrayList<CourseTag>() : tags;
    }

    public void setTags(List<CourseTag> tags) {
        this.tags = tags;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isLoginerLimited() {
        return loginerLimited;
    }

    public void setLoginerLimited(boolean loginerLimited) {
        this.loginerLimited = loginerLimited;
    }

    private List<DiscussMonitor> monitors;//讨论区的版主（培训讨论区）

    public List<DiscussMonitor> getMonitors() {
        // Same as getTags: null gives a fresh empty list that is not kept.
        return monitors == null ? new ArrayList<DiscussMonitor>() : monitors;
    }

    public void setMonitors(List<DiscussMonitor> monitors) {
        this.monitors = monitors;
    }
}
