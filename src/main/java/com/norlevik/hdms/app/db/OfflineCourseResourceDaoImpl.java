/*
 * Lists OfflineCourseResource rows that match either a courseEid or an m3u8Name column, each call
 * going through a fresh DbHelper; getInstance returns one shared instance made on first use.
 */
package com.norlevik.hdms.app.db;

import com.norlevik.hdms.app.model.course.OfflineCourseResource;

import java.util.List;

/**
 * 离线课程已下载的文件
 */
public class OfflineCourseResourceDaoImpl {

    private static OfflineCourseResourceDaoImpl instance;

    public static synchronized OfflineCourseResourceDaoImpl getInstance() {
        if (instance == null) {
            instance = new OfflineCourseResourceDaoImpl();
        }
        return instance;
    }

    /**
     * Every matching row is returned; no match or a database error gives an empty list.
     */
    public List<OfflineCourseResource> queryByCourseEid(String courseEid) {
        return new DbHelper<OfflineCourseResource>().queryList(OfflineCourseResource.class, "courseEid", courseEid);
    }

    /**
     * 一个 m3u8 的分片，m3u8Name 不含 .m3u8
     */
    public List<OfflineCourseResource> queryM3U8ByCourseM3U8Name(String m3u8Name) {
        return new DbHelper<OfflineCourseResource>().queryList(OfflineCourseResource.class, "m3u8Name", m3u8Name);
    }
}
