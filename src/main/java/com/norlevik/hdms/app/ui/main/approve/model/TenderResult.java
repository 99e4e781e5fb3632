/*
 * Serializable holder for the list of suppliers in a tender's evaluation.
 */
package com.norlevik.hdms.app.ui.main.approve.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 招标的评估结果：每个投标供应商的评估问题和评分
 */
public class TenderResult implements Serializable {

    private List<TenderSupplier> data;

    public List<TenderSupplier> getData() {
        // A null list reads as a new empty list that is not stored, so adding to it changes
        // nothing.
        return data == null ? new ArrayList<TenderSupplier>() : data;
    }

    public void setData(List<TenderSupplier> data) {
        this.data = data;
    }
}
