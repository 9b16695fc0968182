/*
 * Keeps the download tasks that EditorDownloader looks up, adds and removes, split into a
 * foreground and a background LongSparseArray keyed by task id. Lookups check the foreground array
 * first, then the background one. The arrays are static and public, so every caller shares one set
 * of tasks. A task id lives in at most one array, because addTask refuses an id already present in
 * either.
 */
package com.http.lib.download;

import android.text.TextUtils;
import android.util.LongSparseArray;

import java.util.ArrayList;

/**
 * 下载任务池，保存活动的下载任务。
 */
public class TaskQueue {
    /**
     * Both arrays map taskId to its task; which one a task lands in is fixed by isBackground()
     * when it is added.
     */
    public static LongSparseArray<DownloadTask> mTaskArray = new LongSparseArray<>(); // 前台下载任务
    public static LongSparseArray<DownloadTask> mBackgroundTaskArray = new LongSparseArray<>();

    public static DownloadTask getTaskById(long taskId) {
        DownloadTask task = mTaskArray.get(taskId);
        if (task == null) {
            task = mBackgroundTaskArray.get(taskId);
        }
        return task;
    }

    /**
     * Linear scan, foreground then background, returning the first task whose URL matches;
     * TextUtils.equals treats two nulls as equal, so a null url matches a task with a null URL.
     */
    public static DownloadTask getTaskByUrl(String url) {
        for (int i = 0; i < mTaskArray.size(); i++) {
            final long key = mTaskArray.keyAt(i);
            DownloadTask task = mTaskArray.get(key);
            if (task != null
                    && task.getTaskInfo() != null
                    && TextUtils.equals(task.getTaskInfo().getUrl(), url)) {
                return task;
            }
        }
        for (int i = 0; i < mBackgroundTaskArray.size(); i++) {
            final long key = mBackgroundTaskArray.keyAt(i);
            DownloadTask task = mBackgroundTaskArray.get(key);
            if (task != null
                    && task.getTaskInfo() != null
                    && TextUtils.equals(task.getTaskInfo().getUrl(), url)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Removes from the foreground array if the id is there, otherwise from the background one; an
     * unknown id changes nothing.
     */
    public static void removeTask(long taskId) {
        if (mTaskArray.indexOfKey(taskId) >= 0) {
            mTaskArray.remove(taskId);
        } else {
            mBackgroundTaskArray.remove(taskId);
        }
    }

    /**
     * The foreground array is always cleared; background tasks survive unless includeBackground is
     * true.
     */
    public static void removeAllTask(boolean includeBackground) {
        mTaskArray.clear();
        if (includeBackground) {
            mBackgroundTaskArray.clear();
        }
    }

    /**
     * A duplicate id is silently ignored, so the first task added under an id wins and the new one
     * is dropped.
     */
    public static void addTask(DownloadTask task) {
        final long taskId = task.getTaskInfo().getTaskId();
        if (mTaskArray.indexOfKey(taskId) >= 0
                || mBackgroundTaskArray.indexOfKey(taskId) >= 0) {
            return;
        }
        if (task.getTaskInfo().isBackground()) {
            mBackgroundTaskArray.put(taskId, task);
        } else {
            mTaskArray.put(taskId, task);
        }
    }


    /**
     * Returns a new list, foreground tasks first, skipping null values, so callers can cancel
     * while iterating without touching the arrays.
     */
    public static ArrayList<DownloadTask> getAllTasks(boolean contailBackground) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < mTaskArray.size(); i++) {
            DownloadTask task = mTaskArray.valueAt(i);
            if (task != null) {
                tasks.add(task);
            }
        }
        if (contailBackground) {
            for (int i = 0; i < mBackgroundTaskArray.size(); i++) {
                DownloadTask task = mBackgroundTaskArray.valueAt(i);
                if (task != null) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }
}
