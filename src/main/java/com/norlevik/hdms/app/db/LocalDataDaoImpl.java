/*
 * Finds or removes LocalData rows by their eid column, each call going through a fresh DbHelper;
 * getInstance returns one shared instance made on first use.
 */
package com.norlevik.hdms.app.db;

import com.norlevik.hdms.app.model.LocalData;

/**
 * 本地保存的 JSON 数据
 */
public class LocalDataDaoImpl {

    private static LocalDataDaoImpl instance;

    public static synchronized LocalDataDaoImpl getInstance() {
        if (instance == null) {
            instance = new LocalDataDaoImpl();
        }
        return instance;
    }

    /**
     * Null when no row matches or on an error.
     */
    public LocalData findByEid(String eid) {
        return new DbHelper<LocalData>().query(LocalData.class, "eid", eid);
    }

    public void deleteByEid(String eid) {
        new DbHelper<LocalData>().delete(LocalData.class, "eid", eid);
    }
}
