/*
 * Zips a local save folder and uploads it together with the zip's MD5, reporting progress through
 * the callback. run works step by step: it checks the folder size, zips the folder into
 * archive.zip in the external cache, hashes the zip, and sends it with ArchiveUploadRequest. A
 * failing step calls onFailure or onError, then onFinish, and stops. On an OK status, the parsed
 * JSON reply goes to onSuccess unchanged, so a server error code inside it is left for the caller
 * to read.
 */
package com.gs.cloudstorage.model.task;

import com.base.commonlib.logger.Logger;
import com.gs.base.utils.FileUtils;
import com.gs.cloudstorage.CSConfig;
import com.gs.cloudstorage.model.CSCallback;
import com.gs.cloudstorage.model.CSRespBase;
import com.gs.cloudstorage.model.request.ArchiveUploadRequest;
import com.gs.cloudstorage.utils.TextUtils;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.utils.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ArchiveUploadTask implements Runnable {
    private final File TEMP_ARCHIVE_ZIP_FILE = new File(HttpClientUtils.getContext().getExternalCacheDir(), "archive.zip");
    /**
     * 10 << 20 is 10 × 1,048,576 = 10,485,760 bytes, or 10 MiB.
     */
    private final long MAX_FILE_SIZE_IN_BYTES = 10 << 20;
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private Map<String, String> ext;

    private String archiveDesc;
    private long archiveTime;

    private String gameVersion;

    private String archiveLocalPath;
    private String archiveSlot;

    private CSCallback<CSRespBase<Void>> callback;

    public ArchiveUploadTask(String gameId, String userId, String accessToken, String channelId, Map<String, String> ext,
                             String archiveDesc, long archiveTime, String gameVersion, String archiveLocalPath, String archiveSlot,
                             CSCallback<CSRespBase<Void>> callback) {
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;

        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;

        this.gameVersion = gameVersion;

        this.archiveLocalPath = archiveLocalPath;
        this.archiveSlot = archiveSlot;

        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.onStart();

            File archiveDir = new File(archiveLocalPath);

            //1. check if beyond 10M
            try {
                // The size is summed over every nesting level, since the depth limit is
                // Integer.MAX_VALUE. A folder of 10,485,761 bytes or more is reported through
                // onFailure with code -11001, not through onError.
                long archiveSize = FileUtils.dirSizeInDepth(archiveDir, Integer.MAX_VALUE);
                if (archiveSize > MAX_FILE_SIZE_IN_BYTES) {
                    callback.onFailure("no enough local space", "-11001");
                    callback.onFinish();
                    return;
                }
            } catch (Exception e) {
                callback.onError(e);
                callback.onFinish();
                return;
            }

            //2. do zip
            try {
                // Writes over the zip shared with the download task. Any exception is wrapped in
                // an IOException that keeps the cause's message.
                FileUtils.zip(archiveDir, TEMP_ARCHIVE_ZIP_FILE, false);
            } catch (Exception e) {
                callback.onError(new IOException("archive zip failed: " + e.getMessage()));
                callback.onFinish();
                return;
            }

            //3. calc md5 of zip
            String md5 = null;
            try {
                // Hashing errors are swallowed here. md5 then stays null, and the check below
                // reports it as "get zip md5 failed". Lowercasing keeps the hex form uniform
                // regardless of how the helper cases its letters.
                md5 = TextUtils.byteArrayToHexString(FileUtils.hash(MessageDigest.getInstance("MD5"), TEMP_ARCHIVE_ZIP_FILE));
                md5 = md5.toLowerCase();
            } catch (Exception e) {
                //no throwing
            }

            if (md5 == null || md5.isEmpty()) {
                callback.onError(new IOException("get zip md5 failed"));
                callback.onFinish();
                return;
            }

            //4. upload zip
            {
                // The size sent is the zip's length in bytes, not the folder size checked in step
                // 1. The file name is fixed to "archive.zip".
                ArchiveUploadRequest request = new ArchiveUploadRequest(CSConfig.hosts, gameId, userId, accessToken, channelId,
                        ext, "archive.zip", archiveDesc, archiveTime, TEMP_ARCHIVE_ZIP_FILE.length(), archiveSlot,
                        gameVersion, TEMP_ARCHIVE_ZIP_FILE, md5);
                Call call = HttpConfig.getInstance().getHttpClient().newCall(request.generateRequest());

                Response response = null;
                ResponseBody body = null;
                try {
                    response = call.execute();
                    body = response.body();

                    int stateCode = response.code();
                    // Unlike the download task, a non-OK reply is not parsed for a server message;
                    // only the status code goes into the error.
                    if (!HttpUtils.httpOk(stateCode)) {
                        callback.onError(new HttpException(new Throwable("state code error:" + stateCode), "network error"));
                        callback.onFinish();
                        return;
                    }

                    if (body == null) {
                        callback.onError(new HttpException(new Throwable("content type error"), "network error"));
                        callback.onFinish();
                        return;
                    }

                    // body.string() reads the whole reply into memory before Gson maps it onto
                    // CSRespBase.
                    CSRespBase<Void> respBase = new Gson().fromJson(body.string(),
                            new TypeToken<CSRespBase<Void>>() {
                            }.getType());
                    callback.onSuccess(respBase);
                    callback.onFinish();
                } catch (Exception e) {
                    Logger.e(e, "network error");

                    callback.onError(HttpException.handleException(e));
                    callback.onFinish();
                } finally {
                    // Runs on every exit from the try, including both early returns, so the
                    // connection is released.
                    if (body != null)
                        body.close();

                    if (response != null)
                        response.close();
                }
            }
        } catch (Exception e) {
            // Reached when onStart or building the request throws, among other cases. The caller
            // gets a generic message, and the cause goes only to the log.
            Logger.e(e, "failed to upload");

            callback.onError(new Exception("failed to upload"));
            callback.onFinish();
        }
    }
}
