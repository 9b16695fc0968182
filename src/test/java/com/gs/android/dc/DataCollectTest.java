package com.gs.android.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.base.trackingdata.Track;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.dc.domain.db.DBHelper;
import com.gs.android.dc.domain.model.DataParamsModel;
import com.gs.android.dc.domain.model.DataUpModel;
import com.gs.android.dc.service.DcUpService;
import com.gs.backend.BackendServer;
import com.gs.backend.DcRoutes;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectTest {
    private Activity activity;
    private DcUpService service;
    private DcUpService.UpBinder binder;
    private String uid;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.start();
        com.gs.android.base.model.UserStoreReset.fresh();
        HttpClientUtils.getInstance().init(app).config()
                .setHttpClient(new HttpConfig.Builder(app).setConnectTimeout(10).setReadTimeout(10).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as GameSDKImpl.init sets them up
        SDKLoader.applicationContext = app;
        GameModel.init(app, activity, "1", "100", "200", "key");
        // the system's part of bindService: the service made and bound, its binder handed back
        service = Robolectric.setupService(DcUpService.class);
        binder = (DcUpService.UpBinder) service.onBind(new Intent(app, DcUpService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DcUpService.class), binder);
        DcRoutes.recRate = 90;
        uid = "dc" + System.nanoTime();
        User user = JsonUtils.fromJson("{\"uid\":\"" + uid + "\",\"mid\":\"m1\",\"access_key\":\"ak\"}", User.class);
        UserModel.getInstance().saveUser(user);
    }

    /** Track is process-wide: leave none of the heartbeat reports held for a later test's tracker. */
    @After
    public void tearDown() throws Exception {
        DataCollect.getInstance().appDestroy(activity);
        Field cache = Track.class.getDeclaredField("cacheTrack");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
    }

    /** As GameSDKImpl.dcInit does on the login callback, with the login's uid and mid. */
    private TimerTask online() throws Exception {
        User user = UserModel.getInstance().getUser();
        DataParamsModel params = new DataParamsModel();
        params.setMerchant_id(GameModel.getMerchantId());
        params.setApp_id(GameModel.getAppId());
        params.setServer_id(GameModel.getServerId());
        params.setUid(user.getUid());
        params.setMid(user.getMid());
        DataCollect.getInstance().dCInit(activity, params);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TimerTask tick = tick();
            if (tick != null) {
                return tick;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no heartbeat timer after the config");
    }

    /** The heartbeat timer's task; tests run its tick instead of waiting out the rate. */
    private TimerTask tick() throws Exception {
        Field ts = DcUpService.class.getDeclaredField("ts");
        ts.setAccessible(true);
        return (TimerTask) ts.get(service);
    }

    private List<Map<String, String>> awaitHeartbeats(int count) throws Exception {
        for (int i = 0; i < 200; i++) {
            List<Map<String, String>> got = DcRoutes.heartbeats.get(uid);
            if (got != null && got.size() >= count) {
                return got;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("heartbeats for " + uid + ": " + DcRoutes.heartbeats.get(uid));
    }

    @Test
    public void onlineSendsHeartbeatWithLoginUidAtConfiguredRate() throws Exception {
        online().run();
        Map<String, String> heartbeat = awaitHeartbeats(1).get(0);
        assertEquals(uid, heartbeat.get("uid"));
        assertEquals("100", heartbeat.get("app_id"));
        assertEquals("90", heartbeat.get("interval_time"));
        assertEquals("1", heartbeat.get("client_count"));
    }

    @Test
    public void offlineStopsHeartbeatAndOnlineResumesIt() throws Exception {
        TimerTask tick = online();
        DataCollect.getInstance().appOffline(activity);
        tick.run();
        Thread.sleep(200);
        assertNull(DcRoutes.heartbeats.get(uid));

        DataCollect.getInstance().appOnline(activity);
        tick.run();
        assertEquals(1, awaitHeartbeats(1).size());
    }

    @Test
    public void logoutStopsHeartbeat() throws Exception {
        TimerTask tick = online();
        GSCallbackHelper.onLogout();
        // cancelled already: the timer runs it no more
        assertFalse(tick.cancel());
        assertNull(binder.getDataUpModel());
        // a later resume finds nothing to collect for
        DataCollect.getInstance().appOnline(activity);
        assertNull(tick());
        assertTrue(DcRoutes.heartbeats.get(uid) == null);
    }

    /** The queue keeps each model's action, not only the heartbeat's. */
    @Test
    public void queuedModelsComeBackWithTheirAction() {
        DBHelper db = new DBHelper(activity);
        DataUpModel config = new DataUpModel();
        config.setAction_name("config");
        assertTrue(db.insert(config));
        assertTrue(db.insert(new DataUpModel()));
        List<DataUpModel> queued = db.queryAll();
        assertEquals("config", queued.get(0).getAction_name());
        assertEquals("heartbeat", queued.get(1).getAction_name());
    }
}
