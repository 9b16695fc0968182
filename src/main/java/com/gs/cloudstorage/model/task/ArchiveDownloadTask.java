/*
 * Downloads a zipped save archive and unpacks it into a local folder, replacing any folder already
 * there. run streams the response into a fixed archive.zip in the external cache. It then deletes
 * leftovers from earlier runs, renames the existing folder to a hidden backup name, and unzips
 * into the local path. If the unzip fails, it tries to put the backup back. Results reach the
 * caller through the callback: onStart first, then a success, failure or error call, followed by
 * onFinish.
 */
package com.gs.cloudstorage.model.task;

import com.base.commonlib.logger.Logger;
import com.base.trackingdata.Track;
import com.gs.base.utils.FileUtils;
import com.gs.cloudstorage.CSConfig;
import com.gs.cloudstorage.model.CSCallback;
import com.gs.cloudstorage.model.CSRespBase;
import com.gs.cloudstorage.model.request.ArchiveDownloadRequest;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.utils.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ArchiveDownloadTask implements Runnable {
    /**
     * This is the same cache path that ArchiveUploadTask zips into, and each download overwrites
     * it.
     */
    private final File TEMP_ARCHIVE_ZIP_FILE = new File(HttpClientUtils.getContext().getExternalCacheDir(), "archive.zip");
    private final String gameId, userId, accessToken, channelId;
    private final Map<String, String> ext;

    private final String archiveId;
    private final String gameVersion;
    private final String archiveLocalPath;

    private final CSCallback<Void> callback;

    public ArchiveDownloadTask(String gameId, String userId, String accessToken, String channelId,
                               Map<String, String> ext, String archiveId, String gameVersion, String archiveLocalPath,
                               CSCallback<Void> callback) {
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;

        this.archiveId = archiveId;
        this.gameVersion = gameVersion;
        this.archiveLocalPath = archiveLocalPath;

        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.onStart();

            // The archive is requested by archiveId, with "archive.zip" given as the file name.
            ArchiveDownloadRequest request = new ArchiveDownloadRequest(CSConfig.hosts, gameId, userId, accessToken, channelId,
                    ext, archiveId, "archive.zip", gameVersion);

            Call call = HttpConfig.getInstance().getHttpClient().newCall(request.generateRequest());

            Response response = null;
            ResponseBody body = null;
            try {
                response = call.execute();
                body = response.body();

                // A non-OK status is expected to carry a JSON error body. Its msg and code are
                // handed to onFailure, not onError.
                if (!HttpUtils.httpOk(response.code())) {
                    CSRespBase<Void> respBase = new Gson().fromJson(body == null ? "" : body.string(),
                            new TypeToken<CSRespBase<Void>>() {
                            }.getType());
                    callback.onFailure(respBase.getMsg(), respBase.getCode());
                    callback.onFinish();
                } else {
                    if (body == null) {
                        callback.onError(new HttpException(new Exception("content type error"), "network error"));
                        callback.onFinish();
                        return;
                    }

                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = body.byteStream();

                        fos = new FileOutputStream(TEMP_ARCHIVE_ZIP_FILE);

                        // Copies in 2 KB chunks until read returns -1. A read that returns 0 bytes
                        // simply loops again.
                        byte[] buf = new byte[2048];
                        int len;
                        while ((len = is.read(buf)) >= 0)
                            fos.write(buf, 0, len);
                    } catch (Exception e) {
                        Logger.e(e, "network error");

                        callback.onError(HttpException.handleException(e));
                        callback.onFinish();
                        return;
                    } finally {
                        // The streams are closed before the zip is used. An exception from close
                        // is not caught here, so it reaches the outer catch and is reported
                        // through onError.
                        if (fos != null)
                            fos.close();

                        if (is != null)
                            is.close();
                    }

                    // The sibling names are derived from the local path. For saves/slot1, the
                    // backup is saves/.slot1_cs_bak and the swap folder is saves/.slot1_cs_swap.
                    File archiveZipFile = new File(archiveLocalPath);
                    // Recorded before the rename, so the unzip-failure branch knows whether there
                    // is a backup to restore.
                    boolean originArchiveFileExisted = archiveZipFile.exists();
                    String originArchiveFileName = archiveZipFile.getName();
                    String parentPath = archiveZipFile.getParent();
                    String tmpArchiveName = "." + originArchiveFileName + "_cs_bak";
                    String swapArchiveName = "." + originArchiveFileName + "_cs_swap";

                    File tmpArchiveDir = new File(parentPath, tmpArchiveName);
                    File swapArchiveDir = new File(parentPath, swapArchiveName);
                    //delete leftovers of an earlier run
                    try {
                        // A failed cleanup is only reported to tracking; the task carries on with
                        // the rename.
                        if (tmpArchiveDir.exists())
                            FileUtils.traverseDelete(tmpArchiveDir);
                        if (swapArchiveDir.exists())
                            FileUtils.traverseDelete(swapArchiveDir);
                    } catch (Exception e) {
                        Map<String, String> extra = new HashMap<>();
                        extra.put("msg", "tmpArchive swapArchive delete Exception: " + e.getMessage());
                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task",
                                "process_failed_1", "1", extra);
                    }
                    //local -> tmp
                    try {
                        // If the rename fails, the local folder is left in place and the thrown
                        // exception is caught just below, which ends the task without unpacking.
                        if (archiveZipFile.exists()) {
                            // renameTo reports failure by returning false rather than throwing.
                            // The exception thrown here is then tracked a second time under the
                            // same event by the catch below, once with the fixed message and once
                            // with the exception text.
                            if (!archiveZipFile.renameTo(new File(parentPath, tmpArchiveName))) {
                                Map<String, String> extra = new HashMap<>();
                                extra.put("msg", "localArchive renameTo not success");
                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task",
                                        "process_failed_2", "1", extra);
                                throw new IllegalStateException("failed to backup archive");
                            }
                        }
                    } catch (Exception e) {
                        Map<String, String> extra = new HashMap<>();
                        extra.put("msg", "localArchive renameTo Exception: " + e.getMessage());
                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task",
                                "process_failed_2", "1", extra);

                        callback.onError(e);
                        callback.onFinish();
                        return;
                    }
                    //unzip -> local
                    try {
                        File localArchiveDir = new File(archiveLocalPath);
                        // mkdirs also creates missing parents. Its result is ignored, and unzip
                        // writes into the folder that results.
                        localArchiveDir.mkdirs();

                        FileUtils.unzip(TEMP_ARCHIVE_ZIP_FILE, localArchiveDir);
                    } catch (Exception e) {
                        Map<String, String> extra = new HashMap<>();
                        extra.put("msg", "localArchive unzip Exception: " + e.getMessage());
                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task",
                                "process_failed_3", "1", extra);
                        //restore for failed case
                        if (originArchiveFileExisted) {
                            // The half-unzipped folder is first moved to the swap name so that the
                            // backup can take back the original name. Neither rename result is
                            // checked, and the swap folder stays until the next run's cleanup.
                            File tmpArchiveDir2 = new File(parentPath, tmpArchiveName);
                            if (tmpArchiveDir2.exists()) {
                                File localArchiveDir2 = new File(archiveLocalPath);
                                if (localArchiveDir2.exists()) {
                                    localArchiveDir2.renameTo(new File(parentPath, swapArchiveName));
                                }
                                tmpArchiveDir2.renameTo(new File(parentPath, originArchiveFileName));
                            }
                        } else {
                            // No folder existed before, so the partial unzip is deleted and the
                            // path is left as it was.
                            File localArchiveDir3 = new File(archiveLocalPath);
                            if (localArchiveDir3.exists())
                                FileUtils.traverseDelete(localArchiveDir3);
                        }

                        callback.onError(e);
                        callback.onFinish();
                        return;
                    }

                    // The backup folder from the rename step is not removed on success; the
                    // cleanup at the start of the next run deletes it.
                    callback.onSuccess(null);
                    callback.onFinish();
                }
            } catch (Exception e) {
                // Catches anything not handled by the inner blocks, including network failures,
                // parsing errors on a non-OK reply, and stream close errors.
                callback.onError(HttpException.handleException(e));
                callback.onFinish();
            } finally {
                // Runs on every exit from the block above, including the early returns, so the
                // connection is released.
                if (body != null)
                    body.close();

                if (response != null)
                    response.close();
            }
        } catch (Exception e) {
            // Reached when onStart, building the request, or a callback inside the handlers
            // throws. The caller then gets a generic message in place of the cause.
            Logger.e(e, "failed to download");

            callback.onError(new Exception("failed to download"));
            callback.onFinish();
        }
    }
}
