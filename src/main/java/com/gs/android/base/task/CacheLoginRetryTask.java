/*
 * Retries a cached-credential login every 60 seconds on a background scheduler until it succeeds
 * or the server rejects the credentials. start lazily creates one shared single-thread executor
 * and schedules doLogin, which calls CacheLoginTask. On success the stored user is refreshed only
 * when the returned uid matches the current one. A success or a rejection code calls shutdown,
 * which discards the executor so that a later start builds a new one; other failures leave the
 * schedule running.
 */
package com.gs.android.base.task;

import android.text.TextUtils;

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CacheLoginRetryTask {
    private static ScheduledExecutorService scheduledExecutorService;

    public static void start(String accessKey, String ticket, int loginType) {
        // Calling start again before shutdown reuses the executor and adds a second periodic job
        // alongside the first.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        // The first attempt runs after 60 seconds rather than immediately, then every 60 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                doLogin(accessKey, ticket, loginType);
            }
        }, 60000, 60000, TimeUnit.MILLISECONDS);
    }

    private static void doLogin(final String accessKey, String ticket, final int loginType) {
        CacheLoginTask.doLogin(accessKey, ticket, new SimpleHttpCallback<User>(User.class) {
            @Override
            public void onRequestSuccess(User user) {
                // Any successful response stops retries, even when the uid is empty or differs
                // from the current user's.
                if (user != null && !TextUtils.isEmpty(user.getUid())) {
                    User currentUser = UserModel.getInstance().getUser();
                    if (currentUser != null && !TextUtils.isEmpty(currentUser.getUid())) {
                        if (user.getUid().equals(currentUser.getUid())) {
                            // The access key and login type this retry was started with are copied
                            // onto the server's user before it is saved.
                            user.setAccessKey(accessKey);
                            user.setLoginType(loginType);
                            UserModel.getInstance().saveUser(user);
                            AnnouncementService.INSTANCE.setUserInfo(user);
                            LogUtils.d("CacheLoginRetryTask", "update user success");
                        } else {
                            LogUtils.d("CacheLoginRetryTask", "update user failed");
                        }
                    } else {
                        LogUtils.d("CacheLoginRetryTask", "current user is null");
                    }
                }
                shutdown();
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> response) {
                // Only these three codes count as rejected credentials: retries stop, the stored
                // user is cleared and the game is told the account is invalid; any other code
                // keeps retrying.
                if (code == -101 || code == 500002 || code == 200007) {
                    shutdown();
                    UserModel.getInstance().clearUser();
                    // 3 = tourist login
                    if (loginType == 3) {
                        new TouristUtils().deleteCachedTouristAccessKey(GameModel.getApplicationContext(), GameModel.getAppId());
                    }
                    GSCallbackHelper.onAccountInvalid();
                }
            }
        });
    }

    /**
     * Repeated calls only log. The field is nulled because a shut-down executor cannot accept new
     * tasks, so the next start must build a fresh one.
     */
    public static void shutdown() {
        try {
            if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
                scheduledExecutorService.shutdown();
                scheduledExecutorService = null;
                LogUtils.d("CacheLoginRetryTask", "shutdown success");
            } else {
                LogUtils.d("CacheLoginRetryTask", "do not need shutdown");
            }
        } catch (Throwable throwable) {

        }
    }
}
