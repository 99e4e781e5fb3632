/*
 * Holds a sign-in reply's status and error messages; unlike OrderDetail.getMsgs, getMsgs here
 * returns null when the key is missing, so check it before iterating.
 */
package com.norlevik.hdms.app.model.train;

import com.norlevik.hdms.app.model.ErrorMsg;

import java.io.Serializable;
import java.util.List;

/**
 * 签到的应答：status 0 成功，-1 失败（msgs 为原因）
 */
public class TrainQianDao2Model implements Serializable {

    private int status;
    private List<ErrorMsg> msgs;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ErrorMsg> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<ErrorMsg> msgs) {
        this.msgs = msgs;
    }
}
