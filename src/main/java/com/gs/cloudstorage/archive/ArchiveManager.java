/*
 * Runs the cloud-save workflow for one game account: it fetches remote configuration, registers
 * the user, uploads, downloads, lists and deletes archives, and measures the local archive folder.
 * Each operation reads its identity and host values from the static CSConfig at the moment it is
 * called. init, and any request whose host line switches, can rewrite CSConfig's hosts, and init
 * can also set probePath. Request-based methods parse the body with Gson into CSRespBase and treat
 * code "0000" as success (register also accepts "4103"). Task-based methods run on
 * RealTimeThreadPool and re-post every callback through the HTTP client's delivery. Most lifecycle
 * steps are also reported to Track under a "<method>_<phase>" event name.
 */
package com.gs.cloudstorage.archive;

import com.base.commonlib.logger.Logger;
import com.base.commonlib.utils.RealTimeThreadPool;
import com.base.trackingdata.Track;
import com.gs.base.utils.FileUtils;
import com.gs.cloudstorage.CSConfig;
import com.gs.cloudstorage.model.ArchiveConfig;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CSCallback;
import com.gs.cloudstorage.model.CSRespBase;
import com.gs.cloudstorage.model.request.ArchiveConfigRequest;
import com.gs.cloudstorage.model.request.ArchiveDeleteRequest;
import com.gs.cloudstorage.model.request.ArchiveListRequest;
import com.gs.cloudstorage.model.request.ArchiveRegisterRequest;
import com.gs.cloudstorage.model.task.ArchiveDownloadTask;
import com.gs.cloudstorage.model.task.ArchiveUploadTask;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Process-wide singleton. Its only instance state is localFilePath, which getLocalArchiveSize
 * reads; hosts, ids and tokens live in CSConfig statics that other code also reads and writes.
 */
public class ArchiveManager implements IArchiveManager {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ArchiveManager instance;
    /**
     * Root directory that getLocalArchiveSize measures. It stays null until setLocalFilePath is
     * called. With a null value, new File(null) throws NullPointerException, which
     * getLocalArchiveSize catches and reports through onError.
     */
    private String localFilePath;

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free. The
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ArchiveManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveManager.class) {
                if (instance == null) {
                    instance = new ArchiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches remote configuration for CSConfig.gameId from the current CSConfig.hosts and applies
     * it to CSConfig. The request is built from the hosts as they are at call time, so requests
     * started before this one succeeds still use the old list. Each StringCallback phase is
     * forwarded to the caller's callback, which may be null, and is tracked under an init_ event.
     */
    @Override
    public void init(final CSCallback<Void> callback) {
        new ArchiveConfigRequest(CSConfig.hosts, CSConfig.gameId).execute(new StringCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","init_onStart","ArchiveManager","1",null);
            }

            @Override
            public void onSuccess(Request request, String response) {
                CSRespBase<JsonObject> res;
                try {
                    // The anonymous TypeToken subclass captures the full generic type
                    // CSRespBase<JsonObject>, so Gson builds data as a JsonObject. A malformed
                    // body throws here and is reported through onError via
                    // HttpException.handleException, before any code check runs.
                    Type type = new TypeToken<CSRespBase<JsonObject>>() {
                    }.getType();
                    res = (CSRespBase<JsonObject>) new Gson().fromJson(response, type);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }
                    Map<String,String> map = new HashMap<>();
                    map.put("msg",e.getMessage());
                    Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","init_onError","ArchiveManager","1",map);
                    return;
                }

                // Gson yields null for an empty body. This case is turned into an
                // IllegalStateException error rather than treated as success or failure.
                if (res == null) {
                    if (callback != null) {
                        Map<String,String> map = new HashMap<>();
                        map.put("msg","resp is null");
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","init_onError","ArchiveManager","1",map);
                        callback.onError(new IllegalStateException("network error"));
                    }
                    return;
                }

                // Success needs both code "0000" and a non-null data object. A "0000" response
                // with null data falls to the else branch and reaches onFailure with the server's
                // msg and code.
                if ("0000".equals(res.getCode()) && res.getData() != null) {
                    JsonArray asJsonArray = res.getData().getAsJsonArray("configItems");
                    // A missing or empty configItems array skips the update loop but still counts
                    // as success, leaving CSConfig as it was.
                    if (!(asJsonArray == null || asJsonArray.isEmpty())) {
                        // Each config item is matched by its key. "domain" values replace the
                        // hosts. For "ping", the first value
                        // becomes CSConfig.probePath, so with values ["a", "b"] only "a" is kept.
                        // An empty value list leaves the previous probePath untouched. Items with
                        // other keys are ignored.
                        for (ArchiveConfig config : ((List<ArchiveConfig>) new Gson().fromJson(asJsonArray, new TypeToken<List<ArchiveConfig>>() {
                        }.getType()))) {
                            if ("domain".equals(config.getKey())) {
                                if (!config.getValues().isEmpty()) {
                                    CSConfig.resetHosts(config.getValues());
                                }
                            } else if ("ping".equals(config.getKey())) {
                                if (!config.getValues().isEmpty()) {
                                    CSConfig.probePath = config.getValues().get(0);
                                }
                            }
                        }
                    }
                    // The caller's onSuccess carries no data. The applied configuration is visible
                    // only through CSConfig afterwards.
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","init_onSuccess","ArchiveManager","1",null);
                } else {
                    if (callback != null) {
                        callback.onFailure(res.getMsg(), res.getCode());
                    }
                    Map<String,String> map = new HashMap<>();
                    map.put("code",res.getCode());
                    map.put("msg",res.getMsg());
                    Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","init_onFailure","ArchiveManager","1",map);
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                Map<String,String> map = new HashMap<>();
                map.put("msg",e.getMessage());
                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","init_onError","ArchiveManager","1",map);
            }

            // Called when the HTTP layer changes host line. Only the SWITCHED state writes the new
            // list into CSConfig, so the next request built by any method here starts from the
            // switched hosts. Other states are ignored.
            @Override
            public void switchLines(List<String> hosts, SwitchState state) {
                if (state == SwitchState.SWITCHED) {
                    CSConfig.resetHosts(hosts);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","init_onFinish","ArchiveManager","1",null);
            }
        });
    }

    /**
     * Registers the current CSConfig user (uid, accessToken, channelId, ext) for CSConfig.gameId.
     * Two response codes count as success, so the caller cannot tell from onSuccess which one the
     * server returned.
     */
    @Override
    public void register(final CSCallback<Void> callback) {
        new ArchiveRegisterRequest(CSConfig.hosts, CSConfig.gameId, CSConfig.uid,
                CSConfig.accessToken, CSConfig.channelId, CSConfig.ext)
                .execute(new StringCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                        Logger.d("ArchiveManager register onStart");
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","register_onStart","ArchiveManager","1",null);
                    }

                    @Override
                    public void onSuccess(Request request, String response) {
                        CSRespBase<Void> res;
                        try {
                            // The data type is Void, so only code and msg are read from the body.
                            // A body that fails to parse goes to onError, and the code switch
                            // below is skipped.
                            res = new Gson().fromJson(response, new TypeToken<CSRespBase<Void>>() {
                            }.getType());
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(HttpException.handleException(e));
                            }
                            Map<String,String> map = new HashMap<>();
                            map.put("msg",e.getMessage());
                            Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","register_onError","ArchiveManager","1",map);
                            return;
                        }

                        if (res == null) {
                            if (callback != null) {
                                Map<String,String> map = new HashMap<>();
                                map.put("msg","resp is null");
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","register_onError","ArchiveManager","1",map);
                                callback.onError(new IllegalStateException("network error"));
                            }
                            return;
                        }

                        // A switch on a String compares with equals. "0000" and "4103" fall
                        // through to the same success branch, and any other code goes to onFailure
                        // with the server's message and code.
                        switch (res.getCode()) {
                            case "0000":
                            case "4103":
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","register_onSuccess","ArchiveManager","1",null);
                                break;
                            default:
                                if (callback != null) {
                                    callback.onFailure(res.getMsg(), res.getCode());
                                }
                                Map<String,String> map = new HashMap<>();
                                map.put("code",res.getCode());
                                map.put("msg",res.getMsg());
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","register_onFailure","ArchiveManager","1",map);
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        Map<String,String> map = new HashMap<>();
                        map.put("msg",e.getMessage());
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","register_onError","ArchiveManager","1",map);
                    }

                    // Same host-switch handling as in init: only SWITCHED updates CSConfig.hosts
                    // for later requests.
                    @Override
                    public void switchLines(List<String> hosts, SwitchState state) {
                        if (state == SwitchState.SWITCHED) {
                            CSConfig.resetHosts(hosts);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onFinish();
                        }
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","register_onFinish","ArchiveManager","1",null);
                    }
                });
    }

    /**
     * Queues an ArchiveUploadTask on RealTimeThreadPool and returns at once. path, timestamp,
     * fileMd5 and archiveName pass to the task unchanged, together with CSConfig identity values
     * and gameVersion read at call time. The task reports through an inner CSCallback, and each of
     * its methods re-posts to the caller's callback via the HTTP client's delivery, so the caller
     * is never invoked directly from the pool thread.
     */
    @Override
    public void uploadArchive(String archiveName, String path, long timestamp, String fileMd5, final CSCallback<Void> callback) {
        RealTimeThreadPool.getInstance().execute(
                new ArchiveUploadTask(CSConfig.gameId, CSConfig.uid, CSConfig.accessToken,
                        CSConfig.channelId, CSConfig.ext, path, timestamp,
                        CSConfig.gameVersion, archiveName, fileMd5, new CSCallback<CSRespBase<Void>>() {
                    @Override
                    public void onStart() {
                        // Posting, instead of calling directly, moves the caller's callback and
                        // the Track report off the pool thread and onto whatever thread the
                        // delivery runs.
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onStart();
                                }
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","uploadArchive_onStart","ArchiveManager","1",null);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final CSRespBase<Void> data) {
                        // The task hands back the whole response, so success is decided here. Code
                        // "0000" maps to onSuccess(null); any other code, null included, maps to
                        // onFailure with the response's msg and code. The response is declared
                        // final so the posted Runnable can read it.
                        if ("0000".equals(data.getCode())) {
                            HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(null);
                                    }
                                    Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","uploadArchive_onSuccess","ArchiveManager","1",null);
                                }
                            });
                        } else {
                            HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(data.getMsg(), data.getCode());
                                    }
                                    Map<String,String> map = new HashMap<>();
                                    map.put("code",data.getCode());
                                    map.put("msg",data.getMsg());
                                    Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","uploadArchive_onFailure","ArchiveManager","1",map);
                                }
                            });
                        }
                    }

                    // Failures that the task reports directly, rather than as a response object,
                    // arrive here with their own msg and code. They are tracked under the same
                    // uploadArchive_onFailure event as a non-"0000" response.
                    @Override
                    public void onFailure(final String msg, final String code) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(msg, code);
                                }
                                Map<String,String> map = new HashMap<>();
                                map.put("code",code);
                                map.put("msg",msg);
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","uploadArchive_onFailure","ArchiveManager","1",map);
                            }
                        });
                    }

                    // e is final so the posted Runnable can capture it. The tracked msg is null
                    // when the throwable has no message, and HashMap accepts that.
                    @Override
                    public void onError(final Throwable e) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(e);
                                }
                                Map<String,String> map = new HashMap<>();
                                map.put("msg",e.getMessage());
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","uploadArchive_onError","ArchiveManager","1",map);
                            }
                        });
                    }

                    // onFinish is posted as its own Runnable, just like the result, and is not
                    // folded into the success or failure post.
                    @Override
                    public void onFinish() {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFinish();
                                }
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","uploadArchive_onFinish","ArchiveManager","1",null);
                            }
                        });
                    }
                }));
    }

    /**
     * Queues an ArchiveDownloadTask on RealTimeThreadPool with archiveName, a String timestamp
     * (uploadArchive takes a long) and CSConfig identity values read at call time. The task's
     * result type is Void, so there is no response code to inspect here. The task decides success
     * itself, and each phase is re-posted through the HTTP client's delivery and tracked under a
     * downloadArchive_ event.
     */
    @Override
    public void downloadArchive(String archiveName, String timestamp, final CSCallback<Void> callback) {
        RealTimeThreadPool.getInstance().execute(
                new ArchiveDownloadTask(CSConfig.gameId, CSConfig.uid, CSConfig.accessToken,
                        CSConfig.channelId, CSConfig.ext, archiveName, CSConfig.gameVersion, timestamp, new CSCallback<Void>() {
                    @Override
                    public void onStart() {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onStart();
                                }
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","downloadArchive_onStart","ArchiveManager","1",null);
                            }
                        });
                    }

                    // The Void argument is ignored and onSuccess(null) is forwarded, because the
                    // task's result carries nothing.
                    @Override
                    public void onSuccess(Void data) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","downloadArchive_onSuccess","ArchiveManager","1",null);
                            }
                        });
                    }

                    // msg and code come straight from the task and are passed on unchanged, in the
                    // same order, to the caller and the Track map.
                    @Override
                    public void onFailure(final String msg, final String code) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(msg, code);
                                }
                                Map<String,String> map = new HashMap<>();
                                map.put("code",code);
                                map.put("msg",msg);
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","downloadArchive_onFailure","ArchiveManager","1",map);
                            }
                        });
                    }

                    // e is final so the posted Runnable can capture it. e.getMessage() may be
                    // null, and the Track map stores it as is.
                    @Override
                    public void onError(final Throwable e) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(e);
                                }
                                Map<String,String> map = new HashMap<>();
                                map.put("msg",e.getMessage());
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","downloadArchive_onError","ArchiveManager","1",map);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFinish();
                                }
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","downloadArchive_onFinish","ArchiveManager","1",null);
                            }
                        });

                    }
                }));
    }

    /**
     * Deletes the archive identified by archiveId using the current CSConfig hosts, identity and
     * gameVersion. The file name argument is the constant "archive.zip" on every call; only
     * archiveId varies between deletions.
     */
    @Override
    public void deleteArchive(String archiveId, final CSCallback<Void> callback) {
        new ArchiveDeleteRequest(CSConfig.hosts, CSConfig.gameId, CSConfig.uid,
                CSConfig.accessToken, CSConfig.channelId, CSConfig.ext,
                archiveId, "archive.zip", CSConfig.gameVersion)
                .execute(new StringCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","deleteArchive_onStart","ArchiveManager","1",null);
                    }

                    @Override
                    public void onSuccess(Request request, String response) {
                        CSRespBase<Void> res;
                        try {
                            res = new Gson().fromJson(response, new TypeToken<CSRespBase<Void>>() {
                            }.getType());
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(HttpException.handleException(e));
                            }
                            Map<String,String> map = new HashMap<>();
                            map.put("msg",e.getMessage());
                            Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","deleteArchive_onError","ArchiveManager","1",map);
                            return;
                        }

                        // An empty body goes straight to onError with an IllegalStateException. No
                        // Track event is sent for this case here.
                        if (res == null) {
                            if (callback != null) {
                                callback.onError(new IllegalStateException("network error"));
                            }
                            return;
                        }

                        // Only code "0000" counts as success. The data is typed Void, so nothing
                        // else is read from the body.
                        if ("0000".equals(res.getCode())) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                            Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","deleteArchive_onSuccess","ArchiveManager","1",null);
                        } else {
                            if (callback != null) {
                                callback.onFailure(res.getMsg(), res.getCode());
                            }
                            Map<String,String> map = new HashMap<>();
                            map.put("code",res.getCode());
                            map.put("msg",res.getMsg());
                            Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","deleteArchive_onFailure","ArchiveManager","1",map);
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        Map<String,String> map = new HashMap<>();
                        map.put("msg",e.getMessage());
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","deleteArchive_onError","ArchiveManager","1",map);
                    }

                    // Same host-switch handling as the other request methods: only SWITCHED
                    // rewrites CSConfig.hosts.
                    @Override
                    public void switchLines(List<String> hosts, SwitchState state) {
                        if (state == SwitchState.SWITCHED) {
                            CSConfig.resetHosts(hosts);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onFinish();
                        }
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","deleteArchive_onFinish","ArchiveManager","1",null);
                    }
                });
    }

    /**
     * Lists the remote archives for the current CSConfig user and gameVersion. It hands them to
     * the caller as a List<ArchiveInfo> parsed from the "files" array inside the response data.
     */
    @Override
    public void fetchRemoteArchiveInfo(final CSCallback<List<ArchiveInfo>> callback) {
        new ArchiveListRequest(CSConfig.hosts, CSConfig.gameId, CSConfig.uid,
                CSConfig.accessToken, CSConfig.channelId, CSConfig.ext, CSConfig.gameVersion)
                .execute(new StringCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","fetchRemoteArchiveInfo_onStart","ArchiveManager","1",null);
                    }

                    @Override
                    public void onSuccess(Request request, String response) {
                        // The data is parsed as a raw JsonObject first, so the files array can be
                        // checked before it is converted into ArchiveInfo objects.
                        CSRespBase<JsonObject> res;
                        try {
                            res = new Gson().fromJson(response, new TypeToken<CSRespBase<JsonObject>>() {
                            }.getType());
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(HttpException.handleException(e));
                            }
                            Map<String,String> map = new HashMap<>();
                            map.put("msg",e.getMessage());
                            Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","fetchRemoteArchiveInfo_onError","ArchiveManager","1",map);
                            return;
                        }

                        if (res == null) {
                            if (callback != null) {
                                Map<String,String> map = new HashMap<>();
                                map.put("msg","resp is null");
                                Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","fetchRemoteArchiveInfo_onError","ArchiveManager","1",map);
                                callback.onError(new IllegalStateException("network error"));
                            }
                            return;
                        }

                        // Success needs code "0000" plus a data object. Otherwise onFailure gets
                        // the server's msg and code; for a "0000" response with null data, that
                        // means code "0000" itself.
                        if ("0000".equals(res.getCode()) && res.getData() != null) {
                            JsonArray files = res.getData().getAsJsonArray("files");
                            // The list is delivered only when files holds at least two elements.
                            // With zero or one element, or no files key, the caller gets an
                            // IllegalStateException through onError. Two or more elements are all
                            // parsed, so a three-element array yields a three-item list.
                            if (files != null && files.size() >= 2) {
                                List<ArchiveInfo> list = new Gson().fromJson(
                                        files, new TypeToken<List<ArchiveInfo>>() {
                                        }.getType());
                                if (callback != null) {
                                    callback.onSuccess(list);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(new IllegalStateException("result must has two element"));
                                }
                            }
                            // This event is sent after both inner branches, so it records a "0000"
                            // response with data, not necessarily a delivered list.
                            Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","fetchRemoteArchiveInfo_onSuccess","ArchiveManager","1",null);
                        } else {
                            if (callback != null) {
                                callback.onFailure(res.getMsg(), res.getCode());
                            }
                            Map<String,String> map = new HashMap<>();
                            map.put("code",res.getCode());
                            map.put("msg",res.getMsg());
                            Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","fetchRemoteArchiveInfo_onFailure","ArchiveManager","1",map);
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        Map<String,String> map = new HashMap<>();
                        map.put("msg",e.getMessage());
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","fetchRemoteArchiveInfo_onError","ArchiveManager","1",map);
                    }

                    // Same host-switch handling: a SWITCHED state rewrites CSConfig.hosts for
                    // every later request from this class.
                    @Override
                    public void switchLines(List<String> hosts, SwitchState state) {
                        if (state == SwitchState.SWITCHED) {
                            CSConfig.resetHosts(hosts);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onFinish();
                        }
                        Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","fetchRemoteArchiveInfo_onFinish","ArchiveManager","1",null);
                    }
                });
    }

    /**
     * Computes the size of the directory at localFilePath on RealTimeThreadPool and reports it
     * through callback. Every callback step is posted via the HTTP client's delivery.
     * setLocalFilePath has to be called first, otherwise the walk fails and the caller gets
     * onError.
     */
    public void getLocalArchiveSize(final CSCallback<Long> callback) {
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // onStart is posted before the directory walk starts, so the caller hears of
                    // the start before the possibly slow walk completes.
                    HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });

                    // Integer.MAX_VALUE is passed as the depth limit, the largest an int allows.
                    // size is final so the posted Runnable can capture it. Any exception here,
                    // including the NullPointerException from a null localFilePath, goes to the
                    // catch block.
                    final long size = FileUtils.dirSizeInDepth(new File(localFilePath), Integer.MAX_VALUE);

                    HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // onSuccess and onFinish are delivered in one Runnable, so onFinish
                            // follows the result in the same run. The other methods post onFinish
                            // separately.
                            if (callback != null) {
                                callback.onSuccess(size);
                            }
                            if (callback != null) {
                                callback.onFinish();
                            }
                            Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","getLocalArchiveSize_onSuccess","ArchiveManager","1",null);
                        }
                    });
                } catch (final Exception e) {
                    // On failure, onError and onFinish are likewise delivered together in one
                    // Runnable; e is final so the Runnable can capture it.
                    HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e);
                            }
                            if (callback != null) {
                                callback.onFinish();
                            }
                            Map<String,String> map = new HashMap<>();
                            map.put("msg",e.getMessage());
                            Track.getInstance().reportCustomEvent(true,"gs-cloud-storage","getLocalArchiveSize_onError","ArchiveManager","1",map);
                        }
                    });
                }
            }
        });
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Must be set before getLocalArchiveSize. The value is read on the pool thread when the
     * measurement runs, so a later change can affect a measurement that is already queued.
     */
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }


}
