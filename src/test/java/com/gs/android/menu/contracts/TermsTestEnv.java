package com.gs.android.menu.contracts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.base.trackingdata.mq.EventMessageQueue;
import com.calvalio.announcement.model.AnnouncementModelData;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.backend.BackendServer;
import com.gs.backend.TermsRoutes;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The SDK as init leaves it, against the back-end stand-in, with the game's callbacks recorded. */
public final class TermsTestEnv {
    /** The game's callbacks as "name(args)", in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private TermsTestEnv() {
    }

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SDKLoader.applicationContext = app;
        GameModel.init(app, Robolectric.setupActivity(Activity.class), "1", "1001", "1", "key");
        Host.init(app);
        Router.init(app);
        Track.getInstance(app);
        HttpClientUtils.getInstance().init(app).config()
                .setHttpClient(new HttpConfig.Builder(app).setConnectTimeout(10).setReadTimeout(10).build());
        BackendServer.start();
        TermsRoutes.configDown = false;
        TermsRoutes.deviceRegion = "JP";
        TermsRoutes.notices.clear();
        TermsRoutes.synced.clear();
        TermsRoutes.guardianAnswers.clear();
        GameSpUtils.getInstance().clear();
        AnnouncementModelData.Companion.getInstance().setUserInfo(null);
        AnnouncementShowRecord.getSharedPreference(app).edit().clear().commit();
        calls.clear();
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class<?>[]{GSCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "()" : Arrays.asList(args).toString()));
                    return null;
                }));
        return app;
    }

    /** Drops the events the flows left with the process-wide tracker, held or queued. */
    public static void tearDown() throws Exception {
        Field cache = Track.class.getDeclaredField("cacheTrack");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
        Field queued = EventMessageQueue.class.getDeclaredField("deque");
        queued.setAccessible(true);
        ((Collection<?>) queued.get(EventMessageQueue.getInstance())).clear();
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the app starts and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
