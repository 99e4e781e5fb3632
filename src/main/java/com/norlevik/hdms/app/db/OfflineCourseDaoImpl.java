/*
 * Reads OfflineCourse rows by their eid column and saves them by their ORMLite id, each call
 * through a fresh DbHelper; getInstance returns one shared instance made on first use.
 */
package com.norlevik.hdms.app.db;

import com.norlevik.hdms.app.model.course.OfflineCourse;

/**
 * 离线课程，按 roster eid 存取
 */
public class OfflineCourseDaoImpl {

    private static OfflineCourseDaoImpl instance;

    public static synchronized OfflineCourseDaoImpl getInstance() {
        if (instance == null) {
            instance = new OfflineCourseDaoImpl();
        }
        return instance;
    }

    /**
     * Null when absent or on an error.
     */
    public OfflineCourse queryByPK(String eid) {
        return new DbHelper<OfflineCourse>().query(OfflineCourse.class, "eid", eid);
    }

    public void updateByEid(OfflineCourse offlineCourse) {
        new DbHelper<OfflineCourse>().createOrUpdate(offlineCourse);
    }
}
