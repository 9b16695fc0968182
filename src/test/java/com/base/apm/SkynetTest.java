package com.base.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.apm.jcrash.JCrashPlugin;
import com.base.apm.network.NetworkPlugin;
import com.base.apm.network.NetworkTraceConfig;
import com.base.apm.network.SkynetEventListenerFactory;
import com.base.apm.report.Issue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkynetTest {

    private static final List<Issue> issues = new CopyOnWriteArrayList<>();

    /**
     * Skynet is installed once per run, then a thread other than the one that built it crashes:
     * JCrashPlugin watches every thread.
     */
    private static synchronized void installThenCrashOnAnotherThread() throws Exception {
        if (Skynet.isInstalled()) {
            return;
        }
        final Application app = RuntimeEnvironment.getApplication();
        Thread builder = new Thread(() -> {
            Skynet.init(new Skynet.Builder(app)
                    .plugin(new JCrashPlugin())
                    .plugin(new NetworkPlugin(new NetworkTraceConfig.Builder()
                            .traceNetSuccessEnable(true).traceNetFailEnable(true).setAggregationNum(1).build()))
                    .patchListener(issues::add)
                    .build());
            Skynet.with().startAllPlugins();
        });
        builder.start();
        builder.join();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("outer", new ArithmeticException("root cause"));
        });
        worker.start();
        worker.join();
    }

    private static Issue await(int type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Issue issue : issues) {
                if (issue.getType() == type) {
                    return issue;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no issue of type " + type + " in " + issues);
    }

    @Test
    public void crashOnAnyThreadBecomesIssueWithStack() throws Exception {
        installThenCrashOnAnotherThread();

        Issue crash = await(1);
        assertEquals("java.lang.ArithmeticException", crash.getExtensions().get("errorType"));
        assertEquals("root cause", crash.getExtensions().get("errorMessage"));
        String stack = crash.getExtensions().get("errorStack");
        assertTrue(stack, stack.contains("IllegalStateException: outer") && stack.contains("SkynetTest"));
    }

    @Test
    public void httpCallsThroughEventListenerBecomeNetworkRecords() throws Exception {
        installThenCrashOnAnotherThread();
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(new SkynetEventListenerFactory()).build();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("ok"));
            server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
            try (Response r = client.newCall(new Request.Builder().url(server.url("/gapi/ok")).build()).execute()) {
                r.body().string();
            }
            try (Response r = client.newCall(new Request.Builder().url(server.url("/gapi/busy?x=1")).build()).execute()) {
                r.body().string();
            }
        }

        // a 2xx goes into the success batch (type 6), anything else is a failure record (type 5)
        JSONArray batch = new JSONArray(await(6).getExtensions().get("requestResultSet"));
        assertEquals("/gapi/ok", batch.getJSONObject(0).getString("path"));
        Issue failed = await(5);
        assertEquals("/gapi/busy", failed.getExtensions().get("path"));
        assertEquals("503", failed.getExtensions().get("code"));
        assertEquals("x=1", failed.getExtensions().get("query"));
    }
}
