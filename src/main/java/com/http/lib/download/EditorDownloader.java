package com.http.lib.download;

import android.text.TextUtils;

import java.util.List;

/**
 * 下载编辑器，用来添加下载订阅者，管理下载任务。
 */
public class EditorDownloader {

    /**
     * 获取任务
     * 此任务不会在下载池中移除
     *
     * @param downloadId 任务ID
     * @return 下载任务
     */
    public static DownloadTask getTask(long downloadId) {
        // The task stays in TaskQueue; use removeTask to drop it.
        return TaskQueue.getTaskById(downloadId);
    }

    /**
     * 开始一个任务
     *
     * @param downloadId 任务ID
     */
    public static void startTask(long downloadId) {
        DownloadTask task = TaskQueue.getTaskById(downloadId);
        if (task == null) return;
        int state = task.getTaskInfo().getDownloadState();
        if (state == DownloadTaskInfo.DOWNLOAD_STATE_CREATE
                || state == DownloadTaskInfo.DOWNLOAD_STATE_PAUSE) {
            task.getTaskInfo().setDownloadState(DownloadTaskInfo.DOWNLOAD_STATE_LOADING);
            DownloadTaskPoolManager.getInstance().start(task);
        }
    }

    /**
     * 暂停/停止一个任务
     *
     * @param downloadId 任务ID
     */
    public static void pauseTask(long downloadId) {
        DownloadTask task = TaskQueue.getTaskById(downloadId);

        if (task == null) return;

        if (task.getTaskInfo().getDownloadState() == DownloadTaskInfo.DOWNLOAD_STATE_LOADING) {
            task.getTaskInfo().setDownloadState(DownloadTaskInfo.DOWNLOAD_STATE_PAUSE);
            task.getTaskInfo().setDownloadSpeed(0.0f);
            DownloadTaskPoolManager.getInstance().remove(task);
        }
    }

    /**
     * 取消一个任务，下载文件不会删除
     *
     * @param url 任务url
     */
    public static void cancelTask(String url) {
        cancelTask(url, false);
    }

    /**
     * 取消下载任务，并可设置是否删除已下载的文件
     *
     * @param url        任务url
     * @param deleteFile 是否删除文件
     */
    public static void cancelTask(String url, boolean deleteFile) {
        // A null task is passed on to cancelTask(DownloadTask), which ignores it, so an unknown
        // url is a no-op.
        DownloadTask task = TaskQueue.getTaskByUrl(url);
        if (task != null) {
            // The delete flag must be set before the state changes to cancel, so it is in place
            // when the cancel is acted on.
            task.getTaskInfo().setDeleteFile(deleteFile);
        }
        cancelTask(task);
    }

    /**
     * 取消下载任务，下载文件不会删除
     *
     * @param downloadId 任务ID
     */
    public static void cancelTask(long downloadId) {
        cancelTask(downloadId, false);
    }

    /**
     * 取消下载任务，并可设置是否删除已下载的文件
     *
     * @param downloadId 任务ID
     * @param deleteFile 是否删除文件
     */
    public static void cancelTask(long downloadId, boolean deleteFile) {
        DownloadTask task = TaskQueue.getTaskById(downloadId);
        if (task != null) {
            task.getTaskInfo().setDeleteFile(deleteFile);
        }
        cancelTask(task);
    }

    /**
     * 取消多个任务
     *
     * @param urls 任务url
     */
    public static void cancelTasks(String... urls) {
        // Each url is cancelled without deleting files; unknown urls are skipped.
        for (String url : urls) {
            cancelTask(url);
        }
    }

    /**
     * 取消所有任务，下载文件不会删除；不包括设置为后台的任务
     */
    public static void cancelAllTask() {
        cancelAllTask(false);
    }

    /**
     * 取消所有任务，下载文件不会删除
     *
     * @param includeBackground 是否包括后台任务
     */
    public static void cancelAllTask(boolean includeBackground) {
        // getAllTasks returns a new list, so cancelling while iterating does not modify the queue
        // arrays.
        List<DownloadTask> tasks = TaskQueue.getAllTasks(includeBackground);
        for (DownloadTask task : tasks) {
            cancelTask(task);
        }
    }

    /**
     * 取消下载任务
     *
     * @param downloadTask 任务
     */
    public static void cancelTask(DownloadTask downloadTask) {
        // Cancelling only marks the state as cancel; the task is neither removed from TaskQueue nor
        // from the pool here.
        if (downloadTask != null) {
            DownloadTaskInfo info = downloadTask.getTaskInfo();
            info.setDownloadState(DownloadTaskInfo.DOWNLOAD_STATE_CANCEL);
        }
    }

    /**
     * 添加下载任务
     *
     * @param infos 下载任务信息
     */
    public static void addTask(List<DownloadRequest> infos) {
        for (DownloadRequest request : infos) {
            addTask(request);
        }
    }

    /**
     * 添加下载任务
     *
     * @param request 任务参数
     */
    public static void addTask(DownloadRequest request) {
        addTask(request, null);
    }

    /**
     * 添加下载任务
     *
     * @param request  任务参数
     * @param observer 任务监听订阅者
     */
    public static void addTask(DownloadRequest request, DownloadObserver observer) {
        // A request missing a file name, path or url is rejected with error codes 0, 0 and is
        // never queued.
        if (TextUtils.isEmpty(request.fileName) || TextUtils.isEmpty(request.filePath)
                || TextUtils.isEmpty(request.url)) {
            if (observer != null) {
                observer.onError(request.taskId, "Task info is incomplete", 0, 0);
            }
            return;
        }

        // 下载Id相同的任务已存在时，不再添加
        DownloadTask sameIdTask = TaskQueue.getTaskById(request.taskId);
        // A duplicate id is ignored silently and the observer is not registered.
        if (sameIdTask != null) {
            return;
        }

        // A second request for a url already queued reuses the existing task: the observer
        // subscribes to that task's id and request.taskId is overwritten with it, so the caller
        // can see which id is tracking the download.
        DownloadTask sameUrlTask = TaskQueue.getTaskByUrl(request.url);
        if (sameUrlTask != null) {
            DownloadTaskInfo info = sameUrlTask.getTaskInfo();
            long existTaskId = info.getTaskId();
            if (observer != null) {
                subjectTask(existTaskId, observer);
            }
            request.taskId = existTaskId;
        } else {
            // The observer is registered before the task enters the queue, so it can receive
            // callbacks from the start.
            if (observer != null) {
                subjectTask(request.taskId, observer);
            }
            DownloadTaskInfo info = new DownloadTaskInfo(request);
            DownloadTask task = new DownloadTask(info);
            TaskQueue.addTask(task);
        }
    }

    /**
     * 订阅任务
     *
     * @param downloadId ID
     * @param observer   订阅者
     */
    public static void subjectTask(long downloadId, DownloadObserver observer) {
        DownloadObserverManager.getInstance().registerObserver(downloadId, observer);
    }

    /**
     * 移除任务的订阅者
     *
     * @param downloadId ID
     * @param observer   订阅者
     */
    public static void removeTaskObserver(long downloadId, DownloadObserver observer) {
        DownloadObserverManager.getInstance().removeObserver(downloadId, observer);
    }

    /**
     * 移除任务的全部订阅者
     *
     * @param downloadId ID
     */
    public static void removeTaskObservers(long downloadId) {
        DownloadObserverManager.getInstance().removeObservers(downloadId);
    }

    /**
     * 移除任务
     *
     * @param downloadId ID
     */
    public static void removeTask(long downloadId) {
        removeTask(TaskQueue.getTaskById(downloadId));
    }

    /**
     * 移除任务
     *
     * @param task 任务
     */
    public static void removeTask(DownloadTask task) {
        if (task != null) {
            // 1.移除任务队列，将不会再被调用
            DownloadTaskPoolManager.getInstance().remove(task);
            TaskQueue.removeTask(task.getTaskInfo().getTaskId());
            // 2.移除订阅者
            DownloadObserverManager.getInstance().removeObservers(task.getTaskInfo().getTaskId());
        }
    }

    /**
     * 设置核心线程数量
     *
     * @param corePoolSize 核心线程数量
     */
    public static void setCorePoolSize(int corePoolSize) {
        DownloadTaskPoolManager.getInstance().setCorePoolSize(corePoolSize);
    }

    /**
     * 获取当前核心线程数量
     */
    public static int getCorePoolSize() {
        return DownloadTaskPoolManager.getInstance().getCorePoolSize();
    }

    /**
     * 设置最大线程数量
     *
     * @param maxPoolSize 最大线程数量
     */
    public static void setMaxPoolSize(int maxPoolSize) {
        DownloadTaskPoolManager.getInstance().setMaxPoolSize(maxPoolSize);
    }

    /**
     * 获取当前最大线程数量
     */
    public static int getMaxPoolSize() {
        return DownloadTaskPoolManager.getInstance().getMaxPoolSize();
    }

    /**
     * 设置线程的存活时间
     *
     * @param keepAliveTime 存活时间
     */
    public static void setKeepAliveTime(long keepAliveTime) {
        DownloadTaskPoolManager.getInstance().setKeepAliveTime(keepAliveTime);
    }

    /**
     * 获取当前线程存活时间
     */
    public static long getKeepAliveTime() {
        return DownloadTaskPoolManager.getInstance().getKeepAliveTime();
    }

    /**
     * 取消全部下载（不包括后台任务），释放线程池资源
     */
    public static void release() {
        // Background tasks are not cancelled here, and cancelling only changes their state before
        // the pool is released.
        cancelAllTask();
        DownloadTaskPoolManager.getInstance().release();
    }
}
