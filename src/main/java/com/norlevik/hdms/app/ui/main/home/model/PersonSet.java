/*
 * Carries the name of one job shown at the top of a tile group page.
 */
package com.norlevik.hdms.app.ui.main.home.model;

import java.io.Serializable;

/**
 * 岗位（瓦片分组页头部显示）
 */
public class PersonSet implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
