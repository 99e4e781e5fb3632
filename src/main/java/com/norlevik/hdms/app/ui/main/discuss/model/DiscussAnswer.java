/*
 * Serializable bean for one answer to a help thread. It holds the server fields, two client-only
 * flags for list display, and a lazily built list of segments from body1. getBody1Arr builds that
 * list on its first call and keeps it; setBody1 discards it so the next call rebuilds from the new
 * text.
 */
package com.norlevik.hdms.app.ui.main.discuss.model;

import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.util.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 求助帖的一条回答。correct 为最佳回答，professional 为有帮助；body1 的各段首次读取时拆出。
 */
public class DiscussAnswer implements Serializable {

    private String eid;
    private String thread_eid;
    private String creator_eid;
    private String creator_name;
    private String image;
    private String creation;
    private String body1;
    private int size;//评论数
    private int liked;
    private boolean correct;
    private boolean professional;
    private boolean empty;//本地：空列表的占位
    private boolean bottom;//本地：列表最后一项

    /**
     * Cache for getBody1Arr; null means it has not been built yet. It is not transient, so once
     * built it is written with the object when serialized, and its elements must then be
     * serializable too.
     */
    private List<ThreadDetailReplyAndPost> body1Arr;

    /**
     * Passes body1 through StrUtils.delHTMLTag3 and then StrUtils.separateStrForMix into a new
     * empty list. Every later call returns that same list instance, so changes a caller makes to
     * it persist until setBody1 is called.
     */
    public List<ThreadDetailReplyAndPost> getBody1Arr() {
        if (body1Arr == null) {
            body1Arr = StrUtils.separateStrForMix(StrUtils.delHTMLTag3(body1), new ArrayList<ThreadDetailReplyAndPost>());
        }
        return body1Arr;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getThread_eid() {
        return thread_eid;
    }

    public void setThread_eid(String thread_eid) {
        this.thread_eid = thread_eid;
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

    public String getBody1() {
        return body1;
    }

    public void setBody1(String body1) {
        this.body1 = body1;
        // Clearing the cache keeps getBody1Arr in step with body1; without this step the old
        // segments would still be returned.
        body1Arr = null;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isProfessional() {
        return professional;
    }

    public void setProfessional(boolean professional) {
        this.professional = professional;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
