/*
 * Keeps a list of DownloadObserver callbacks for each task id and turns a task's current state
 * into the matching callback on the Android main thread. A download thread sets the
 * DownloadTaskInfo state and calls notifyObservers, which reads that state and posts a Runnable to
 * mMainHandler; the Runnable dispatches through notifyObserver. After cancel, finish, error or any
 * unknown state, the task is removed from EditorDownloader. Observers must be registered under the
 * task id before a state change in order to hear it.
 */
package com.http.lib.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadObserverManager {

    public static DownloadObserverManager sManager = new DownloadObserverManager();

    public static DownloadObserverManager getInstance() {
        return sManager;
    }

    /**
     * Maps a task id to its observers. A copy-on-write list lets the main thread iterate over a
     * snapshot while another thread registers or removes observers.
     */
    public Map<Long, CopyOnWriteArrayList<DownloadObserver>> mTaskObservers;

    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread called
     * notifyObservers.
     */
    public final Handler mMainHandler;

    /**
     * Picks one callback for the state held by downloadTask's info and calls it on each observer
     * in list order. It is reached only through the Runnable posted by notifyObservers.
     */
    private void notifyObserver(CopyOnWriteArrayList<DownloadObserver> observers, DownloadTask downloadTask) {
        DownloadTaskInfo info = downloadTask.getTaskInfo();
        switch (info.getDownloadState()) {
            // 任务创建
            case DownloadTaskInfo.DOWNLOAD_STATE_CREATE:
                for (DownloadObserver callback : observers) {
                    callback.onCreate(info.getTaskId());
                }
                break;
            // 任务准备完成，等待执行
            case DownloadTaskInfo.DOWNLOAD_STATE_READY:
                for (DownloadObserver callback : observers) {
                    callback.onReady(info.getTaskId());
                }
                break;
            // 任务正在加载
            case DownloadTaskInfo.DOWNLOAD_STATE_LOADING:
                for (DownloadObserver callback : observers) {
                    // With a total of 0 the percent can't be computed, so the break leaves the
                    // loop and no observer gets onLoading for this post.
                    if (info.getTotalSize() == 0) {
                        break;
                    }
                    // Integer percent of bytes done; for example, 2,500 loaded of 10,000 total
                    // gives 250,000 / 10,000 = 25.
                    int loadPercent = (int) (info.getLoadedSize() * 100 / info.getTotalSize());
                    callback.onLoading(info.getTaskId(), info.getDownloadSpeed(), info.getTotalSize(), info.getLoadedSize(), loadPercent);
                }
                break;
            // 任务暂停
            case DownloadTaskInfo.DOWNLOAD_STATE_PAUSE:
                for (DownloadObserver callback : observers) {
                    callback.onPause(info.getTaskId(), info.getTotalSize(), info.getLoadedSize());
                }
                break;
            // 任务取消
            case DownloadTaskInfo.DOWNLOAD_STATE_CANCEL:
                for (DownloadObserver callback : observers) {
                    callback.onCancel(info.getTaskId());
                }
                // 根据情况删除文件
                if (info.isDeleteFile()) {
                    File tempFile = downloadTask.getTempFile();
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                EditorDownloader.removeTask(info.getTaskId());
                break;
            // 任务完成
            case DownloadTaskInfo.DOWNLOAD_STATE_FINISH:
                for (DownloadObserver callback : observers) {
                    callback.onFinish(info.getTaskId(), info.getDir(), info.getFileName());
                }
                EditorDownloader.removeTask(info.getTaskId());
                break;
            // 任务错误及其他状态
            case DownloadTaskInfo.DOWNLOAD_STATE_ERROR:
            // States 1 to 5 and 7 have their own cases, so the error state and any other value
            // land here and get onError with the stored hint message.
            default:
                for (DownloadObserver callback : observers) {
                    callback.onError(info.getTaskId(), info.getDownloadHintMsg(), info.getTotalSize(), info.getLoadedSize());
                }
                EditorDownloader.removeTask(info.getTaskId());
                break;
        }
    }

    /**
     * Returns without posting when no observer list exists for the id or TaskQueue has no task for
     * it, so those states are never delivered later.
     */
    public void notifyObservers(long taskId) {
        final CopyOnWriteArrayList<DownloadObserver> observers = mTaskObservers.get(taskId);
        if (observers == null) {
            return;
        }
        final DownloadTask info = TaskQueue.getTaskById(taskId);
        if (info == null) {
            return;
        }
        // The state is captured on the calling thread and compared inside the Runnable with the
        // state at run time.
        final int postedState = info.getTaskInfo().getDownloadState();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A later post carries the newer state; skip this one so it is delivered once.
                if (postedState != info.getTaskInfo().getDownloadState()) {
                    return;
                }
                notifyObserver(observers, info);
            }
        });
    }

    /**
     * Adds the observer to the task's list, creating the list on first use. An observer already in
     * the list is not added again, so it gets each callback once.
     */
    public void registerObserver(long taskId, DownloadObserver observer) {
        CopyOnWriteArrayList<DownloadObserver> callbacks = mTaskObservers.get(taskId);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
        } else if (callbacks.contains(observer)) {
            return;
        }
        callbacks.add(observer);
        mTaskObservers.put(taskId, callbacks);
    }

    public void removeObserver(long taskId, DownloadObserver observer) {
        CopyOnWriteArrayList<DownloadObserver> callbacks = mTaskObservers.get(taskId);
        if (callbacks == null) {
            return;
        }
        callbacks.remove(observer);
    }

    /**
     * Empties the list but keeps the map entry, so a later registerObserver reuses the same list.
     */
    public void removeObservers(long taskId) {
        CopyOnWriteArrayList<DownloadObserver> callbacks = mTaskObservers.get(taskId);
        if (callbacks == null) {
            return;
        }
        callbacks.clear();
    }

    public DownloadObserverManager() {
        mTaskObservers = new HashMap<>();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

}
