/*
 * Models one floor or comment of a discussion thread, with its raw rich-text bodies and its
 * author, like and state fields. The segment lists are built only when first read. getBody1Arr and
 * getReplySources pass the stored text through StrUtils.delHTMLTag3 and then
 * StrUtils.separateStrForMix into a fresh list, and cache the result in a field. getBody1ImgaeArr
 * is built on getBody1Arr, so reading the images also parses the body. setBody1 and setReplyBody
 * clear the matching caches, which keeps the derived lists in step with the raw text.
 */
package com.norlevik.hdms.app.model;

import com.norlevik.hdms.app.util.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的一楼或一条评论。body1 是正文（富文本），replyBody 是所回复那一楼的正文；
 * 各段由 StrUtils.separateStrForMix 拆出，首次读取时生成。layer 大于 0 的评论是对评论的回复。
 */
public class ThreadMessage implements Serializable {

    private String eid;
    private String id;
    private String name;
    private String thread_eid;
    private String thread_id;
    private String forum_id;
    private String creator_eid;
    private String creator_name;
    private String image;
    private String creation;
    /**
     * Raw body text from which body1Arr and body1ImgaeArr are derived; changing it through
     * setBody1 is what discards those derived lists.
     */
    private String body1;
    private String reply;//所回复评论的作者
    private String replyCreator;
    private String replyTime;
    private String replyBody;
    private int layer;
    private int liked;
    private boolean myLike;
    private boolean byMe;
    private boolean limited;
    private boolean deleted;
    private boolean empty;//本地：空列表的占位
    private boolean bottom;//本地：列表最后一项

    /**
     * Parse cache for body1. Null means not yet parsed or cleared by setBody1; otherwise every
     * later getBody1Arr call returns this list.
     */
    private List<ThreadDetailReplyAndPost> body1Arr;
    private List<String> body1ImgaeArr;
    private List<ThreadDetailReplyAndPost> replySources;

    /**
     * Later calls return the same list instance, so a caller that edits the returned list changes
     * what every later reader sees, until setBody1 clears it.
     */
    public List<ThreadDetailReplyAndPost> getBody1Arr() {
        if (body1Arr == null) {
            body1Arr = StrUtils.separateStrForMix(StrUtils.delHTMLTag3(body1), new ArrayList<ThreadDetailReplyAndPost>());
        }
        return body1Arr;
    }

    /**
     * Walks the parsed segments in order and keeps the url of each segment whose type is "pic" in
     * any letter case. Segments text, pic(a), video, PIC(b) give [a, b]. The list is built once,
     * so editing body1Arr afterwards does not change it until setBody1 clears both caches.
     */
    public List<String> getBody1ImgaeArr() {
        if (body1ImgaeArr == null) {
            ArrayList<String> images = new ArrayList<>();
            for (ThreadDetailReplyAndPost item : getBody1Arr()) {
                // Calling equalsIgnoreCase on the literal means a segment with a null type counts
                // as not a picture instead of throwing.
                if ("pic".equalsIgnoreCase(item.getType())) {
                    images.add(item.getUrl());
                }
            }
            body1ImgaeArr = images;
        }
        return body1ImgaeArr;
    }

    /**
     * 本楼正文的各段
     */
    public List<ThreadDetailReplyAndPost> getPostSources() {
        // Returns the same list object as getBody1Arr, including its lazy parse.
        return getBody1Arr();
    }

    /**
     * 本楼正文里的图片地址，按顺序
     */
    public List<String> getPostImageUrlSources() {
        return getBody1ImgaeArr();
    }

    /**
     * 所回复那一楼正文的各段；不是回复时为空
     */
    public List<ThreadDetailReplyAndPost> getReplySources() {
        // Follows the same parse-and-cache steps as getBody1Arr, applied to replyBody and reset
        // only by setReplyBody.
        if (replySources == null) {
            replySources = StrUtils.separateStrForMix(StrUtils.delHTMLTag3(replyBody), new ArrayList<ThreadDetailReplyAndPost>());
        }
        return replySources;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThread_eid() {
        return thread_eid;
    }

    public void setThread_eid(String thread_eid) {
        this.thread_eid = thread_eid;
    }

    public String getThread_id() {
        return thread_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getCreator_eid() {
        return creator_eid;
    }

    public void setCreator_eid(String creator_eid) {
        this.creator_eid = creator_eid;
    }

    public String getCreator_name() {
        // A null value reads as "" here, as it does in getCreation and getReply, so these three
        // getters never return null.
        return creator_name == null ? "" : creator_name;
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
        return creation == null ? "" : creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public String getBody1() {
        return body1;
    }

    public void setBody1(String body1) {
        this.body1 = body1;
        // Both caches are cleared because the image list is derived from the segment list. Leaving
        // either one set would serve segments or images of the previous body.
        body1Arr = null;
        body1ImgaeArr = null;
    }

    public String getReply() {
        return reply == null ? "" : reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyCreator() {
        return replyCreator;
    }

    public void setReplyCreator(String replyCreator) {
        this.replyCreator = replyCreator;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyBody() {
        return replyBody;
    }

    public void setReplyBody(String replyBody) {
        this.replyBody = replyBody;
        // Drops the parsed reply segments so that the next getReplySources call parses the new
        // text.
        replySources = null;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public boolean isByMe() {
        return byMe;
    }

    public void setByMe(boolean byMe) {
        this.byMe = byMe;
    }

    public boolean isLimited() {
        return limited;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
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
