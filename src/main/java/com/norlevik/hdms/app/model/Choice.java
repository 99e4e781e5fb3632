package com.norlevik.hdms.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评估题的选项。Sorted by label, so a rating of n stars maps to the n-th label (A, B, C...).
 */
public class Choice implements Serializable, Comparable<Choice> {

    private String label;
    private String des;
    private List<String> rates;//每个小题一项，按小题顺序

    @Override
    public int compareTo(Choice another) {
        // A null label sorts first.
        String l1 = label == null ? "" : label;
        String l2 = another.label == null ? "" : another.label;
        return l1.compareTo(l2);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<String> getRates() {
        return rates;
    }

    public void setRates(List<String> rates) {
        this.rates = rates;
    }
}
