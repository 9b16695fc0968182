/*
 * Stores, reads, flags and prunes tracking records in the SQLite table created by DatabaseHelper,
 * converting between BaseBean objects and rows. A shared instance opens a writable database once;
 * if opening fails, the data methods do nothing or return 0, null or an empty list. Records enter
 * through insert with Uploaded = 0, are read back newest first by the query methods, are flagged
 * Uploaded = 1 by update, updateList or updateExpired, and only flagged rows are picked for
 * deletion, oldest first. Exceptions from SQL are caught and dropped, so callers never see a
 * failure.
 */
package com.base.trackingdata.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {

    private static DataBaseManager INSTANCE;

    private DatabaseHelper helper;

    private SQLiteDatabase database;

    private Context context;

    /**
     * Created lazily under the class lock; the Context from the first call is the one kept, and
     * later Contexts are ignored.
     */
    public static synchronized DataBaseManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DataBaseManager(context);
        }
        return INSTANCE;
    }

    /**
     * Any Throwable while opening leaves database null; each data method tests for that and
     * returns early, so a failed open makes the manager inert instead of throwing.
     */
    public DataBaseManager(Context context) {
        try {
            this.context = context;
            helper = new DatabaseHelper(context);
            // On first use of the file, getWritableDatabase makes SQLiteOpenHelper call
            // DatabaseHelper.onCreate, which creates the table.
            database = helper.getWritableDatabase();
        } catch (Throwable e) {

        }
    }

    /**
     * Appends one row. _logid is left out so SQLite assigns it, and the bean's logid stays
     * unchanged; values are bound, not pasted into the SQL.
     */
    public void insert(BaseBean bean) {
        if (database == null) {
            return;
        }
        try {
            // Order must match the column list below: 17 values for 17 placeholders, with the two
            // booleans turned into 1 or 0.
            Object[] args = new Object[]{
                    bean.getEventId(),
                    bean.getTrackDetail(),
                    bean.getPageName(),
                    bean.getLogType(),
                    bean.user_id,
                    bean.getDeviceInfo(),
                    bean.getLogLevel(),
                    bean.getTrace_id(),
                    bean.getServer_id(),
                    bean.getGame_id(),
                    bean.getSdk_ver(),
                    bean.getApp_id(),
                    bean.getModel_name(),
                    bean.isIs_focus()?1:0,
                    bean.isUploaded()?1:0,
                    bean.getLogTime(),
                    bean.getTrackSn()
            };
            StringBuilder builder = new StringBuilder();
            builder.append("insert into ").append(DatabaseHelper.TB_NAME).append(" ( ").
                    append("eventId").append(", ").
                    append("trackDetail").append(", ").
                    append("pageName").append(", ").
                    append("logType").append(", ").
                    append("user_id").append(", ").
                    append("deviceInfo").append(", ").
                    append("logLevel").
                    append(", ").
                    append("trace_id").
                    append(", ").
                    append("server_id").
                    append(", ").
                    append("game_id").
                    append(", ").
                    append("sdk_ver").
                    append(", ").
                    append("app_id").
                    append(", ").
                    append("model_name").
                    append(", ").
                    append("is_focus").
                    append(", ").
                    append("Uploaded").
                    append(", ").
                    append("logTime").
                    append(", ").
                    append("trackSn").
                    append(" ) values ").
                    append("( ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // If this fails, for example because the table is missing, the exception is dropped
            // and the record is not stored.
            database.execSQL(builder.toString(), args);
        } catch (Exception e) {

        }
    }

    /**
     * Counts every row, uploaded or not, by opening a cursor over all of them and reading its
     * size; returns 0 when the database is unavailable or the query fails.
     */
    public int queryCount() {
        if(database==null){
            return 0;
        }
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "select * from BaseBean";
            cursor = database.rawQuery(sql, null);
            if (cursor != null)
                count = cursor.getCount();
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts rows whose Uploaded is 0, the ones not yet flagged, the same way queryCount counts
     * all rows.
     */
    public int queryCountUploaded() {
        if(database==null){
            return 0;
        }
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "select * from BaseBean where Uploaded = 0 ";
            cursor = database.rawQuery(sql, null);
            if (cursor != null)
                count = cursor.getCount();
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /*
    * 查询同一个事件最近的上传信息
    * */
    public BaseBean queryLatestBean(String eventId) {
        // Returns null when the database is unavailable, when no row has this eventId, or when the
        // query fails.
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        BaseBean bean = null;
        try {
            // Sorting by logTime descending with limit 1 picks the latest row; among rows with
            // equal logTime, SQLite chooses which one comes back.
            String sql = "select * from " +
                    DatabaseHelper.TB_NAME +
                    " where " +
                    "eventId = ? " +
                    "order by " +
                    "logTime desc limit 1";
            cursor = database.rawQuery(sql, new String[]{eventId});
            if (cursor != null && cursor.moveToNext()) {
                bean = getBeanByCursor(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * Reads up to limit rows with Uploaded = 0, newest logTime first. The result is never null: it
     * is empty when the database is unavailable, and if an error occurs mid-read, the rows read
     * before it are kept.
     */
    public List<BaseBean> query(int limit) {
        List<BaseBean> list = new ArrayList<>();
        if (database == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            String sql = "select * from " +
                    DatabaseHelper.TB_NAME +
                    " where Uploaded = 0 " +
                    "order by " +
                    "logTime desc limit ?";
            // The limit is bound as a string and SQLite converts it; in SQLite, a negative LIMIT
            // means no upper bound.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(limit)});
            BaseBean temp;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    temp = getBeanByCursor(cursor);
                    list.add(temp);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same as query(int), but only rows whose logLevel equals the given text are returned.
     */
    public List<BaseBean> query(int limit, String logLevel) {
        List<BaseBean> list = new ArrayList<>();
        if (database == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            String sql = "select * from " +
                    DatabaseHelper.TB_NAME +
                    " where Uploaded = 0 and logLevel = ? " +
                    "order by " +
                    "logTime desc limit ? ";
            cursor = database.rawQuery(sql, new String[]{logLevel, String.valueOf(limit)});
            BaseBean temp;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    temp = getBeanByCursor(cursor);
                    list.add(temp);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Maps a select * row by position, so it depends on the column order in
     * DatabaseHelper.onCreate. Index 0 is _logid; 1 to 13 are the text columns in insert order; 14
     * is is_focus, 15 Uploaded, 16 logTime and 17 trackSn. Adding or reordering columns means
     * changing these indexes.
     */
    private BaseBean getBeanByCursor(Cursor cursor) {
        BaseBean bean = new BaseBean();
        bean.setLogid(cursor.getInt(0));
        bean.setEventId(cursor.getString(1));
        bean.setTrackDetail(cursor.getString(2));
        bean.setPageName(cursor.getString(3));
        bean.setLogType(cursor.getString(4));
        bean.user_id = cursor.getString(5);
        bean.setDeviceInfo(cursor.getString(6));
        bean.setLogLevel(cursor.getString(7));
        bean.setTrace_id(cursor.getString(8));
        bean.setServer_id(cursor.getString(9));
        bean.setGame_id(cursor.getString(10));
        bean.setSdk_ver(cursor.getString(11));
        bean.setApp_id(cursor.getString(12));
        bean.setModel_name(cursor.getString(13));
        // Any stored value other than 1 gives false; the same holds for Uploaded below.
        if(cursor.getInt(14)==1){
            bean.setIs_focus(true);
        } else {
            bean.setIs_focus(false);
        }
        if(cursor.getInt(15)==1){
            bean.setUploaded(true);
        } else {
            bean.setUploaded(false);
        }
        bean.setLogTime(cursor.getLong(16));
        bean.setTrackSn(cursor.getInt(17));

        return bean;
    }

    /**
     * Flags the given records as uploaded in chunks, so each statement binds at most 50 ids. With
     * 120 beans, count is 2 and the chunks are [0,50), [50,100) and [100,120). With exactly 100
     * beans, the third pass starts at 100 and breaks.
     */
    public void updateList(List<BaseBean> beanList) {
        try {
            if (beanList == null || beanList.isEmpty()) {
                return;
            }
            if (database == null) {
                return;
            }
            int partLimit = 50;
            if (beanList.size() < partLimit) {
                update(beanList);
            } else {
                int count = beanList.size() / partLimit;
                for (int i = 0; i <= count; i++) {
                    int start = i * partLimit;
                    if (start >= beanList.size()) {
                        break;
                    }
                    // The last chunk takes only what is left, e.g. 20 when start is 100 of 120.
                    int len = start + partLimit > beanList.size() ? beanList.size() - start : partLimit;
                    update(beanList.subList(start, start + len));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets Uploaded = 1 on rows whose _logid equals one of the beans' logid values, building one ?
     * per bean so the ids are bound.
     */
    public void update(List<BaseBean> list) {
        try {
            if (list == null || database == null) return;
            String[] args;
            StringBuilder sb = new StringBuilder();
            args = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                args[i] = String.valueOf(list.get(i).getLogid());
                sb.append("?,");
            }
            // Drops the trailing comma, turning "?,?,?," into "?,?,?".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            StringBuilder builder = new StringBuilder();
            builder.append("update ").append(DatabaseHelper.TB_NAME).append(" set Uploaded = 1 where _logid in (")
                    .append(sb.toString()).append(")");
            database.execSQL(builder.toString(), args);

        } catch (Exception e) {
        }
    }

    /**
     * Matches on logTime and eventId instead of _logid, so it works for beans that were never read
     * back; every row sharing both values is flagged, and under SQL rules a null eventId matches
     * no row.
     */
    public synchronized void update(BaseBean bean) {
        try {
            if (bean == null || database == null) return;
            StringBuilder builder = new StringBuilder();
            builder.append("update ").append(DatabaseHelper.TB_NAME).
                    append(" set Uploaded = ? where logTime= ? and eventId = ? ");
            Object[] arr = new Object[]{1, bean.getLogTime(), bean.eventId};
            database.execSQL(builder.toString(), arr);
        } catch (Exception e) {

        }
    }


    /**
     * Flags every row with logTime below preTime as uploaded, whether or not it was sent, which
     * makes those rows candidates for queryOldest and delete.
     */
    public synchronized void updateExpired(final long preTime) {
        try {
            if (database == null) return;
            StringBuilder builder = new StringBuilder();
            builder.append("update ").append(DatabaseHelper.TB_NAME).
                    append(" set Uploaded = ? where logTime < ?");
            Object[] arr = new Object[]{1, preTime};
            database.execSQL(builder.toString(), arr);

        } catch (Exception e) {

        }
    }

    /**
     * Reads up to count rows already flagged Uploaded = 1, oldest logTime first; rows still at 0
     * are never returned here, so delete(int) cannot remove them.
     */
    public List<BaseBean> queryOldest(int count) {
        List<BaseBean> list = new ArrayList<>();
        if (database == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            String sql = "select * from " +
                    DatabaseHelper.TB_NAME +
                    " where Uploaded = 1 " +
                    "order by " +
                    "logTime asc limit ?  ";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(count)});
            BaseBean temp;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    temp = getBeanByCursor(cursor);
                    list.add(temp);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Deletes up to count of the oldest flagged rows; if fewer are flagged, fewer go, e.g. asking
     * for 200 with 80 flagged deletes 80.
     */
    public void delete(int count) {
        delete(queryOldest(count));
    }

    /**
     * Splits the list into chunks of at most 50, using the same arithmetic as updateList.
     */
    void delete(List<BaseBean> list) {
        try {
            if (list == null || list.isEmpty()) {
                return;
            }
            int partLimit = 50;
            if (list.size() < partLimit) {
                //如果小于50
                deletePartData(list);
            } else {
                //如果大于50，分批删除，每批最多50条
                int count = list.size() / partLimit;
                for (int i = 0; i <= count; i++) {
                    int start = i * partLimit;
                    if (start >= list.size()) {
                        break;
                    }
                    int len = start + partLimit > list.size() ? list.size() - start : partLimit;
                    deletePartData(list.subList(start, start + len));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes rows whose _logid matches the chunk's logid values, binding one ? per bean.
     */
    private void deletePartData(List<BaseBean> beanList) {
        try {
            if (beanList == null || beanList.isEmpty()) {
                return;
            }
            if (database == null) {
                return;
            }
            String[] args;
            StringBuilder sb = new StringBuilder();
            args = new String[beanList.size()];
            for (int i = 0; i < beanList.size(); i++) {
                args[i] = String.valueOf(beanList.get(i).getLogid());
                sb.append("?,");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            StringBuilder builder = new StringBuilder();
            builder.append("delete ").append(" from ").append(DatabaseHelper.TB_NAME).append(" where _logid in (")
                    .append(sb.toString()).append(")");
            database.execSQL(builder.toString(), args);

        } catch (Exception e) {

        }
    }
}
