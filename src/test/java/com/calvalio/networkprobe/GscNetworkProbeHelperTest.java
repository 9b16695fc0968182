package com.calvalio.networkprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calvalio.networkprobe.action.ActionManager;
import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.action.RealAction;
import com.calvalio.networkprobe.bean.ProbeHostResult;
import com.calvalio.networkprobe.bean.ProbeRecordBean;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.calvalio.networkprobe.listener.OnProbeListener;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.task.ProbeHttpTask;
import com.base.trackingdata.Track;
import com.gs.android.GameSDK;
import com.gs.backend.BackendServer;
import com.gs.backend.ProbeRoutes;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GscNetworkProbeHelperTest {
    private Context ctx;

    /** Records and end of one probe action. */
    static class Records implements OnProbeListener {
        final List<ProbeRecordBean> finished = Collections.synchronizedList(new ArrayList<>());
        volatile List<ProbeRecordBean> complete;
        volatile String error;

        @Override public void onProbeOneHostFinish(ProbeRecordBean b) { finished.add(b); }
        @Override public void onComplete(List<ProbeRecordBean> list) { complete = list; }
        @Override public void onError(String msg) { error = msg; }
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // the tracker the probe reports to, built with the app as SDK init builds it
        Track.getInstance(RuntimeEnvironment.getApplication());
        BackendServer.start();
        ProbeRoutes.silentProbe = false;
        ProbeRoutes.echoed.clear();
        new File(ctx.getFilesDir(), "network_probe_config.cc").delete();
        // as GameSDKImpl.init builds the shared client
        HttpClientUtils.getInstance().init(ctx).config()
                .setHttpClient(new HttpConfig.Builder(ctx).setConnectTimeout(10).setReadTimeout(10).build());
    }

    /** Track is process-wide: leave none of the probe's events for a later test's tracker start. */
    @After
    public void tearDown() throws Exception {
        dropCachedTrackEvents();
    }

    public static void dropCachedTrackEvents() throws Exception {
        Field cache = Track.class.getDeclaredField("cacheTrack");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
    }

    /** The probe as WelcomeActivity starts it, against the back-end stand-in. */
    private void fetchConfig() {
        GscNetworkProbeHelper.requestConfig(ctx, Collections.singletonList(BackendServer.HOST), "9626", "u1", "dev-1");
        await(() -> GscNetworkProbeHelper.isAvailable(ctx));
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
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

    @Test
    public void probeOfLoopbackTargetsReportsEachHostWithTimings() {
        fetchConfig();

        final List<List<ProbeHostResult>> results = new ArrayList<>();
        GscNetworkProbeHelper.probeNetwork(ctx, new NetworkProbeListener() {
            @Override public void onComplete(List<ProbeHostResult> list) { results.add(list); }
            @Override public void onError(String msg) { throw new AssertionError(msg); }
        });
        await(() -> !results.isEmpty());
        assertEquals(5, results.get(0).size());
        for (ProbeHostResult r : results.get(0)) {
            assertTrue(r.toString(), r.isResult());
        }

        Records records = new Records();
        GscNetworkProbeHelper.probeNetwork(ctx, 3, records);
        await(() -> records.complete != null || records.error != null);
        assertNull(records.error);
        TreeSet<Integer> protocols = new TreeSet<>();
        for (ProbeRecordBean b : records.complete) {
            protocols.add(b.probeType);
            assertTrue(b.toString(), b.result);
            assertTrue(b.toString(), b.totalCost > 0 && b.pingCost >= 0);
            if (b.probeType != 5) {
                // HTTP and download costs and address come from the call's own timings (N1)
                assertNotNull(b.toString(), b.curInetAddress);
            }
        }
        assertEquals("[1, 2, 3, 5, 6]", protocols.toString());
        assertTrue(records.complete.get(0).toString().contains("Connect Success"));
    }

    @Test
    public void noConfigGivesOnError() {
        final String[] error = new String[1];
        GscNetworkProbeHelper.probeNetwork(ctx, new NetworkProbeListener() {
            @Override public void onComplete(List<ProbeHostResult> list) { throw new AssertionError(); }
            @Override public void onError(String msg) { error[0] = msg; }
        });
        assertEquals("can not get config", error[0]);
    }

    /** The game's call: onError before a config is cached, each host's result after. */
    @Test
    public void gameSdkProbeReportsEachHostOnceTheConfigIsCached() {
        final List<String> errors = new ArrayList<>();
        final List<List<ProbeHostResult>> results = new ArrayList<>();
        NetworkProbeListener listener = new NetworkProbeListener() {
            @Override public void onComplete(List<ProbeHostResult> list) { results.add(list); }
            @Override public void onError(String msg) { errors.add(msg); }
        };
        GameSDK.getInstance().probeNetwork(ctx, listener);
        assertEquals("[can not get config]", errors.toString());

        fetchConfig();
        GameSDK.getInstance().probeNetwork(ctx, listener);
        await(() -> !results.isEmpty());
        assertEquals(1, errors.size());
        assertEquals(5, results.get(0).size());
        for (ProbeHostResult r : results.get(0)) {
            assertTrue(r.toString(), r.isResult());
        }
    }

    @Test
    public void cancelStopsTheRemainingTasks() throws Exception {
        fetchConfig();
        final CountDownLatch handed = new CountDownLatch(1);
        final IAction[] action = new IAction[1];
        Records first = new Records() {
            @Override public void onProbeOneHostFinish(ProbeRecordBean b) {
                super.onProbeOneHostFinish(b);
                try {
                    handed.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                GscNetworkProbeHelper.cancel(action[0]);
            }
        };
        action[0] = GscNetworkProbeHelper.probeNetwork(ctx, 3, first);
        handed.countDown();
        // queued behind the first; it starts only once the cancelled one has ended
        Records next = new Records();
        GscNetworkProbeHelper.probeNetwork(ctx, 3, next);
        await(() -> next.complete != null);

        assertTrue(action[0].isCanceled());
        assertEquals(1, first.finished.size());
        assertNull(first.complete);
        assertNull(first.error);
        assertEquals(5, next.complete.size());
        // only the second run reached the echo servers
        assertEquals(3, ProbeRoutes.echoed.size());
    }

    @Test
    public void configAskingForItRunsASilentProbe() {
        ProbeRoutes.silentProbe = true;
        fetchConfig();
        await(() -> ProbeRoutes.echoed.contains("ws"));
        assertTrue(ProbeRoutes.echoed.contains("tcp"));
        assertTrue(ProbeRoutes.echoed.contains("udp"));
        // queued behind the silent probe, so that one has ended when this completes
        Records after = new Records();
        GscNetworkProbeHelper.probeNetwork(ctx, 3, after);
        await(() -> after.complete != null);
    }

    /** An HTTP target answering an error status fails and hands its connection back to the pool. */
    @Test
    public void anHttpTargetAnsweringAnErrorFailsAndFreesItsConnection() {
        Records records = new Records();
        RealAction action = (RealAction) ActionManager.createAction(ctx, 3, records);
        ProbeHttpTask.newTask(new ProbeRequest(1, BackendServer.HOST + "/no/such/page", 0), action).execute();
        assertEquals(1, records.finished.size());
        assertTrue(records.finished.get(0).toString(), !records.finished.get(0).result);
        assertEquals(1, action.getOkHttpClient().connectionPool().idleConnectionCount());
    }
}
