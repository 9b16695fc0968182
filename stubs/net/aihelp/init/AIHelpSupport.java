package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PublishCountryOrRegion;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AIHelp's entry point (the AIHelp support service is not rebuilt here). It records
 * init, the regions, the push token, the user and each show; init succeeds when the three keys
 * are non-empty and reports on the main thread; the unread count is whatever a test sets with
 * {@link #setUnreadMessageCount}, reported to the polling callback at once and on each change.
 */
public final class AIHelpSupport {
    public static String appKey;
    public static String domain;
    public static String appId;
    public static final List<PublishCountryOrRegion> regions = new ArrayList<>();
    public static String pushToken;
    public static PushPlatform pushPlatform;
    public static UserConfig user;
    public static final List<ApiConfig> shown = new ArrayList<>();
    private static Boolean initResult;
    private static OnAIHelpInitializedCallback initCallback;
    private static OnMessageCountArrivedCallback countCallback;
    private static int unread;

    private AIHelpSupport() {
    }

    public static void init(Context context, String appKey, String domain, String appId) {
        AIHelpSupport.appKey = appKey;
        AIHelpSupport.domain = domain;
        AIHelpSupport.appId = appId;
        initResult = notEmpty(appKey) && notEmpty(domain) && notEmpty(appId);
        reportInit();
    }

    public static void additionalSupportFor(PublishCountryOrRegion region) {
        regions.add(region);
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initCallback = callback;
        reportInit();
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
    }

    public static void updateUserInfo(UserConfig config) {
        user = config;
    }

    public static void resetUserInfo() {
        user = null;
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        countCallback = callback;
        reportCount();
    }

    public static void show(ApiConfig config) {
        shown.add(config);
    }

    /** Test side: the unread count the service holds for the user. */
    public static void setUnreadMessageCount(int count) {
        unread = count;
        reportCount();
    }

    /** Test side: back to a service that was never set up. */
    public static void reset() {
        appKey = domain = appId = pushToken = null;
        pushPlatform = null;
        user = null;
        regions.clear();
        shown.clear();
        initResult = null;
        initCallback = null;
        countCallback = null;
        unread = 0;
    }

    private static void reportInit() {
        final OnAIHelpInitializedCallback callback = initCallback;
        final Boolean result = initResult;
        if (callback != null && result != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onAIHelpInitialized(result, result ? "" : "missing keys"));
        }
    }

    private static void reportCount() {
        final OnMessageCountArrivedCallback callback = countCallback;
        final int count = unread;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMessageCountArrived(count));
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
