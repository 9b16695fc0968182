package com.gs.cloudstorage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.base.commonlib.logger.Logger;
import com.base.router.launcher.Router;
import com.google.gson.Gson;
import com.gs.android.cloudstorage.Constants;
import com.gs.base.mvp.ICallback;
import com.gs.base.res.ResMapping;
import com.gs.base.utils.ResourceUtil;
import com.gs.cloudstorage.archive.ArchiveManager;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CSCallback;

import java.util.List;
import java.util.Map;

/**
 * Entry of the cloud saves: keeps the game and account in CSConfig, runs the archive calls and
 * hands their results on as Bundles, and opens the archive manager screen.
 */
public class GSCloudStorage {
    /** Route of ArchiveManagerActivity; its extras are the activity's injected fields. */
    public static final String ROUTE_ARCHIVE_MANAGER = "/cloudStorage/ArchiveManagerActivity";
    /** Key of fetchCloudInfo's result: the slots as a JSON array of the server's files[] items. */
    public static final String KEY_ARCHIVE_INFO = "archiveInfo";

    private static volatile GSCloudStorage instance;

    private Context appContext;
    private volatile boolean registered;

    private GSCloudStorage() {
    }

    public static GSCloudStorage getInstance() {
        if (instance == null) {
            synchronized (GSCloudStorage.class) {
                if (instance == null) {
                    instance = new GSCloudStorage();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, String gameId, String gameVersion, String channelId, List<String> hosts) {
        appContext = activity.getApplicationContext();
        CSConfig.gameId = gameId;
        CSConfig.gameVersion = gameVersion;
        CSConfig.channelId = channelId;
        CSConfig.resetHosts(hosts);
        ArchiveManager.getInstance().init(null);
    }

    /**
     * Maps the screens' theme colours (cs_color_theme and its light variant) to the given ones;
     * the screens' HookResources read the mapping.
     */
    public void applyThemeColor(int colorTheme, int colorThemeLight) {
        if (appContext == null) {
            return;
        }
        ResMapping.getInstance().register(themeColor("cs_color_theme"), colorTheme);
        ResMapping.getInstance().register(themeColor("cs_color_theme_light"), colorThemeLight);
    }

    private int themeColor(String name) {
        return appContext.getResources().getColor(ResourceUtil.getColorId(appContext, name));
    }

    public boolean isRegistered() {
        return registered;
    }

    public void register(String uid, String accessToken, Map<String, String> ext, final ICallback<Bundle> callback) {
        CSConfig.uid = uid;
        CSConfig.accessToken = accessToken;
        CSConfig.ext = ext;
        ArchiveManager.getInstance().register(new Relay<Void>(callback) {
            @Override
            public void onSuccess(Void data) {
                registered = true;
                callback.onSuccess(new Bundle());
            }
        });
    }

    /** Forgets the account: the next archive call registers again. */
    public void resetRegisterInfo(String uid, String accessToken, Map<String, String> ext) {
        CSConfig.uid = uid;
        CSConfig.accessToken = accessToken;
        CSConfig.ext = ext;
        registered = false;
    }

    public void fetchCloudInfo(final ICallback<Bundle> callback) {
        ArchiveManager.getInstance().fetchRemoteArchiveInfo(new Relay<List<ArchiveInfo>>(callback) {
            @Override
            public void onSuccess(List<ArchiveInfo> data) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ARCHIVE_INFO, new Gson().toJson(data));
                callback.onSuccess(bundle);
            }
        });
    }

    public void upload(String localFilePath, String desc, long time, String slot, ICallback<Bundle> callback) {
        ArchiveManager.getInstance().uploadArchive(localFilePath, desc, time, slot, new Relay<Void>(callback));
    }

    public void download(String archiveId, String localFilePath, ICallback<Bundle> callback) {
        ArchiveManager.getInstance().downloadArchive(archiveId, localFilePath, new Relay<Void>(callback));
    }

    public void delete(String archiveId, ICallback<Bundle> callback) {
        ArchiveManager.getInstance().deleteArchive(archiveId, new Relay<Void>(callback));
    }

    /** Opens the archive manager screen over the given local save. */
    public void open(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        Router.getInstance().build(ROUTE_ARCHIVE_MANAGER)
                .withString("localFilePath", localFilePath)
                .withString("localArchiveDesc", localArchiveDesc)
                .withLong("localArchiveTime", localArchiveTime)
                .navigation(appContext, null);
    }

    /**
     * Hands a CSCallback's outcome to an ICallback: success as an empty Bundle, a server failure
     * as it came, a thrown error as the internal-error code, and the end as onComplete.
     */
    private static class Relay<T> implements CSCallback<T> {
        private final ICallback<Bundle> callback;

        Relay(ICallback<Bundle> callback) {
            this.callback = callback;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(T data) {
            callback.onSuccess(new Bundle());
        }

        @Override
        public void onFailure(String msg, String code) {
            callback.onFailure(msg, code);
        }

        @Override
        public void onError(Throwable e) {
            Logger.e(e, "cloud storage error");
            callback.onFailure(e.getMessage(), Constants.PUBLIC_OPEN_CLOUD_INTERNAL_ERROR);
        }

        @Override
        public void onFinish() {
            callback.onComplete();
        }
    }
}
