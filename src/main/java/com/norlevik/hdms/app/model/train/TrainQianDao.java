package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

public class TrainQianDao implements Serializable {

    private String time;

    public String getTime() {
        // Callers take the length without a null check; a phase not signed in has no time.
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String name;//签到人
    private String image;//头像

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
