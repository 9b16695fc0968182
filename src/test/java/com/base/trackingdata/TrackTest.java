package com.base.trackingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.base.commonlib.buvid.PersistEnv;
import com.base.commonlib.buvid.SPUtils;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.base.trackingdata.dispather.TrackTimer;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DataBaseManager;
import com.base.trackingdata.utils.SingUtils;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    private static TrackBaseInfoDelegate delegate(final Map<String, String> values) {
        return (TrackBaseInfoDelegate) Proxy.newProxyInstance(TrackBaseInfoDelegate.class.getClassLoader(),
                new Class[]{TrackBaseInfoDelegate.class},
                (proxy, method, args) -> "enableReport".equals(method.getName())
                        ? Boolean.TRUE : values.getOrDefault(method.getName(), ""));
    }

    private static BaseBean awaitRow(Application app, String eventId, boolean uploaded) throws Exception {
        for (int i = 0; i < 100; i++) {
            BaseBean row = DataBaseManager.getInstance(app).queryLatestBean(eventId);
            if (row != null && row.isUploaded() == uploaded) {
                return row;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no row " + eventId + " with uploaded=" + uploaded);
    }

    /**
     * The whole tracker is process-wide (one start per run), so its jobs are tried in one start:
     * an event sent at once and marked, then a failed one left for the timer, which resends it.
     */
    @Test
    public void eventsAreStoredPostedAndResentByTheTimer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            Map<String, String> values = new HashMap<>();
            values.put("getReportUrl", server.url("/log/collector/api/report").toString());
            values.put("getLogAppId", "app-1");
            values.put("getLogTopicId", "topic-1");
            values.put("getProductId", "p9");
            values.put("getUdid", "udid-1");
            values.put("getUid", "42");
            Track.getInstance(app).init(app, delegate(values));
            // Robolectric drops a background looper's pending messages when a test ends, so a
            // tracker built by an earlier test has lost its timer's next tick: run one loop anew.
            TrackTimer.getInstance().quit();
            TrackTimer.getInstance().start();
            Track.isSample = false;
            Track.resetSwitchState(true, true, false);

            server.enqueue(new MockResponse().setBody("{\"code\":0}"));
            Map<String, String> params = new HashMap<>();
            params.put("result", "1");
            Track.getInstance().reportPageViewEvent(true, "login", "login_result", "", "2", params);

            RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(post);
            assertEquals("/log/collector/api/report", post.getPath());
            String body = post.getBody().readUtf8();
            assertEquals("app-1", post.getHeader("L-App-Id"));
            assertEquals("topic-1-p9", post.getHeader("L-Topic-Id"));
            assertEquals(SingUtils.signAlgorithm(body), post.getHeader("L-Sign"));
            JSONObject kvs = new JSONObject(body).getJSONArray("logs").getJSONObject(0).getJSONObject("kvs");
            assertEquals("login_result", kvs.getString("event_id"));
            assertEquals("42", kvs.getString("uid"));
            assertEquals("1", new JSONObject(kvs.getString("extensions")).getString("result"));
            awaitRow(app, "login_result", true);

            // the server fails: the row stays pending until the timer's next tick sends it
            server.enqueue(new MockResponse().setResponseCode(500));
            Track.getInstance().reportClickEvent(true, "pay", "pay_result", "", "2", null);
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
            BaseBean pending = awaitRow(app, "pay_result", false);
            Thread.sleep(300);
            assertFalse(DataBaseManager.getInstance(app).queryLatestBean("pay_result").isUploaded());

            server.enqueue(new MockResponse().setBody("{\"code\":0}"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            RecordedRequest resend = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(resend);
            String resent = resend.getBody().readUtf8();
            assertTrue(resent, resent.contains("pay_result") && !resent.contains("login_result"));
            assertEquals(pending.getLogid(), awaitRow(app, "pay_result", true).getLogid());
        }
    }

    /** A new buvid keeps the one it replaces as the old one. */
    @Test
    public void aNewBuvidKeepsTheOneBefore() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.putBuvid(app, "buvid-1");
        SPUtils.putBuvid(app, "buvid-2");
        PersistEnv env = SPUtils.getBuvid(app);
        assertEquals("buvid-2", env.curBuvid);
        assertEquals("buvid-1", env.oldBuvid);
    }
}
