/*
 * Plain holder of a message's name, time text, read status and bottom flag. status is an int, so a
 * missing value reads as 0, which is not the read value 1.
 */
package com.norlevik.hdms.app.model;

import java.io.Serializable;

/**
 * 消息
 */
public class Message implements Serializable {

    private String name;
    private String time;
    private int status;//1 已读
    private boolean bottom;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
