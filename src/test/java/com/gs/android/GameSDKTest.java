package com.gs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.apm.Skynet;
import com.base.featureflag.FeatureFlagsAPI;
import com.base.trackingdata.Track;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.storage.database.DataBaseManager;
import com.calvalio.networkprobe.GscNetworkProbeHelperTest;
import com.gs.android.base.collection.ParamDefine;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.config.SDKConfigTask;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.CustomHttpEventListener;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.JsonUtils;
import com.gs.backend.BackendServer;
import com.gs.backend.InitRoutes;
import com.gs.backend.TrackRoutes;
import com.http.lib.callback.StringCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SDK init against the back-end stand-in, and what rests on it. Init, the tracker and Skynet are
 * process-wide (once per run), so the first test to need them starts them and the class hands
 * the tracker and Skynet back unstarted for the next test class.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {

    private static final String HOSTS = "[" + BackendServer.HOST + ", http://localhost:" + BackendServer.PORT + "]";
    private static final List<String> callbacks = new CopyOnWriteArrayList<>();
    private static Activity activity;

    private static GSCallback recorder() {
        return (GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(), new Class[]{GSCallback.class},
                (proxy, method, args) -> {
                    callbacks.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return null;
                });
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the next start of the tracker and of Skynet take effect (an earlier test may hold them), with no events held. */
    private static void releaseTrackers() throws Exception {
        if (Skynet.isInstalled()) {
            Skynet.with().stopAllPlugins();
        }
        setStatic(Skynet.class, "sInstance", null);
        setStatic(TrackDataApi.class, "isApmInit", false);
        setStatic(Track.class, "isInit", false);
        GscNetworkProbeHelperTest.dropCachedTrackEvents();
        dropQueuedEvents();
    }

    /** Events whose hand-off message went with a finished test's looper would be taken before new ones. */
    private static void dropQueuedEvents() throws Exception {
        Field queued = EventMessageQueue.class.getDeclaredField("deque");
        queued.setAccessible(true);
        ((Collection<?>) queued.get(EventMessageQueue.getInstance())).clear();
    }

    private static synchronized void initOnce() throws Exception {
        if (activity != null) {
            return;
        }
        BackendServer.start();
        releaseTrackers();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDK.getInstance().init(activity, "1", "100", "1", "test-app-key", recorder());
        await("config and hosts", () -> GameModel.sdkConfig != null && HOSTS.equals(String.valueOf(Host.baseHost)));
    }

    /** Lets late answers to init's calls land, then hands back the tracker, Skynet and the flags unstarted. */
    @AfterClass
    public static void handBack() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        releaseTrackers();
        Field features = FeatureFlagsAPI.class.getDeclaredField("features");
        features.setAccessible(true);
        features.set(FeatureFlagsAPI.getInstance(), null);
        setStatic(FeatureFlagsManager.class, "instance", null);
    }

    @Test
    public void initFetchesConfigHostsAndFlagsAndActivatesOnce() throws Exception {
        initOnce();
        // hosts first from the settings, then from the fetched config (which names localhost too)
        assertEquals(HOSTS, String.valueOf(Host.loginHost));
        assertEquals(HOSTS, String.valueOf(Host.payHost));
        assertTrue(GameModel.sdkConfig.getConfigEnablePaymentVerification());
        assertTrue(new SimpleDataModel(activity).getSDKConfig().contains("localhost"));
        await("common config, A/B, country list", () -> GameModel.commonSdkConfig != null
                && GameModel.loginABConfigData.abTestInfo != null && GameModel.countryListData != null);
        assertEquals(3, GameModel.commonSdkConfig.getRealPushCount());
        assertEquals(4, GameModel.countryListData.getCountryList().size());

        String udid = GameSDK.getInstance().getUDID();
        assertFalse(udid.isEmpty());
        await("activation", () -> InitRoutes.activations.containsKey(udid));
        int configCalls = BackendServer.calls("/gapi/client/config").size();
        GameSDK.getInstance().init(activity, "1", "100", "1", "test-app-key", recorder());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), InitRoutes.activations.get(udid));
        assertEquals(configCalls, BackendServer.calls("/gapi/client/config").size());
        assertEquals(udid, GameSDK.getInstance().getUDID());

        // the flags colour and dress the screens (read once, when a screen first asks)
        await("feature flags", () -> FeatureFlagsAPI.getInstance().getAllFeature() != null);
        setStatic(FeatureFlagsManager.class, "instance", null);
        TextView text = new TextView(activity);
        FeatureFlagsManager.getInstance().updateTextViewColor(text);
        assertEquals(Color.parseColor("#1E88E5"), text.getCurrentTextColor());
        ImageView logo = new ImageView(activity);
        FeatureFlagsManager.getInstance().updateImageSource(logo, "logoIcon");
        await("logo icon", () -> logo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void failedConfigFetchKeepsCachedConfigAndDefaults() throws Exception {
        initOnce();
        SDKConfig fetched = GameModel.sdkConfig;
        SimpleDataModel cache = new SimpleDataModel(GameModel.getApplicationContext());
        String fetchedJson = cache.getSDKConfig();
        // a cached http-only config that names a host nobody answers on
        String cached = "{\"config_https\":\"0\",\"http_list\":\"http://127.0.0.1:9\"}";
        cache.saveSDKConfig(cached);
        int failures = countLogs("config", "1");
        try {
            new SDKConfigTask().doGetConfig(GameModel.getApplicationContext());
            await("config failure log", () -> countLogs("config", "1") > failures);
            assertEquals("http://127.0.0.1:9", GameModel.sdkConfig.getHttpList());
            assertTrue(GameModel.sdkConfig.getConfigCacheLoginSwitch());
            assertEquals("[http://127.0.0.1:9]", String.valueOf(Host.baseHost));
            assertEquals(cached, cache.getSDKConfig());
        } finally {
            cache.saveSDKConfig(fetchedJson);
            GameModel.sdkConfig = fetched;
            Host.updateHost(fetched);
        }
    }

    private static int countLogs(String action, String result) {
        int n = 0;
        for (Map<String, String> log : InitRoutes.collected) {
            if (action.equals(log.get("actionname")) && result.equals(log.get("res"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void userInfoWithoutUserReportsTen() throws Exception {
        initOnce();
        UserModel.getInstance().clearUser();
        callbacks.clear();
        GameSDK.getInstance().addCallback(recorder());
        assertFalse(GameSDK.getInstance().isLogin());
        GameSDK.getInstance().userInfo();
        // both the init callback and the added one hear it
        assertEquals(callbacks.toString(), 2, callbacks.stream().filter(c -> c.startsWith("onGetUserInfoFailure[10, ")).count());
    }

    @Test
    public void requestSignIsMd5OfValuesSortedByKeyWithAppKey() throws Exception {
        initOnce();
        await("activation", () -> !BackendServer.calls("/gapi/client/activate").isEmpty());
        Map<String, String> params = new TreeMap<>(BackendServer.calls("/gapi/client/activate").get(0).params);
        String sign = params.remove("sign");
        params.remove("item_name");
        StringBuilder joined = new StringBuilder();
        for (String value : params.values()) {
            joined.append(value);
        }
        joined.append(GameModel.getAppKey());
        byte[] md5 = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        assertEquals("100", params.get("game_id"));
        assertEquals(GameModel.getUdid(), params.get("udid"));
    }

    @Test
    public void eventsNetworkRecordsAndCollectionLogsReachTheBackEnd() throws Exception {
        initOnce();
        Application app = (Application) GameModel.getApplicationContext();
        TrackDataApi.initTrack(app);
        dropQueuedEvents();
        // CollectionApi: the config fetch logged its result to the collection host
        await("collection log", () -> countLogs("config", "0") > 0);

        Map<String, Object> values = new HashMap<>();
        values.put("stage", 3);
        GameSDK.getInstance().internalTrackEvent("stage_clear", "battle", "game", values);
        await("event stored and marked sent", () -> {
            com.base.trackingdata.storage.database.BaseBean row = DataBaseManager.getInstance(app).queryLatestBean("stage_clear");
            return row != null && row.isUploaded();
        });
        assertTrue(reportsContain("stage_clear"));

        // an SDK call that fails becomes a network record, reported as an APM issue
        NetworkUtil.execute(Host.baseHost, "/gapi/client/no.such.path", null, new StringCallback());
        await("network record", () -> reportsContain("apm.issue.5") && reportsContain("no.such.path"));
    }

    /** Whether the collector accepted a report holding this text. */
    private static boolean reportsContain(String text) {
        synchronized (TrackRoutes.accepted) {
            for (String body : TrackRoutes.accepted) {
                if (body.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A login host with a path suffix, as the 0914 platform's hosts are: a login call's time is reported. */
    @Test
    public void loginCallUnderAPathSuffixedHostReportsItsTime() throws Exception {
        initOnce();
        List<String> hosts = Host.loginHost;
        Host.loginHost = new ArrayList<>(Collections.singletonList(BackendServer.HOST + "/passport"));
        try {
            Call call = new OkHttpClient().newCall(new Request.Builder().url(BackendServer.HOST + "/passport/api/login").build());
            EventListener listener = CustomHttpEventListener.FACTORY.create(call);
            listener.callStart(call);
            listener.callEnd(call);
            await("login time", () -> countLogs(ParamDefine.HOST_COST_TIME, "0") > 0);
        } finally {
            Host.loginHost = hosts;
        }
    }
}
