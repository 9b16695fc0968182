package com.gs.android.pushauthlib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.gs.android.base.config.CommonSdkConfig;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.constant.CommonConstant;
import com.gs.android.base.constant.RouterTable;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.IPushAuthService;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.GlobalCallbackManager;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.pushlib.GSPushClient;
import com.gs.android.pushlib.GSPushConfig;
import com.gs.android.pushlib.GSPushLog;
import com.gs.android.pushlib.IGSPushParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Router provider "/pushauthlib/PushAuthServiceImpl": starts the push library with this game's
 * and user's values, and asks for the notification permission at most as often as the common SDK
 * config allows (notification_push_count times, notification_push_interval days apart).
 */
public class PushAuthServiceImpl implements IPushAuthService {
    private static final String TAG = "PushAuthServiceImpl";
    static final String SP_POP_TIMES = "push_auth_pop_times";
    static final String SP_LAST_POP_TIME = "push_auth_last_pop_time";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    @Override
    public void init(Context context) {
    }

    /**
     * Opens the permission screen when it is due; otherwise reports at once that the push auth
     * step is over, so the callback registered for it always runs.
     */
    @Override
    public void checkPopAuthDialog() {
        Context context = SDKLoader.applicationContext;
        if (context == null || !needPopDialog(context)) {
            onAuthDialogDone(null);
            return;
        }
        GameSpUtils.getInstance().putInt(SP_POP_TIMES, GameSpUtils.getInstance().getInt(SP_POP_TIMES, 0) + 1);
        GameSpUtils.getInstance().putLong(SP_LAST_POP_TIME, System.currentTimeMillis());
        Router.getInstance().build(RouterTable.PUSH_AUTH_ACTIVITY).navigation(context, null);
    }

    private boolean needPopDialog(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        CommonSdkConfig config = GameModel.commonSdkConfig;
        if (config == null || GameSpUtils.getInstance().getInt(SP_POP_TIMES, 0) >= config.getRealPushCount()) {
            return false;
        }
        long last = GameSpUtils.getInstance().getLong(SP_LAST_POP_TIME, 0L);
        return System.currentTimeMillis() - last >= Math.max(0, config.getRealPushDayCount()) * DAY_MS;
    }

    static void onAuthDialogDone(Bundle result) {
        GlobalCallbackManager.getInstance().getCallback()
                .callback(CommonConstant.CALLBACK_PUSH_AUTHDIALOG, result == null ? new Bundle() : result);
    }

    @Override
    public void startPushDefault() {
        List<String> hosts = Host.domainHost == null ? new ArrayList<String>() : new ArrayList<>(Host.domainHost);
        GSPushConfig config = new GSPushConfig.Builder(new PushParams(hosts))
                .setLogDelegate(new GSPushLog.Delegate() {
                    @Override
                    public void i(String tag, String msg) {
                        LogUtils.i(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg) {
                        LogUtils.e(tag, msg);
                    }
                })
                .build();
        GSPushClient.getInstance().startPushByService(config);
    }

    @Override
    public void clearPopPermissionDialogTimes(Context context) {
        GameSpUtils.getInstance().putInt(SP_POP_TIMES, 0);
    }

    /**
     * Values are read when the token is posted, so a user who logs in later is the one sent.
     */
    private static final class PushParams implements IGSPushParams {
        private final List<String> hosts;

        PushParams(List<String> hosts) {
            this.hosts = hosts;
        }

        private static User user() {
            return UserModel.getInstance().getUser();
        }

        @Override
        public List<String> getHost() {
            return hosts;
        }

        @Override
        public String getPostPath() {
            return "";
        }

        @Override
        public String getClientType() {
            return GameModel.getPlatformType();
        }

        @Override
        public String getGameId() {
            return GameModel.getAppId();
        }

        @Override
        public String getUserId() {
            User user = user();
            return user == null ? "" : user.getUid();
        }

        @Override
        public String getMid() {
            User user = user();
            return user == null ? "" : user.getMid();
        }

        @Override
        public String getLanguage() {
            return GameModel.getLang();
        }

        @Override
        public String getTimezone() {
            return GameModel.getTimeZone();
        }
    }
}
