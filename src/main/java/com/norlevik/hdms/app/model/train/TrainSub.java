/*
 * Holds one person for proxy enrollment: ids and enrollment state from the server, plus a
 * selection flag the app toggles itself.
 */
package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 可代报名的人员（或我代报名的记录）
 */
public class TrainSub implements Serializable {

    private String id;
    private String name;
    /**
     * Stays null when the data has no enrollment record for this person.
     */
    private String en_eid;//报名记录
    private boolean enrolled;//已报名
    private boolean enrollable;//可以报名
    /**
     * Starts false after parsing; inside this class only setChecked changes it, so a selection
     * lasts only as long as this instance.
     */
    private boolean checked;//本地勾选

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

    public String getEn_eid() {
        return en_eid;
    }

    public void setEn_eid(String en_eid) {
        this.en_eid = en_eid;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public boolean isEnrollable() {
        return enrollable;
    }

    public void setEnrollable(boolean enrollable) {
        this.enrollable = enrollable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
