/*
 * Holds one process-wide database helper and caches writable and readable handles to it, each
 * created lazily through double-checked locking on volatile fields. init must run before either
 * getter, because the getters use the helper directly. Report beans are stored as their toString
 * text and are removed by row id.
 */
package com.calvalio.networkprobe.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvalio.networkprobe.bean.ReportInfoBean;

public class SqliteHelper {

    private static volatile InternalSQLiteOpenHelper mInstance;
    private static volatile SQLiteDatabase mWritableDB;
    private static volatile SQLiteDatabase mReadableDB;


    public static void init(Context context) {
        if (mInstance == null) {
            synchronized (SqliteHelper.class) {
                if (mInstance == null) {
                    // Keeps the application context rather than the caller's, and turns on
                    // write-ahead logging so reads and writes can overlap.
                    mInstance = new InternalSQLiteOpenHelper(context.getApplicationContext());
                    mInstance.setWriteAheadLoggingEnabled(true);
                }
            }
        }
    }

    /**
     * The first call opens the database and creates the table if needed; later calls return the
     * same handle.
     */
    public static SQLiteDatabase getWritableDatabase() {
        if (mWritableDB == null) {
            synchronized (SqliteHelper.class) {
                if (mWritableDB == null) {
                    mWritableDB = mInstance.getWritableDatabase();
                }
            }
        }
        return mWritableDB;
    }

    public static SQLiteDatabase getReadableDatabase() {
        if (mReadableDB == null) {
            synchronized (SqliteHelper.class) {
                if (mReadableDB == null) {
                    mReadableDB = mInstance.getReadableDatabase();
                }
            }
        }
        return mReadableDB;
    }

    public static long insertReportInfo(ReportInfoBean reportInfoBean) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value", reportInfoBean.toString());
        // Returns the new row id, or -1 if the insert failed.
        long id = db.insert("tb_netstat_info", null, values);
        return id;
    }


    public static boolean deleteReportInfo(long id) {
        // Negative ids, such as -1 from a failed insert, return false without touching the
        // database.
        if (id < 0) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete("tb_netstat_info", "id=?", new String[]{String.valueOf(id)});
        return count > 0;
    }
}
