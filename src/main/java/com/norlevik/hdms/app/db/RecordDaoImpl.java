/*
 * Lists, saves and deletes Record rows through a fresh DbHelper per call; getInstance returns one
 * shared instance made on first use.
 */
package com.norlevik.hdms.app.db;

import com.norlevik.hdms.app.model.course.Record;

import java.util.List;

/**
 * 离线学习记录
 */
public class RecordDaoImpl {

    private static RecordDaoImpl instance;

    public static synchronized RecordDaoImpl getInstance() {
        if (instance == null) {
            instance = new RecordDaoImpl();
        }
        return instance;
    }

    public List<Record> findAll() {
        return new DbHelper<Record>().queryAll(Record.class);
    }

    public void createOrUpdate(Record record) {
        new DbHelper<Record>().createOrUpdate(record);
    }

    public void delete(Record record) {
        // Deletes every row whose eid column equals the record's eid; record must not be null.
        new DbHelper<Record>().delete(Record.class, "eid", record.getEid());
    }
}
