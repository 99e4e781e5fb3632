/*
 * Holds the text, id and count fields of one user entry, each with a plain getter and setter. Only
 * the eid getter turns null into ""; the other String getters can return null, and the int counts
 * and the boolean read 0 and false when never set.
 */
package com.norlevik.hdms.app.ui.main.discuss.model;

public class LimitedUser {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    private String reason;

    public String getEid() {
        // Unlike the other String getters in this class, this one maps null to "", so the id can
        // go straight into a length or isEmpty check.
        return eid  == null ? "" : eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    private String eid;

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public String getParty_eid() {
        return party_eid;
    }

    public void setParty_eid(String party_eid) {
        this.party_eid = party_eid;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    /**
     * Plain int, so 0 both when the count is zero and when it was never set.
     */
    public int getAnswer_size() {
        return answer_size;
    }

    public void setAnswer_size(int answer_size) {
        this.answer_size = answer_size;
    }

    public String getCreation() {
        return creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public int getMessage_size() {
        return message_size;
    }

    public void setMessage_size(int message_size) {
        this.message_size = message_size;
    }

    public int getThread_size() {
        return thread_size;
    }

    public void setThread_size(int thread_size) {
        this.thread_size = thread_size;
    }

    private String party_name;
    private String party_eid;
    private String dept;
    private int answer_size;
    private String creation;

    public int getTimeline() {
        return timeline;
    }

    public void setTimeline(int timeline) {
        this.timeline = timeline;
    }

    /**
     * The three ints below, like answer_size, default to 0, so a value of 0 cannot tell an unset
     * field from a real zero.
     */
    private int timeline;
    private int message_size;
    private int thread_size;
    /**
     * Defaults to false until setBottom is called.
     */
    private boolean bottom;

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
