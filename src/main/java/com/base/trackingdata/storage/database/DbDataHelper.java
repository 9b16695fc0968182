/*
 * Wraps DataBaseManager calls for callers. Inserts, deletions and expiry flags go to
 * ThreadMangaer.addTask as Runnables and return no result. Counts and list reads go to
 * FutureThreadPool.executeTask, and the caller waits on FutureTask.get; failures in those waits
 * are printed and become 0 or null. queryLatestBean calls the manager directly, and
 * deleteTrackInfo combines a waited count with a queued delete to trim the table to the configured
 * maximum.
 */
package com.base.trackingdata.storage.database;

import android.content.Context;

import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.utils.CommonUtils;
import com.base.trackingdata.utils.FutureThreadPool;
import com.base.trackingdata.utils.ThreadMangaer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DbDataHelper {
    private static DbDataHelper INSTANCE;

    public static synchronized DbDataHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DbDataHelper();
        }
        return INSTANCE;
    }

    /**
     * Whichever Context reaches DataBaseManager.getInstance first is the one kept; this path
     * passes the application context.
     */
    public void insert(final Context context, final BaseBean baseBean) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.getInstance(context.getApplicationContext()).insert(baseBean);
            }
        });
    }

    /**
     * Runs the lookup directly in the calling thread, using the context as given; returns null
     * when no row matches or the call fails.
     */
    public BaseBean queryLatestBean(Context context, String eventId) {
        try {
            return DataBaseManager.getInstance(context).queryLatestBean(eventId);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Blocks until FutureThreadPool has run the count; an interrupted or failed wait prints the
     * stack trace and yields 0, the same result as an empty table.
     */
    private int queryCount(final Context context) {
        FutureTask<Integer> task = FutureThreadPool.getInstance().executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return DataBaseManager.getInstance(context.getApplicationContext()).queryCount();
            }
        });
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Waits for the number of rows with Uploaded = 0; any failure in the wait gives 0.
     */
    public int queryUnUploadCount(final Context context) {
        FutureTask<Integer> task = FutureThreadPool.getInstance().executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return DataBaseManager.getInstance(context.getApplicationContext()).queryCountUploaded();
            }
        });
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Waits for up to count unuploaded rows with this logLevel, newest first. Returns null, not an
     * empty list, when the wait fails, and passes the context as given rather than its application
     * context.
     */
    public List<BaseBean> queryCountBean(final Context context, final String logLevel, final int count) {

        try {
            FutureTask<List<BaseBean>> task = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
                @Override
                public List<BaseBean> call() {
                    return DataBaseManager.getInstance(context).query(count, logLevel);
                }
            });
            List<BaseBean> list = task.get();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same wait, for up to count unuploaded rows of any log level.
     */
    public List<BaseBean> queryCountBean(final Context context, final int count) {
        try {
            FutureTask<List<BaseBean>> task = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
                @Override
                public List<BaseBean> call() throws Exception {
                    return DataBaseManager.getInstance(context.getApplicationContext()).query(count);
                }
            });
            List<BaseBean> list = task.get();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query as the logLevel form of queryCountBean, but run through the application context.
     */
    public List<BaseBean> queryNormalCountBean(final Context context, final String logLevel, final int count) {
        try {
            FutureTask<List<BaseBean>> task = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
                @Override
                public List<BaseBean> call() throws Exception {
                    return DataBaseManager.getInstance(context.getApplicationContext()).query(count, logLevel);
                }
            });
            List<BaseBean> list = task.get();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
    * 会阻塞等待数据库计数结果
    * */
    public void deleteTrackInfo(Context context, TrackConfig config) {
        // This count includes every row, uploaded or not.
        int dbCount = DbDataHelper.getInstance().queryCount(context);
        if (dbCount == 0) {
            return;
        }
        // Gives the number of rows over the configured maximum, e.g. 1200 rows with a
        // local_max_count of "1000" gives 200. Only flagged rows can be deleted, so fewer may go.
        int deleteCount = dbCount - CommonUtils.safeParseInt(config.getLocal_max_count());
        if (deleteCount > 0) {
            DbDataHelper.getInstance().deleteExpiredData(context, deleteCount);
        }
    }

    /*
    * 根据上传结果删除过期数据，如果当前数据量太大的话
    * */
    public void deleteExpiredData(final Context context, final int count) {
        // Queued without waiting for a result; delete(count) removes up to count of the oldest
        // rows flagged Uploaded = 1.
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.getInstance(context).delete(count);
            }
        });
    }

    /**
     * Queues updateExpired, which flags each row with logTime below preTime as uploaded, so later
     * trimming can delete it; preTime must use the same unit as logTime.
     */
    public void updateOverData(final Context context, final long preTime) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.getInstance(context).updateExpired(preTime);
            }
        });
    }
}
