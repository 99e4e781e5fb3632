/*
 * Serializable bean with a training's name and serial, both plain strings with no checks in their
 * getters or setters.
 */
package com.norlevik.hdms.app.ui.main.trainEdoc.model;

import java.io.Serializable;

/**
 * 包含训练云文档的线下培训
 */
public class TrainEdocPlan implements Serializable {

    private String name;
    private String serial;//培训编号

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
