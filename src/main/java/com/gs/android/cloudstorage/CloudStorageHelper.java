/*
 * Wraps the GSCloudStorage singleton in static calls for game-save archives. Each public archive
 * operation (open manager, fetch info, upload, download, delete) first runs checkArchiveInit,
 * which reads the current user from UserModel, refuses login type 3 and missing credentials, and
 * registers with GSCloudStorage when it is not yet registered. Only after that check reports
 * success does the operation reach GSCloudStorage, through a protected internal method whose
 * callback forwards success data and turns the library's string error code into an int.
 * Registration state and the user live in those singletons; this class keeps no fields beyond its
 * log tag.
 */
package com.gs.android.cloudstorage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.common.GSGameSdkError;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.base.mvp.ICallback;
import com.gs.cloudstorage.GSCloudStorage;

import java.util.List;
import java.util.Map;

public class CloudStorageHelper {
    private final static String TAG = "CloudStorageHelper";

    /**
     * Initialises GSCloudStorage first, then derives the theme from the gs_color_main and
     * gs_color_main_dark colour resources. Each int colour is turned into a hex string and parsed
     * back: opaque 0xFF3366CC becomes "#ff3366cc" and parses to the same ARGB int. A failure in
     * resource lookup or parsing is caught and ignored, so init does not throw for it and
     * applyThemeColor is simply skipped.
     */
    public static void init(Activity appContext, String uniqueId, String uniqueSign, String serverId, List<String> roleIdList) {
        GSCloudStorage.getInstance().init(appContext, uniqueId, uniqueSign, serverId, roleIdList);

        try {
            String colorMainStr = "#"+Integer.toHexString(ResourceUtil.getColor(appContext, ResourceUtil.getColorId(appContext, "gs_color_main")));
            String colorMainDarkStr = "#"+Integer.toHexString(ResourceUtil.getColor(appContext, ResourceUtil.getColorId(appContext, "gs_color_main_dark")));
            applyThemeColor(Color.parseColor(colorMainStr), Color.parseColor(colorMainDarkStr));
        }catch (Exception e) {

        }
    }

    /**
     * Forwards both colours unchanged; CloudStorageServiceImpl also routes its theme calls here,
     * so colours can be set without init's resource lookup.
     */
    public static void applyThemeColor(int colorTheme, int colorThemeLight) {
        GSCloudStorage.getInstance().applyThemeColor(colorTheme, colorThemeLight);
    }

    /**
     * When the check passes, the caller's onSuccess gets the empty Bundle from checkArchiveInit
     * and is called before GSCloudStorage.open, so success means the check passed, not that the
     * manager opened. Failures and errors from the check reach the caller unchanged, and open is
     * not called.
     */
    public static void openArchiveManager(Activity activity, String localFilePath, String localArchiveDesc, long localArchiveTime, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "oAM");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                callback.onSuccess(bundle);
                GSCloudStorage.getInstance().open(localFilePath, localArchiveDesc, localArchiveTime);
            }

            @Override
            public void onFailed(GSGameSdkError bsGameSdkError) {
                callback.onFailed(bsGameSdkError);
            }

            @Override
            public void onError(GSGameSdkError bsGameSdkError) {
                callback.onError(bsGameSdkError);
            }
        });
    }

    /**
     * Gatekeeper shared by the five archive operations: it reports through onFailed or onSuccess
     * and never calls onError. When registration is needed, the result arrives later from the
     * register callback; otherwise it is delivered before this method returns.
     */
    protected static void checkArchiveInit(Activity activity, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "cAI");
        //检查是否登录
        User user = UserModel.getInstance().getUser();
        String uid = null;
        String accessKey = null;
        if (user != null) {
            // Login type 3 is treated as a tourist and refused with code -11001 before its
            // credentials are read.
            boolean isTouristAccount = user.getLoginType() == 3;
            if (isTouristAccount) {
                //游客不允许操作云存储
                String errMessage = activity.getString(ResourceUtil.getStringId(activity, "gs_string_cloud_storage_tourists_prohibited_using_service"));
                callback.onFailed(new GSGameSdkError(Integer.parseInt(Constants.PUBLIC_OPEN_CLOUD_STORAGE_ERR), errMessage));
                return;
            }
            uid = user.getUid();
            accessKey = user.getAccessKey();
        }

        // Null and empty strings both fail here; the message asks for a network check or a fresh
        // login, with code -11001.
        if (TextUtils.isEmpty(uid)||TextUtils.isEmpty(accessKey)) { //可能登录信息丢失，建议重新登录
            String errMessage = activity.getString(ResourceUtil.getStringId(activity, "gs_string_cloud_storage_check_network_or_try_log_in_again"));
            callback.onFailed(new GSGameSdkError(Integer.parseInt(Constants.PUBLIC_OPEN_CLOUD_STORAGE_ERR), errMessage));
        } else {
            //若未注册，需要进行注册
            if (!GSCloudStorage.getInstance().isRegistered()) {
                // Registers with the current uid and accessKey and null for the third argument.
                // The Bundle returned on success is dropped and an empty one is passed on, while
                // onComplete does nothing.
                GSCloudStorage.getInstance().register(uid, accessKey, null, new ICallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle data) {
                        callback.onSuccess(new Bundle());
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        // Starts from -11001 and keeps it when the library's code is not a decimal
                        // int. For example, "1003" gives 1003, while null or "E12" throws
                        // NumberFormatException, which is caught, so -11001 is reported.
                        int codeInt = Integer.parseInt(Constants.PUBLIC_OPEN_CLOUD_STORAGE_ERR);
                        try { //避免错误码异常
                            codeInt = Integer.parseInt(code);
                        }catch (Exception e) {
                        }
                        callback.onFailed(new GSGameSdkError(codeInt, msg));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                // Already registered: success is reported synchronously, with no register call.
                callback.onSuccess(new Bundle());
            }
        }
    }

    /**
     * The check's empty Bundle is ignored; the caller later receives the Bundle that
     * fetchCloudInfo returns.
     */
    public static void fetchArchiveInfo(Activity activity, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "fAI");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalFetchArchiveInfo(callback);
            }

            @Override
            public void onFailed(GSGameSdkError bsGameSdkError) {
                callback.onFailed(bsGameSdkError);
            }

            @Override
            public void onError(GSGameSdkError bsGameSdkError) {
                callback.onError(bsGameSdkError);
            }
        });
    }

    /**
     * The public wrappers call this only after checkArchiveInit succeeds. It forwards
     * fetchCloudInfo's data as is and maps failures with the same -11001 fallback as registration.
     */
    protected static void internalFetchArchiveInfo(final GSGameSdkCallbackListener listener) {
        LogUtils.i(TAG, "iFAI");
        GSCloudStorage.getInstance().fetchCloudInfo(new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String msg, String code) {
                int codeInt = Integer.parseInt(Constants.PUBLIC_OPEN_CLOUD_STORAGE_ERR);
                try { //避免错误码异常
                    codeInt = Integer.parseInt(code);
                }catch (Exception e) {
                }
                try {
                    codeInt = Integer.parseInt(code);
                }catch (Exception e) {
                }
                listener.onFailed(new GSGameSdkError(codeInt, msg));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * All arguments are final so the anonymous listener can pass them to internalUploadArchive
     * once the check succeeds.
     */
    public static void uploadArchive(Activity activity, final String localFilePath, final String localArchiveDesc, final long localArchiveTime, final String archiveSlot, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "uA");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalUploadArchive(localFilePath, localArchiveDesc, localArchiveTime, archiveSlot, callback);
            }

            @Override
            public void onFailed(GSGameSdkError bsGameSdkError) {
                callback.onFailed(bsGameSdkError);
            }

            @Override
            public void onError(GSGameSdkError bsGameSdkError) {
                callback.onError(bsGameSdkError);
            }
        });
    }

    /**
     * Hands path, description, time and slot to GSCloudStorage.upload unchanged. String error
     * codes map to ints with -11001 as the fallback, so a null code gives -11001.
     */
    protected static void internalUploadArchive(String localFilePath, String localArchiveDesc, long localArchiveTime, String archiveSlot, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "iUA");
        GSCloudStorage.getInstance().upload(localFilePath, localArchiveDesc, localArchiveTime, archiveSlot, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String msg, String code) {
                int codeInt = Integer.parseInt(Constants.PUBLIC_OPEN_CLOUD_STORAGE_ERR);
                try { //避免错误码异常
                    codeInt = Integer.parseInt(code);
                }catch (Exception e) {
                }
                callback.onFailed(new GSGameSdkError(codeInt, msg));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Download runs only after the login and registration check; a failed check stops it before
     * GSCloudStorage.download is reached.
     */
    public static void downloadArchive(Activity activity, final String archiveId, final String localFilePath, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "dA");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalDownloadArchive(archiveId, localFilePath, callback);
            }

            @Override
            public void onFailed(GSGameSdkError bsGameSdkError) {
                callback.onFailed(bsGameSdkError);
            }

            @Override
            public void onError(GSGameSdkError bsGameSdkError) {
                callback.onError(bsGameSdkError);
            }
        });
    }

    /**
     * Forwards archiveId and localFilePath to GSCloudStorage.download. Its success Bundle goes to
     * the listener unchanged, and onComplete is ignored.
     */
    protected static void internalDownloadArchive(String archiveId, String localFilePath, final GSGameSdkCallbackListener listener) {
        LogUtils.i(TAG, "iDA");
        GSCloudStorage.getInstance().download(archiveId, localFilePath, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String msg, String code) {
                int codeInt = Integer.parseInt(Constants.PUBLIC_OPEN_CLOUD_STORAGE_ERR);
                try { //避免错误码异常
                    codeInt = Integer.parseInt(code);
                }catch (Exception e) {
                }
                listener.onFailed(new GSGameSdkError(codeInt, msg));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Same check-then-call chain as download, ending in internalDeleteArchiveInfo with the given
     * archiveId.
     */
    public static void deleteArchive(Activity activity, final String archiveId, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "delA");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalDeleteArchiveInfo(archiveId, callback);
            }

            @Override
            public void onFailed(GSGameSdkError bsGameSdkError) {
                callback.onFailed(bsGameSdkError);
            }

            @Override
            public void onError(GSGameSdkError bsGameSdkError) {
                callback.onError(bsGameSdkError);
            }
        });
    }

    /**
     * Asks GSCloudStorage to delete archiveId and relays its result; an unparsable failure code
     * becomes -11001.
     */
    protected static void internalDeleteArchiveInfo(String archiveId, final GSGameSdkCallbackListener listener) {
        LogUtils.i(TAG, "iDelAI");
        GSCloudStorage.getInstance().delete(archiveId, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String msg, String code) {
                int codeInt = Integer.parseInt(Constants.PUBLIC_OPEN_CLOUD_STORAGE_ERR);
                try { //避免错误码异常
                    codeInt = Integer.parseInt(code);
                }catch (Exception e) {
                }
                listener.onFailed(new GSGameSdkError(codeInt, msg));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Passes new credentials and params straight to GSCloudStorage, without the tourist or
     * empty-credential checks that checkArchiveInit applies.
     */
    public static void resetRegisterInfo(String uid, String accessKey, Map<String, String> params) {
        GSCloudStorage.getInstance().resetRegisterInfo(uid, accessKey, params);
    }
}
