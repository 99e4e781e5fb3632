/*
 * Maps the user's profile to an ORMLite table with five string columns, with eid as the primary
 * key. ProfileDaoImpl writes it with createOrUpdate, which finds the row by that key, and reads it
 * back by the eid column.
 */
package com.norlevik.hdms.app.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * The logged-in user's profile, kept in the local database and read by eid.
 */
public class Profile {

    /**
     * The primary key: saving a profile whose eid is already stored replaces that row.
     */
    @DatabaseField(id = true)
    private String eid;

    @DatabaseField
    private String username;

    @DatabaseField
    private String name;

    @DatabaseField
    private String img;

    @DatabaseField
    private String empserial;//工号

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getUsername() {
        // Callers compare it without a null check.
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getEmpserial() {
        return empserial;
    }

    public void setEmpserial(String empserial) {
        this.empserial = empserial;
    }
}
