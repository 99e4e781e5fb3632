/*
 * Gives each model class its own SQLite table through ORMLite, creating the table on the first DAO
 * request rather than in onCreate. Every DbHelper shares one static open helper, fetched under a
 * lock and replaced when the application context changes. Each read or write goes getOpenHelper,
 * then getDao, then one ORMLite call. SQLExceptions are printed and swallowed, so callers get
 * null, an empty list or nothing in their place and cannot tell a failure from an empty result.
 */
package com.norlevik.hdms.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norlevik.hdms.app.ui.StateApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：每个模型一张表，第一次用到时建表
 */
public class DbHelper<T> {

    private static final String DATABASE_NAME = "cobo.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared by DbHelper instances of every type parameter; only getOpenHelper reads or replaces
     * it.
     */
    private static OpenHelper openHelper;

    static class OpenHelper extends OrmLiteSqliteOpenHelper {

        final Context context;

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        /**
         * Left empty: tables are made per model by getDao, so a new database starts with no
         * tables.
         */
        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        }

        /**
         * Empty, so raising DATABASE_VERSION leaves the tables already in the database as they
         * are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        }
    }

    private static synchronized OpenHelper getOpenHelper() {
        // Opened for the running application's context.
        Context context = StateApplication.getContext();
        // Compared by identity: a different Context object replaces the helper, and the old helper
        // is not closed here.
        if (openHelper == null || openHelper.context != context) {
            openHelper = new OpenHelper(context);
        }
        return openHelper;
    }

    public <D extends Dao<T, ?>> D getDao(Class<T> clazz) throws SQLException {
        ConnectionSource source = getOpenHelper().getConnectionSource();
        // Runs on every call and does nothing once the table exists, so no caller has to create
        // tables beforehand.
        TableUtils.createTableIfNotExists(source, clazz);
        return DaoManager.createDao(source, clazz);
    }

    public void createOrUpdate(T t) {
        try {
            // The DAO is picked by the runtime class of t, so t must not be null; ORMLite's
            // createOrUpdate inserts when no row has t's id value and updates that row otherwise.
            Dao<T, ?> dao = getDao((Class<T>) t.getClass());
            dao.createOrUpdate(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按一列的值查一行，没有时为 null
     */
    public T query(Class<T> clazz, String column, Object value) {
        try {
            Dao<T, ?> dao = getDao(clazz);
            List<T> list = dao.queryForEq(column, value);
            // With several matches only the first one ORMLite returns is given back; an error also
            // gives null, the same as no match.
            return list.isEmpty() ? null : list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按一列的值查所有行，出错时为空列表
     */
    public List<T> queryList(Class<T> clazz, String column, Object value) {
        try {
            Dao<T, ?> dao = getDao(clazz);
            // SelectArg passes the value as a bound query argument instead of text in the SQL.
            return dao.queryBuilder().where().eq(column, new SelectArg(value)).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    /**
     * 查全部，出错时为空列表
     */
    public List<T> queryAll(Class<T> clazz) {
        try {
            Dao<T, ?> dao = getDao(clazz);
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    /**
     * 删除一列为该值的行
     */
    public void delete(Class<T> clazz, String column, Object value) {
        try {
            Dao<T, ?> dao = getDao(clazz);
            DeleteBuilder<T, ?> builder = dao.deleteBuilder();
            builder.where().eq(column, new SelectArg(value));
            // Removes every row whose column equals the value, not just one.
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
