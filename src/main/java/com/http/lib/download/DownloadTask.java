/*
 * Downloads one URL into a file with resume support, as a Runnable run on a pool thread. run
 * reports a finish at once when the final file already exists. Otherwise initDownloadTask picks up
 * an earlier .temp file or creates a fresh one, initTotalSize sends the request and learns the
 * full size, and startDownloadTask streams the body into the .temp.<taskId> file while another
 * thread may change the state to stop the loop. Outcomes end in returnFinish, returnError,
 * returnCancel or a pause notification, each setting state on the shared DownloadTaskInfo and
 * posting through DownloadObserverManager.
 */
package com.http.lib.download;

import android.text.TextUtils;

import com.http.lib.config.HttpConfig;
import com.http.lib.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask implements Runnable {

    /**
     * 块的大小
     */
    public static final int BUFFER_SIZE = 4 * 1024 * 1024;

    /**
     * 临时下载后缀文件
     */
    public static final String FILE_SUFFIX_TEMP = ".temp";

    /**
     * 每次通知的时间间隔
     */
    public static final long SPACE_TIME = 1000L;

    /**
     * 响应结果
     */
    public Response mResponse;

    /**
     * 下载任务信息
     */
    public DownloadTaskInfo mDownloadTaskInfo;

    /**
     * 临时文件
     */
    public File mTempFile;

    /**
     * 下载的中的临时文件
     */
    public File mDownloadingTempFile;

    /**
     * 下载完成的文件
     */
    public File mDownloadedFile;

    /**
     * 最后获取到进度的时间
     */
    public long mLastTime = -1;

    /**
     * Loaded size at the last progress post. Together with mLastTime it gives the bytes moved
     * since then for the speed figure; it is -1 until the first post.
     */
    public long mLastLength = -1;

    public DownloadTask(DownloadTaskInfo info) {
        mDownloadTaskInfo = info;
        // With fileName "a.apk" and taskId 7 in directory D, D/a.apk.temp holds a stopped download
        // between runs, D/a.apk.temp.7 is written while running, and D/a.apk is the result.
        mTempFile = new File(mDownloadTaskInfo.getDir(), mDownloadTaskInfo.getFileName() + FILE_SUFFIX_TEMP);
        mDownloadingTempFile = new File(mDownloadTaskInfo.getDir(), mDownloadTaskInfo.getFileName() + FILE_SUFFIX_TEMP + "." + mDownloadTaskInfo.getTaskId());
        mDownloadedFile = new File(mDownloadTaskInfo.getDir(), mDownloadTaskInfo.getFileName());
    }

    /**
     * Only existence is checked, not size, so any file already at the final path counts as done
     * and no request is made.
     */
    private boolean checkoutDownloadCompleted() {
        return mDownloadedFile.exists();
    }

    /**
     * 执行请求并获取响应
     */
    private Response getResponse(boolean canResume) {
        // Builds a GET carrying the task's headers, skipping any header whose value is empty. It
        // returns null when execute throws, so callers treat a network failure like a missing
        // response.
        Request.Builder builder = new Request.Builder().get().url(mDownloadTaskInfo.getUrl());
        Map<String, String> headers = mDownloadTaskInfo.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                builder.addHeader(key, value);
            }
        }
        if (canResume) {
            // Asks only for bytes from the loaded offset on; for example, 4,000 loaded gives
            // "bytes=4000-", and 0 loaded asks for the whole body.
            builder.addHeader("Range", "bytes=" + mDownloadTaskInfo.getLoadedSize() + "-");
        }
        Call call = HttpConfig.getInstance().getHttpClient().newCall(builder.build());
        Response response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns -1 for unknown: no response, an unsuccessful code, or a missing or non-numeric
     * Content-Length header.
     */
    private long getTotalSize(Response response) {
        if (response == null) {
            return -1;
        }
        if (response.isSuccessful()) {
            String contentLength = response.header("Content-Length");
            if (!TextUtils.isEmpty(contentLength)) {
                try {
                    return Long.parseLong(contentLength);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * 初始化下载相关参数
     */
    private boolean initDownloadTask() {
        // A leftover .temp file is resumed: its length becomes the start offset, and it is renamed
        // to the per-task name for the duration of the run. If the rename fails, the code falls
        // through and starts over from 0.
        if (mTempFile.exists()) {
            mDownloadTaskInfo.setLoadedSize(mTempFile.length());
            if (mTempFile.renameTo(mDownloadingTempFile)) {
                return true;
            }
        }
        mDownloadTaskInfo.setLoadedSize(0);
        if (!FileUtils.createFile(mDownloadTaskInfo.getDir(), mDownloadTaskInfo.getFileName()
                + FILE_SUFFIX_TEMP + "." + mDownloadTaskInfo.getTaskId())) {
            returnError("create downloading temp file error!");
            return false;
        }
        return true;
    }

    private boolean initTotalSize() {
        mResponse = getResponse(true);
        String errorMsg;
        // On failure, processError closes the response and renames the per-task file back to .temp
        // so its bytes survive for a later try.
        if (mResponse == null || !mResponse.isSuccessful() || mResponse.body() == null) {
            errorMsg = "response is null or response is not success";
        } else {
            // Only a 206 reply holds just the remaining bytes. Any other success code carries the
            // body from byte 0, so the offset is reset and the loop writes from the file's start.
            if (mDownloadTaskInfo.getLoadedSize() > 0 && mResponse.code() != 206) {
                // 服务器未按 Range 返回部分内容，从头开始下载
                mDownloadTaskInfo.setLoadedSize(0);
            }
            long totalSize = -1;
            // On a 206, Content-Length counts only the remaining bytes, so a second GET without
            // Range is made just for its header and closed at once. For example, a 10,000-byte
            // file with 4,000 loaded gets a 206 of length 6,000, while the second request reports
            // 10,000, which is the bound the write loop needs since it counts from 4,000.
            if (mDownloadTaskInfo.getLoadedSize() > 0) {
                Response response = getResponse(false);
                totalSize = getTotalSize(response);
                if (response != null) {
                    response.close();
                }
            } else {
                totalSize = getTotalSize(mResponse);
            }
            if (totalSize == -1) {
                mResponse.close();
                errorMsg = "total size is -1";
            } else {
                // mResponse stays open from here, and startDownloadTask reads its body.
                mDownloadTaskInfo.setTotalSize(totalSize);
                return true;
            }
        }
        processError(errorMsg);
        return false;
    }

    private void processCancel() {
        processUnsuccessful(null, DownloadTaskInfo.DOWNLOAD_STATE_CANCEL);
    }

    /**
     * 处理结果
     */
    private void processDownloadResult() {
        // Bytes written must equal the total exactly; apart from a pause, any short or long
        // transfer is an error and the partial file is deleted.
        if (mDownloadTaskInfo.getDownloadState() == DownloadTaskInfo.DOWNLOAD_STATE_CANCEL) {
            // 停止或者取消
            processCancel();
        } else if (mDownloadTaskInfo.getLoadedSize() == mDownloadTaskInfo.getTotalSize()) {
            // 成功
            if (!mDownloadingTempFile.renameTo(mDownloadedFile)) {
                mDownloadingTempFile.delete();
            }
            returnFinish();
        } else if (mDownloadTaskInfo.getDownloadState() != DownloadTaskInfo.DOWNLOAD_STATE_LOADING) {
            // 暂停：保留临时文件以便续传
            if (!mDownloadingTempFile.renameTo(mTempFile)) {
                mDownloadingTempFile.delete();
            }
            // The state set from outside is reported as it stands. The bytes now sit under the
            // .temp name, where initDownloadTask looks on the next run.
            DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
        } else {
            mDownloadingTempFile.delete();
            returnError("downloaded size error! loadedSize=" + mDownloadTaskInfo.getLoadedSize() + "; totalSize=" + mDownloadTaskInfo.getTotalSize());
        }
    }

    private void processError(String errorMsg) {
        processUnsuccessful(errorMsg, DownloadTaskInfo.DOWNLOAD_STATE_ERROR);
    }

    /**
     * Shared end path for error and cancel. The open response is closed and cleared, and the
     * partial file goes back to the .temp name so its bytes stay for resuming. The state argument
     * only chooses which return method runs.
     */
    private void processUnsuccessful(String errorMsg, int state) {
        if (mResponse != null) {
            mResponse.close();
            mResponse = null;
        }
        if (!mDownloadingTempFile.renameTo(mTempFile)) {
            mDownloadingTempFile.delete();
        }
        if (state == DownloadTaskInfo.DOWNLOAD_STATE_ERROR) {
            returnError(errorMsg);
        } else {
            returnCancel();
        }
    }

    /**
     * Each return method sets the state before calling notifyObservers, because that call captures
     * the state to decide which callback is posted.
     */
    private void returnCancel() {
        mDownloadTaskInfo.setDownloadState(DownloadTaskInfo.DOWNLOAD_STATE_CANCEL);
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    private void returnError(String errorMsg) {
        mDownloadTaskInfo.setDownloadHintMsg(errorMsg);
        mDownloadTaskInfo.setDownloadState(DownloadTaskInfo.DOWNLOAD_STATE_ERROR);
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    private void returnFinish() {
        mDownloadTaskInfo.setDownloadState(DownloadTaskInfo.DOWNLOAD_STATE_FINISH);
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    /**
     * Limits progress posts to one per SPACE_TIME (1000 ms). mLastTime starts at -1, so the first
     * call passes and reports speed 0. Later calls divide the bytes gained by elapsed milliseconds
     * / 1000; for example, 5,000,000 to 7,000,000 bytes over 1,000 ms gives 2,000,000.
     */
    private void returnProgress() {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - mLastTime) < SPACE_TIME) {
            return;
        }
        if (mLastTime > 0) {
            float space = (System.currentTimeMillis() - mLastTime) / 1000;
            float speed = (mDownloadTaskInfo.getLoadedSize() - mLastLength) / space;
            mDownloadTaskInfo.setDownloadSpeed(speed);
        } else {
            mDownloadTaskInfo.setDownloadSpeed(0);
        }
        mLastTime = System.currentTimeMillis();
        mLastLength = mDownloadTaskInfo.getLoadedSize();
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());
    }

    private void startDownloadTask() {
        InputStream inputStream = mResponse.body().byteStream();
        if (inputStream == null) {
            processError("byte stream is null");
            return;
        }
        // Posts the current state once before any bytes are written.
        DownloadObserverManager.getInstance().notifyObservers(mDownloadTaskInfo.getTaskId());

        boolean hasIOException = false;
        RandomAccessFile randomFile = null;
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            // Mode "rwd" writes file content to storage synchronously, so the loaded size recorded
            // after each write matches what a later resume finds on disk.
            randomFile = new RandomAccessFile(mDownloadingTempFile, "rwd");
            long fileSize = mDownloadTaskInfo.getLoadedSize();
            // Writing continues after the bytes already in the file; the offset is 0 for a fresh
            // download.
            randomFile.seek(fileSize);
            while (fileSize < mDownloadTaskInfo.getTotalSize()) {
                int length = bis.read(buffer, 0, BUFFER_SIZE);
                if (length == -1) {
                    // 读取完了
                    break;
                }
                // The state is checked after the read and before the write. A chunk read after a
                // pause or cancel is dropped, and the loaded size still equals the bytes in the
                // file.
                if (mDownloadTaskInfo.getDownloadState() != DownloadTaskInfo.DOWNLOAD_STATE_LOADING) {
                    // 停止或者取消
                    break;
                }
                randomFile.write(buffer, 0, length);
                fileSize += length;

                mDownloadTaskInfo.setLoadedSize(fileSize);

                returnProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasIOException = true;
            // The flag makes the finally block skip processDownloadResult, because processError
            // has already moved the file and reported.
            processError("IO: " + e.getMessage());
        } finally {
            try {
                if (randomFile != null) {
                    randomFile.close();
                }
                inputStream.close();
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A close failure is reported only when nothing was reported before, so observers
                // get one error per run.
                if (!hasIOException) {
                    processError("close io error: " + e.getMessage());
                }
                hasIOException = true;
            }
            if (!hasIOException) {
                processDownloadResult();
            }
        }
    }

    public DownloadTaskInfo getTaskInfo() {
        return mDownloadTaskInfo;
    }

    public File getTempFile() {
        return mTempFile;
    }

    @Override
    public void run() {
        // 检查文件是否已经下载
        if (checkoutDownloadCompleted()) {
            returnFinish();
            return;
        }
        // initDownloadTask and initTotalSize report their own errors, so run only stops.
        if (!initDownloadTask()) {
            return;
        }
        if (!initTotalSize()) {
            return;
        }
        startDownloadTask();
    }

}
