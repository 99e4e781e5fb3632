/*
 * Holds one program of a department plan as six free-text fields. Every getter returns "" in place
 * of null, and nothing is checked or combined here.
 */
package com.norlevik.hdms.app.model.approve;

import java.io.Serializable;

/**
 * 部门培训计划中的一个项目
 */
public class ApproveProgram implements Serializable {

    private String comment;
    private String des;
    private String tags;
    /**
     * target is plain text here and has no link to the ApproveTarget type; an unset value reads as
     * "".
     */
    private String target;
    private String reason;
    private String objective;

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDes() {
        return des == null ? "" : des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getTags() {
        return tags == null ? "" : tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTarget() {
        return target == null ? "" : target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getReason() {
        return reason == null ? "" : reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getObjective() {
        return objective == null ? "" : objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }
}
