package com.gs.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.calvalio.networkprobe.GscNetworkProbeHelperTest;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gs.android.GameSDK;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private Activity activity;
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();

    @Before
    public void setUp() {
        SDKLoader.applicationContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as GameSDKImpl.init starts it: the AppsFlyer key comes from the manifest
        AdHelper.init(activity);
        af.events.clear();
        FirebaseAnalytics.logged.clear();
    }

    private AppsFlyerLib.Event lastAf() {
        return af.events.get(af.events.size() - 1);
    }

    private FirebaseAnalytics.Event lastFirebase() {
        List<FirebaseAnalytics.Event> logged = FirebaseAnalytics.logged;
        return logged.get(logged.size() - 1);
    }

    /** Track is process-wide: leave none of these events for a later test's tracker start. */
    @After
    public void tearDown() throws Exception {
        GscNetworkProbeHelperTest.dropCachedTrackEvents();
    }

    @Test
    public void gameEventsAreLoggedWithTheirValues() {
        assertEquals("standin-appsflyer-key", af.devKey);

        GameSDK.getInstance().appsflyerTrackEvent(activity, "level_up", Collections.<String, Object>singletonMap("level", 5));
        GameSDK.getInstance().firebaseTrackEvent(activity, "level_up", Collections.<String, Object>singletonMap("level", 5));
        assertEquals("level_up", lastAf().name);
        assertEquals(5, lastAf().values.get("level"));
        assertEquals("level_up", lastFirebase().name);
        assertEquals("5", lastFirebase().params.getString("level"));

        AdHelper.createRole(activity);
        assertEquals("af_create_role", lastAf().name);
        AdHelper.startPay(activity);
        assertEquals("af_initiated_checkout", lastAf().name);
    }

    @Test
    public void paidPurchaseReportsRevenueOnlyWhenTheConfigAsks() {
        GameModel.sdkConfig = JsonUtils.fromJson("{\"config_pay_report\":\"0\"}", SDKConfig.class);
        SDKLoader.revenueListener.onPaySuccess(activity, "4.99", "USD", "o1");
        SDKLoader.firebaseRevenueListener.onPaySuccess(activity, "4.99", "USD", "o1");
        assertTrue(af.events.isEmpty() && FirebaseAnalytics.logged.isEmpty());

        GameModel.sdkConfig = JsonUtils.fromJson("{\"config_pay_report\":\"1\"}", SDKConfig.class);
        SDKLoader.revenueListener.onPaySuccess(activity, "4.99", "USD", "o2");
        SDKLoader.firebaseRevenueListener.onPaySuccess(activity, "4.99", "USD", "o2");
        assertEquals("af_purchase", lastAf().name);
        assertEquals("4.99", lastAf().values.get("af_revenue"));
        assertEquals("USD", lastAf().values.get("af_currency"));
        Bundle g = lastFirebase().params;
        assertEquals("G_purchase", lastFirebase().name);
        assertEquals("4.99", g.getString("G_revenue"));
        assertEquals("USD", g.getString("G_currency"));
    }
}
