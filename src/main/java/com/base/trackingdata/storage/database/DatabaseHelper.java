/*
 * Opens or creates the trackDatabase.db file at schema version 1 and defines the BaseBean table,
 * which DataBaseManager reads by column name and by position.
 */
package com.base.trackingdata.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "trackDatabase.db";
    private static final int DB_VER = 1;
    /**
     * Used as the table name in DataBaseManager's SQL; queryCount and queryCountUploaded write the
     * same name out literally.
     */
    public static final String TB_NAME = "BaseBean";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // This column order fixes the indexes getBeanByCursor uses. SQLite gives INTAGER columns
        // integer affinity because the name contains INT, and gives LONG columns numeric affinity.
        final String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "(" +
                "_logid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "eventId VARCHAR," +
                "trackDetail VARCHAR, " +//轨迹详情
                "pageName VARCHAR, " +//页面名称
                "logType VARCHAR, " +
                "user_id VARCHAR, " +
                "deviceInfo VARCHAR, " +
                "logLevel VARCHAR, " +
                "trace_id VARCHAR, " +
                "server_id VARCHAR, " +
                "game_id VARCHAR, " +
                "sdk_ver VARCHAR, " +
                "app_id VARCHAR, " +
                "model_name VARCHAR, " +
                "is_focus INTAGER, " +
                "Uploaded INTAGER, " +
                "logTime LONG, " +
                "trackSn INTAGER"+
                ")";
        sqLiteDatabase.execSQL(sql);

    }

    /**
     * Empty body: raising DB_VER leaves an existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * With this empty override, opening a file that has a higher version does not throw, as the
     * default SQLiteOpenHelper implementation would.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
