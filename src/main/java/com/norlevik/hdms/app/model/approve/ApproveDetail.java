/*
 * Describes one approval as the current user sees it. It holds a status code with its label, flags
 * for the user's role and turn, the requester, the target, the step records and three lists of
 * preset comments. The list getters never return null. Each one creates an empty ArrayList on
 * first read, stores it in the field and returns that live list, so items added through a getter
 * stay in the object.
 */
package com.norlevik.hdms.app.model.approve;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条审批：申请人、审批对象、审批记录，以及当前用户能做什么
 */
public class ApproveDetail implements Serializable {

    private int status;//0 待审批，1 已同意，2 已拒绝，3 已退回，11 审批中
    /**
     * Display text for status; getStatusLabel returns "" when it is unset.
     */
    private String statusLabel;
    private boolean checker;//自己是审批者
    private boolean current;//轮到自己审批
    private boolean lastChecker;//最后一级审批人
    private boolean allowCheck;//申请中页面可以审批
    private boolean teamCheck;//会签
    private boolean currentIsTeamCheck;
    private boolean decisionMakerIsMe;
    /**
     * Requester and target are returned as stored and may be null; unlike the lists, they are not
     * created on demand.
     */
    private Requester requester;
    private ApproveTarget target;
    private List<ApproveRecord> records;
    private List<String> commentsApproval;//常用的同意意见
    private List<String> commentsRefuse;//常用的拒绝理由
    private List<String> commentsPause;//常用的退回理由

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusLabel() {
        return statusLabel == null ? "" : statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public boolean isChecker() {
        return checker;
    }

    public void setChecker(boolean checker) {
        this.checker = checker;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isLastChecker() {
        return lastChecker;
    }

    public void setLastChecker(boolean lastChecker) {
        this.lastChecker = lastChecker;
    }

    public boolean isAllowCheck() {
        return allowCheck;
    }

    public void setAllowCheck(boolean allowCheck) {
        this.allowCheck = allowCheck;
    }

    public boolean isTeamCheck() {
        return teamCheck;
    }

    public void setTeamCheck(boolean teamCheck) {
        this.teamCheck = teamCheck;
    }

    public boolean isCurrentIsTeamCheck() {
        return currentIsTeamCheck;
    }

    public void setCurrentIsTeamCheck(boolean currentIsTeamCheck) {
        this.currentIsTeamCheck = currentIsTeamCheck;
    }

    public boolean isDecisionMakerIsMe() {
        return decisionMakerIsMe;
    }

    public void setDecisionMakerIsMe(boolean decisionMakerIsMe) {
        this.decisionMakerIsMe = decisionMakerIsMe;
    }

    public Requester getRequester() {
        return requester;
    }

    public void setRequester(Requester requester) {
        this.requester = requester;
    }

    public ApproveTarget getTarget() {
        return target;
    }

    public void setTarget(ApproveTarget target) {
        this.target = target;
    }

    /**
     * With records null, the first call stores a new empty list L and returns it. Adding to L is
     * visible on the next call, while setRecords(null) makes the following call start a new empty
     * list.
     */
    public List<ApproveRecord> getRecords() {
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }

    public void setRecords(List<ApproveRecord> records) {
        this.records = records;
    }

    /**
     * The three preset comment lists are independent fields with the same create-on-read rule, so
     * filling the approval comments leaves the refuse and pause lists empty.
     */
    public List<String> getCommentsApproval() {
        if (commentsApproval == null) {
            commentsApproval = new ArrayList<>();
        }
        return commentsApproval;
    }

    public void setCommentsApproval(List<String> commentsApproval) {
        this.commentsApproval = commentsApproval;
    }

    public List<String> getCommentsRefuse() {
        if (commentsRefuse == null) {
            commentsRefuse = new ArrayList<>();
        }
        return commentsRefuse;
    }

    public void setCommentsRefuse(List<String> commentsRefuse) {
        this.commentsRefuse = commentsRefuse;
    }

    public List<String> getCommentsPause() {
        if (commentsPause == null) {
            commentsPause = new ArrayList<>();
        }
        return commentsPause;
    }

    public void setCommentsPause(List<String> commentsPause) {
        this.commentsPause = commentsPause;
    }

    /**
     * 申请人
     */
    public static class Requester implements Serializable {

        /**
         * Requester fields are plain strings, and every getter below maps null to "", so a missing
         * phone or email reads as empty text.
         */
        private String name;
        private String dept;
        private String phone;
        private String email;
        private String image;//头像

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDept() {
            return dept == null ? "" : dept;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public String getPhone() {
            return phone == null ? "" : phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email == null ? "" : email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getImage() {
            return image == null ? "" : image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

}
