/*
 * Static analytics entry points. init starts Firebase and AppsFlyer for the activity and installs
 * a BaseRevenueListener in SDKLoader, so that later payments are reported to AppsFlyer. The other
 * methods send named events: two use fixed AppsFlyer event names with no values, and two forward
 * events supplied by the caller.
 */
package com.gs.android.ad;

import android.app.Activity;
import android.content.Context;

import com.gs.android.appsflyerlib.AFHelper;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.firebaselib.FirebaseHelper;

import java.util.Map;

public class AdHelper {
    public static void init(Activity activity){
        FirebaseHelper.init(activity);
        AFHelper.afInit(activity);
        // Each init call replaces whatever revenue listener was set before.
        SDKLoader.revenueListener = new BaseRevenueListener();
    }
    public static void createRole(Context context) {
        AFHelper.trackEvent(context, "af_create_role", null);
    }
    public static void startPay(Context context) {
        AFHelper.trackEvent(context, "af_initiated_checkout", null);
    }
    public static void appsflyerTrackEvent(Context context, String eventName, Map<String, Object> eventValues){
        AFHelper.trackEvent(context,eventName,eventValues);
    }
    public static void firebaseTrackEvent(Context context, String eventName, Map<String, Object> eventValues){
        FirebaseHelper.trackEvent(context,eventName,eventValues);
    }
}
