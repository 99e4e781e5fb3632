/*
 * Holds one sign-in phase of a training: its id, name, five separate state flags and the current
 * user's sign-in record. The class ties none of the flags to each other, and each one reads false
 * when its key is absent.
 */
package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 培训课程（签到阶段）
 */
public class TrainPhase implements Serializable {

    private String eid;
    private String name;
    private boolean begin;//已开始签到
    private boolean end;//已结束
    private boolean hasQd;//已签到
    private boolean needQd;//需要签到
    private boolean best;//当前应签到的课程
    /**
     * When the record is missing, getQiandao returns a fresh TrainQianDao whose getTime gives "",
     * so phase.getQiandao().getTime() yields "" rather than a NullPointerException.
     */
    private TrainQianDao qiandao;//我的签到记录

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

    public boolean isBegin() {
        return begin;
    }

    public void setBegin(boolean begin) {
        this.begin = begin;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isHasQd() {
        return hasQd;
    }

    public void setHasQd(boolean hasQd) {
        this.hasQd = hasQd;
    }

    public boolean isNeedQd() {
        return needQd;
    }

    public void setNeedQd(boolean needQd) {
        this.needQd = needQd;
    }

    public boolean isBest() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }

    public TrainQianDao getQiandao() {
        // A null record yields a new TrainQianDao that is not stored.
        return qiandao == null ? new TrainQianDao() : qiandao;
    }

    public void setQiandao(TrainQianDao qiandao) {
        this.qiandao = qiandao;
    }
}
