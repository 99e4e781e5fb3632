/*
 * Holds one fee line with a name, a cost and a description. The name and description read as ""
 * when unset, and cost is a double that reads 0.0 when never set.
 */
package com.norlevik.hdms.app.model.approve;

import java.io.Serializable;

/**
 * 一项（预估）费用
 */
public class ApproveEstFees implements Serializable {

    private String name;
    private double cost;
    private String desc;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
