/*
 * Defines the report database, schema version 1, which has one table of auto-numbered rows holding
 * text values.
 */
package com.calvalio.networkprobe.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InternalSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "report.db";

    InternalSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is AUTOINCREMENT and value must not be null; the id is what
        // SqliteHelper.deleteReportInfo matches.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_netstat_info (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Overriding with a no-op means a downgrade leaves the data as it is, instead of the default
     * behavior of throwing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
