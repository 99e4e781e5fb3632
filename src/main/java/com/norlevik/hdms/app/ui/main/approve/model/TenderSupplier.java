/*
 * Groups a tender name with its list of TenderQuestion entries; both getters return empty values
 * instead of null.
 */
package com.norlevik.hdms.app.ui.main.approve.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TenderSupplier implements Serializable {

    private String tenderName;
    private List<TenderQuestion> ques;

    public String getTenderName() {
        return tenderName == null ? "" : tenderName;
    }

    public void setTenderName(String tenderName) {
        this.tenderName = tenderName;
    }

    /**
     * Returns a new, unstored list when ques is null, so changes to it are lost.
     */
    public List<TenderQuestion> getQues() {
        return ques == null ? new ArrayList<>() : ques;
    }

    public void setQues(List<TenderQuestion> ques) {
        this.ques = ques;
    }
}
