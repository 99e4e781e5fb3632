package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

public class TrainQianDao implements Serializable {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
