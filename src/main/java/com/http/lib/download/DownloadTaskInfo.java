/*
 * Holds the shared state of one download: the request it came from, byte counts, speed, state
 * code, hint message and the delete-on-cancel flag. The pool thread running DownloadTask writes
 * these fields, and the main thread reads them in DownloadObserverManager. The getters for dir,
 * file name, URL, headers, task id and background read from the stored request.
 */
package com.http.lib.download;

import java.util.Map;

public class DownloadTaskInfo {

    /**
     * State codes; a new task starts at CREATE. DownloadObserverManager maps each code to a
     * callback and treats ERROR and any unknown value alike, while DownloadTask's write loop keeps
     * running only while the state is LOADING.
     */
    public static final int DOWNLOAD_STATE_CREATE = 1;
    public static final int DOWNLOAD_STATE_READY = 2;
    public static final int DOWNLOAD_STATE_LOADING = 3;
    public static final int DOWNLOAD_STATE_PAUSE = 4;
    public static final int DOWNLOAD_STATE_FINISH = 5;
    public static final int DOWNLOAD_STATE_ERROR = 6;
    public static final int DOWNLOAD_STATE_CANCEL = 7;

    /**
     * 请求信息
     */
    public DownloadRequest mRequest;

    /**
     * 文件总的大小
     */
    public long mTotalSize;

    /**
     * 加载的总大小
     */
    public long mLoadedSize;

    /**
     * 下载进度
     */
    public int mDownloadProgress;

    /**
     * 下载速度
     */
    public float mDownloadSpeed;

    /**
     * 下载状态
     */
    public int mDownloadState = DOWNLOAD_STATE_CREATE;

    /**
     * 是否删除已下载的文件
     */
    public boolean mIsDeleteFile;

    /**
     * 任务提示信息
     */
    public String mDownloadHintMsg;

    public DownloadTaskInfo(DownloadRequest request) {
        // Keeps the result of request.clone() rather than the caller's object, and all request
        // getters read from it.
        mRequest = request.clone();
    }

    public String getDir() {
        return mRequest.filePath;
    }

    public String getDownloadHintMsg() {
        return mDownloadHintMsg;
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public float getDownloadSpeed() {
        return mDownloadSpeed;
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public String getFileName() {
        return mRequest.fileName;
    }

    public Map<String, String> getHeaders() {
        return mRequest.headers;
    }

    public long getLoadedSize() {
        return mLoadedSize;
    }

    public long getTaskId() {
        return mRequest.taskId;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public String getUrl() {
        return mRequest.url;
    }

    public boolean isBackground() {
        return mRequest.isBackground;
    }

    /**
     * Read when a cancel is reported: true makes DownloadObserverManager delete the .temp file,
     * and false keeps it for a later resume.
     */
    public boolean isDeleteFile() {
        return mIsDeleteFile;
    }

    public void setDeleteFile(boolean deleteFile) {
        mIsDeleteFile = deleteFile;
    }

    public void setDownloadHintMsg(String downloadHintMsg) {
        this.mDownloadHintMsg = downloadHintMsg;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.mDownloadProgress = downloadProgress;
    }

    public void setDownloadSpeed(float downloadSpeed) {
        this.mDownloadSpeed = downloadSpeed;
    }

    public void setDownloadState(int downloadState) {
        this.mDownloadState = downloadState;
    }

    public void setLoadedSize(long loadedSize) {
        this.mLoadedSize = loadedSize;
    }

    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    @Override
    public String toString() {
        return "DownloadTaskInfo{" +
                "mRequest=" + mRequest +
                ", mTotalSize=" + mTotalSize +
                ", mLoadedSize=" + mLoadedSize +
                ", mDownloadProgress=" + mDownloadProgress +
                ", mDownloadSpeed=" + mDownloadSpeed +
                ", mDownloadState=" + mDownloadState +
                ", mDownloadHintMsg='" + mDownloadHintMsg + '\'' +
                '}';
    }

}
