/*
 * Saves and reads Profile rows through a fresh DbHelper per call; getInstance returns one shared
 * instance made on first use.
 */
package com.norlevik.hdms.app.db;

import com.norlevik.hdms.app.model.Profile;

/**
 * 用户资料
 */
public class ProfileDaoImpl {

    private static ProfileDaoImpl instance;

    public static synchronized ProfileDaoImpl getInstance() {
        if (instance == null) {
            instance = new ProfileDaoImpl();
        }
        return instance;
    }

    public void createOrUpdate(Profile profile) {
        new DbHelper<Profile>().createOrUpdate(profile);
    }

    /**
     * Null when no profile has that eid.
     */
    public Profile queryByEid(String eid) {
        return new DbHelper<Profile>().query(Profile.class, "eid", eid);
    }
}
