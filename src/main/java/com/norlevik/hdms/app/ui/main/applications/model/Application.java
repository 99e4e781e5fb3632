/*
 * Plain bean for one application-center entry: an id, a key, a display name and an icon value,
 * each null until its setter is called.
 */
package com.norlevik.hdms.app.ui.main.applications.model;

/**
 * 应用中心里的一个应用。key picks the screen it opens (MenuUtil.getIntent).
 */
public class Application {

    private String eid;
    private String key;
    private String name;
    private String icon;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
