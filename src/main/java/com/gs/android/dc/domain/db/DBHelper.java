/*
 * Persists DataUpModel records in one SQLite table. onCreate defines one column per stored model
 * field. insert writes a model into a new row, queryAll rebuilds one model per row including its
 * _id, and delete or deleteAll remove rows. Every public data method is synchronized on the helper
 * and opens, uses and closes the database within a single call, so calls from different threads
 * run one after another and no connection is held between calls. Exceptions are caught inside each
 * method and show only through its return value.
 */
package com.gs.android.dc.domain.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gs.android.dc.domain.model.DataUpModel;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

  /**
   * Raising VERSION makes SQLiteOpenHelper call onUpgrade for a database created at a lower
   * version; onCreate runs only when the database file does not exist yet.
   */
  private static final String DB_NAME = "sdk_dc.db";
  private static final String DB_TABLE = "data_up_sdk";
  private static final int VERSION = 1;

  public DBHelper(Context context) {
    super(context, DB_NAME, null, VERSION);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    // Column names must match the keys written in insert and read in queryAll. _id INTEGER PRIMARY
    // KEY aliases the SQLite rowid, so insert leaves it out and SQLite assigns it. current_env and
    // mid have no column, so they are not stored.
    db.execSQL("CREATE TABLE "
        + DB_TABLE
        + " ("
        + "_id INTEGER PRIMARY KEY , "
        + "server_id VARCHAR , "
        + "app_id VARCHAR , "
        + "uid VARCHAR, "
        + "sdk_log_type INTEGER, "
        + "ver VARCHAR, "
        + "sdk_ver VARCHAR, "
        + "channel_id VARCHAR, "
        + "platform INTEGER, "
        + "net INTEGER, "
        + "operators INTEGER, "
        + "model VARCHAR, "
        + "pf_ver VARCHAR, "
        + "udid VARCHAR, "
        + "dp VARCHAR, "
        + "idfa VARCHAR, "
        + "report_time VARCHAR, "
        + "login_uuid VARCHAR, "
        + "client_request_uuid VARCHAR, "
        + "merchant_id VARCHAR, "
        + "real_time BOOLEAN, "
        + "client_count INT4, "
        + "interval_time INT4, "
        + "action_name VARCHAR"
        + ")");
  }

  /**
   * Called only when VERSION is higher than the version recorded in the existing database file;
   * the body leaves the existing table as it is.
   */
  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * Returns true only when the row was inserted and the transaction was marked successful.
   * insertOrThrow turns an SQLite failure into an exception, which is printed and yields false.
   */
  public synchronized boolean insert(DataUpModel dataUpModel) {
    SQLiteDatabase database = null;
    boolean isInsert = false;
    try {
      database = getWritableDatabase();
      // endTransaction in the finally block commits only if setTransactionSuccessful ran, so a
      // failure at any later step rolls the insert back.
      database.beginTransaction();
      ContentValues values = new ContentValues();
      values.put("server_id", dataUpModel.getServer_id());
      values.put("app_id", dataUpModel.getApp_id());
      values.put("uid", dataUpModel.getUid());
      values.put("sdk_log_type", dataUpModel.getSdk_log_type());
      values.put("ver", dataUpModel.getVer());
      values.put("sdk_ver", dataUpModel.getSdk_ver());
      values.put("channel_id", dataUpModel.getChannel_id());
      values.put("platform", dataUpModel.getPlatform());
      values.put("net", dataUpModel.getNet());
      values.put("operators", dataUpModel.getOperators());
      values.put("model", dataUpModel.getModel());
      values.put("pf_ver", dataUpModel.getPf_ver());
      values.put("udid", dataUpModel.getUdid());
      values.put("dp", dataUpModel.getDp());
      values.put("idfa", dataUpModel.getIdfa());
      values.put("report_time", dataUpModel.getReport_time());
      values.put("login_uuid", dataUpModel.getLogin_uuid());
      values.put("client_request_uuid", dataUpModel.getClient_request_uuid());
      values.put("merchant_id", dataUpModel.getMerchant_id());
      // ContentValues stores the boolean as SQLite integer 1 or 0, which queryAll turns back into
      // a boolean by comparing with 1.
      values.put("real_time", dataUpModel.getReal_time());
      values.put("client_count", dataUpModel.getClient_count());
      values.put("interval_time", dataUpModel.getInterval_time());
      values.put("action_name", dataUpModel.getAction_name());
      database.insertOrThrow(DB_TABLE, null, values);
      database.setTransactionSuccessful();
      isInsert = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // database stays null if opening fails, so the finally block skips ending a transaction that
      // never started.
      if (database != null) {
        database.endTransaction();
        // Because the database is closed after each call, the next call reopens it through
        // getWritableDatabase.
        database.close();
      }
    }
    return isInsert;
  }

  /**
   * Returns true only if a row was removed, so an unknown id and a caught exception both give
   * false.
   */
  public synchronized boolean delete(int id) {
    SQLiteDatabase database = null;
    int delete = 0;
    try {
      database = getWritableDatabase();
      database.beginTransaction();
      // id is an int, so the clause is a plain number comparison, e.g. "_id=42".
      delete = database.delete(DB_TABLE, "_id=" + id, null);
      database.setTransactionSuccessful();
    } catch (Exception e) {
    } finally {
      if (database != null) {
        database.endTransaction();
        database.close();
      }
    }
    return delete != 0;
  }

  /**
   * Compares the deleted-row count with zero, so it returns false both for an already empty table
   * and for a failure.
   */
  public synchronized boolean deleteAll() {
    SQLiteDatabase database = null;
    int delete = 0;
    try {
      database = getWritableDatabase();
      database.beginTransaction();
      delete = database.delete(DB_TABLE, null, null);
      database.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (database != null) {
        database.endTransaction();
        database.close();
      }
    }
    return delete != 0;
  }

  /**
   * Synchronized like the writers, so closing the shared database when done cannot close it under
   * a concurrent writer.
   */
  public synchronized List<DataUpModel> queryAll() {
    // An empty table or an exception yields an empty list; an exception part way through the scan
    // returns the rows already read.
    List<DataUpModel> dataList = new ArrayList<>();
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = getReadableDatabase();
      cursor =
          database.query(DB_TABLE, null, null, null, null, null, null);
      if (cursor.getCount() > 0) {
        // The cursor starts before the first row, so moveToNext visits each row exactly once.
        while (cursor.moveToNext()) {
          // The constructor sets current_env from the current platform, and mid stays null,
          // because neither value is stored in the table.
          DataUpModel dataUpModel = new DataUpModel();
          dataUpModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
          dataUpModel.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
          dataUpModel.setApp_id(cursor.getString(cursor.getColumnIndex("app_id")));
          dataUpModel.setUid(cursor.getString(cursor.getColumnIndex("uid")));
          dataUpModel.setSdk_log_type(cursor.getInt(cursor.getColumnIndex("sdk_log_type")));
          dataUpModel.setVer(cursor.getString(cursor.getColumnIndex("ver")));
          dataUpModel.setSdk_ver(cursor.getString(cursor.getColumnIndex("sdk_ver")));
          dataUpModel.setChannel_id(cursor.getString(cursor.getColumnIndex("channel_id")));
          dataUpModel.setPlatform(cursor.getInt(cursor.getColumnIndex("platform")));
          dataUpModel.setNet(cursor.getInt(cursor.getColumnIndex("net")));
          dataUpModel.setOperators(cursor.getInt(cursor.getColumnIndex("operators")));
          dataUpModel.setModel(cursor.getString(cursor.getColumnIndex("model")));
          dataUpModel.setPf_ver(cursor.getString(cursor.getColumnIndex("pf_ver")));
          dataUpModel.setUdid(cursor.getString(cursor.getColumnIndex("udid")));
          dataUpModel.setDp(cursor.getString(cursor.getColumnIndex("dp")));
          dataUpModel.setIdfa(cursor.getString(cursor.getColumnIndex("idfa")));
          dataUpModel.setMerchant_id(cursor.getString(cursor.getColumnIndex("merchant_id")));
          dataUpModel.setReport_time(cursor.getString(cursor.getColumnIndex("report_time")));
          dataUpModel.setLogin_uuid(cursor.getString(cursor.getColumnIndex("login_uuid")));
          dataUpModel.setClient_request_uuid(
              cursor.getString(cursor.getColumnIndex("client_request_uuid")));
          // 1 maps to true and any other stored value maps to false.
          dataUpModel.setReal_time(cursor.getInt(cursor.getColumnIndex("real_time")) == 1);
          dataUpModel.setClient_count(cursor.getInt(cursor.getColumnIndex("client_count")));
          dataUpModel.setInterval_time(cursor.getLong(cursor.getColumnIndex("interval_time")));
          dataUpModel.setAction_name(cursor.getString(cursor.getColumnIndex("action_name")));
          dataList.add(dataUpModel);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The cursor is closed before its database is closed.
      if (cursor != null) {
        cursor.close();
      }
      if (database != null) {
        database.close();
      }
    }
    return dataList;
  }
}
