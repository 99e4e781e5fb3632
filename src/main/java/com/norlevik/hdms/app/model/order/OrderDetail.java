/*
 * Holds the outcome of placing an order as parsed response data, with getters that never hand back
 * a null id or a null error list.
 */
package com.norlevik.hdms.app.model.order;

import com.norlevik.hdms.app.model.ErrorMsg;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单（免费课程和方案的申请也生成订单）：status 为 -1 时失败，msgs 为原因
 */
public class OrderDetail implements Serializable {

    private String eid;
    private int status;
    private List<ErrorMsg> msgs;
    private String roster_eid;//订单生成的 roster

    public String getEid() {
        // A null eid reads as "", so callers can compare or measure it without a null check;
        // getRoster_eid does the same.
        return eid == null ? "" : eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ErrorMsg> getMsgs() {
        // Unlike the list getters in Course, the new empty list is stored, so messages added to
        // the returned list stay on this order.
        if (msgs == null) {
            msgs = new ArrayList<>();
        }
        return msgs;
    }

    public void setMsgs(List<ErrorMsg> msgs) {
        this.msgs = msgs;
    }

    public String getRoster_eid() {
        return roster_eid == null ? "" : roster_eid;
    }

    public void setRoster_eid(String roster_eid) {
        this.roster_eid = roster_eid;
    }
}
