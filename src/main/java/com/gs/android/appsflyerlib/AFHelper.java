/*
 * Wraps the AppsFlyer SDK in static calls gated on a dev key read from the application's manifest
 * meta-data. afInit has to run first: it stores the key, sets the customer user id and initializes
 * the SDK. Every other method returns early while the key field is empty, so nothing reaches
 * AppsFlyer before a successful afInit. setConsentData and afStart configure and start tracking,
 * trackEvent logs arbitrary events, and reportRevenue logs purchases. Failures are caught and
 * printed rather than thrown.
 */
package com.gs.android.appsflyerlib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AFHelper {

    /**
     * Shared gate for all methods here. It is assigned only in afInit.
     */
    public static String appsFlyerAdvertisingAppToken;

    public static void afInit(Activity context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo;
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // A null metaData bundle throws here, and the catch swallows it, leaving the field
            // unchanged.
            appsFlyerAdvertisingAppToken = bundle.getString("appsflyer_dev_key");
            LogUtils.d("AppsFlyer", "key:" + appsFlyerAdvertisingAppToken);
            if (TextUtils.isEmpty(appsFlyerAdvertisingAppToken)) {
                return;
            }
            // Combines the two ids with a colon, for example udid "u1" and adid "a1" give "u1:a1".
            AppsFlyerLib.getInstance().setCustomerUserId(GameModel.getUdid() + ":" + GameModel.getAdid());
            // No conversion listener is registered.
            AppsFlyerLib.getInstance().init(appsFlyerAdvertisingAppToken, null, context.getApplicationContext());
            LogUtils.d("AppsFlyer", "appsflyer_init_succeed");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setConsentData(boolean gdprNeedApply, boolean isUserAgrees) {
        try {
            if (TextUtils.isEmpty(appsFlyerAdvertisingAppToken)) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        try {
            if (gdprNeedApply) {
                // The one flag is used for both consent to data usage and consent to ad
                // personalization.
                AppsFlyerConsent appsFlyerConsent = AppsFlyerConsent.forGDPRUser(isUserAgrees, isUserAgrees);
                AppsFlyerLib.getInstance().setConsentData(appsFlyerConsent);
                LogUtils.d("AppsFlyer", "af set consent data");
            } else {
                LogUtils.d("AppsFlyer", "af set do not need set consent data");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void afStart(Context context) {
        try {
            if (TextUtils.isEmpty(appsFlyerAdvertisingAppToken)) {
                return;
            }
            AppsFlyerLib.getInstance().start(context);
            LogUtils.d("AppsFlyer", "af_start");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(appsFlyerAdvertisingAppToken)) {
            return;
        }

        try {
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, eventValues);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportRevenue(Context context, String money, String currency, String rechargeOrderNo) {
        LogUtils.d("AFHelper", "money:" + money + ",currency:" + currency);
        // Revenue is sent only when an sdkConfig exists and its pay-report switch is on.
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigPayReport()) {
            
            if (TextUtils.isEmpty(appsFlyerAdvertisingAppToken)) {
                return;
            }
            try {
                String eventName = "af_purchase";
                Map<String, Object> logEvent = new HashMap<>();
                // The amount goes to AppsFlyer as the string it was given.
                logEvent.put(AFInAppEventParameterName.REVENUE, money);
                logEvent.put(AFInAppEventParameterName.CURRENCY, currency);
                AppsFlyerLib.getInstance().logEvent(context, eventName, logEvent);

                // The same purchase is mirrored to CollectionApi. This is skipped if logEvent
                // throws.
                CollectionApi.trackRevenue("appsflyer", "af_purchase", money, currency, rechargeOrderNo);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
