/*
 * Wires Firebase into the SDK and sends analytics events through it. init installs a
 * FirebaseRevenueListener in SDKLoader's static slot and starts the advertising-id lookup; after
 * that, payments the SDK reports reach reportRevenue through that listener. trackEvent turns any
 * parameter map into a Bundle of strings for a custom event. reportRevenue sends a fixed purchase
 * event, but only when the loaded SDK config allows pay reporting.
 */
package com.gs.android.firebaselib;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

public class FirebaseHelper {

    public static void init(Context context) {

        // Set first, so later payment callbacks found through SDKLoader are routed to
        // reportRevenue.
        SDKLoader.firebaseRevenueListener = new FirebaseRevenueListener();

        GoogleAdIdClient googleAdIdClient = new GoogleAdIdClient();
        // Returns at once; the id is fetched on a pool thread.
        googleAdIdClient.getAdvertisingId(context);

        LogUtils.d("Firebase","firebase_init_succeed");
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> params) {
        if (context == null) {
            return;
        }
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String keyName = entry.getKey();
                    Object value = entry.getValue();
                    // Each value is stored as text via String.valueOf, so 5 becomes "5" and a null
                    // value becomes "null"; numeric parameter types are not kept.
                    bundle.putString(keyName, String.valueOf(value));
                }
            }
            firebaseAnalytics.logEvent(eventName, bundle);

        } catch (Throwable e) {
            // Any Throwable from Firebase is only printed, so a tracking failure does not
            // propagate to the caller.
            e.printStackTrace();
        }
    }

    public static void reportRevenue(Context context,String revenue,String currency,String recharge_order_no) {
        // Logged even when reporting is switched off below.
        LogUtils.d("FirebaseHelper","money:" + revenue + ",currency:" + currency);
        // Without a loaded config nothing is reported.
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigPayReport()) {
            try {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

                Bundle bundle = new Bundle();
                bundle.putString("G_revenue", revenue);
                bundle.putString("G_currency", currency);
                firebaseAnalytics.logEvent("G_purchase", bundle);

                // Runs only if the Firebase call above did not throw, since both share one try
                // block.
                CollectionApi.trackRevenue("firebase","G_purchase", revenue, currency, recharge_order_no);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
