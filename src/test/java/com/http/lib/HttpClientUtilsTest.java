package com.http.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.http.lib.callback.JsonCallback;
import com.http.lib.callback.StringCallback;
import com.http.lib.config.HttpConfig;
import com.http.lib.cookie.store.MemoryCookieStore;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilsTest {
    private final List<MockWebServer> servers = new ArrayList<>();

    /** What a request's callback saw, in order, and on which thread. */
    static class Recorder<T> {
        final List<String> events = new ArrayList<>();
        T result;
        HttpException error;
        List<String> hosts;
        SwitchState state;
        boolean onMainThread = true;
        boolean finished;

        void seen(String event) {
            events.add(event);
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!finished && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("request did not finish", finished);
        }
    }

    static class StringRecorder extends StringCallback {
        final Recorder<String> r = new Recorder<>();

        @Override public void onStart() { r.seen("start"); }
        @Override public void onSuccess(Request request, String s) { r.seen("success"); r.result = s; }
        @Override public void onError(Request request, HttpException e) { r.seen("error"); r.error = e; }
        @Override public void switchLines(List<String> hosts, SwitchState state) { r.seen("switch"); r.hosts = hosts; r.state = state; }
        @Override public void onFinish() { r.seen("finish"); r.finished = true; }
    }

    @Before
    public void setUp() {
        // as GameSDKImpl.init builds the shared client
        Context ctx = RuntimeEnvironment.getApplication();
        HttpClientUtils.getInstance()
                .init(ctx)
                .config()
                .setHttpClient(new HttpConfig.Builder(ctx)
                        .setProbePath("/gapi/client/config")
                        .setCookieStore(new MemoryCookieStore())
                        .setConnectTimeout(10)
                        .setReadTimeout(10)
                        .setWriteTimeout(10)
                        .setDebug(false)
                        .setRetry(true)
                        .build());
    }

    @After
    public void tearDown() throws Exception {
        for (MockWebServer s : servers) {
            s.shutdown();
        }
    }

    /** A server answering POST/GET with the given status and body, and HEAD probes with 200. */
    private String server(final int status, final String body) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("HEAD".equals(request.getMethod())) {
                    return new MockResponse().setResponseCode(200);
                }
                return new MockResponse().setResponseCode(status).setBody(body);
            }
        });
        server.start();
        servers.add(server);
        return "http://127.0.0.1:" + server.getPort();
    }

    private static String deadHost() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private List<String> log(int index) throws Exception {
        MockWebServer server = servers.get(index);
        List<String> lines = new ArrayList<>();
        RecordedRequest r;
        while ((r = server.takeRequest(50, TimeUnit.MILLISECONDS)) != null) {
            lines.add(r.getMethod() + " " + r.getPath());
        }
        return lines;
    }

    @Test
    public void postAndGetReachServerAndAnswerOnMainThread() throws Exception {
        String host = server(200, "{\"code\":0,\"data\":{\"name\":\"gs\"}}");

        StringRecorder post = new StringRecorder();
        HttpClientUtils.doPost(host).setRequestPath("/gapi/login").setParams("account", "a@b.c").execute(post);
        post.r.await();
        assertEquals(Arrays.asList("start", "success", "switch", "finish"), post.r.events);
        assertEquals("{\"code\":0,\"data\":{\"name\":\"gs\"}}", post.r.result);
        assertTrue(post.r.onMainThread);
        assertEquals(SwitchState.NO_SWITCH, post.r.state);
        RecordedRequest sent = servers.get(0).takeRequest();
        assertEquals("POST", sent.getMethod());
        String form = sent.getBody().readUtf8();
        assertTrue(form, form.contains("account=a%40b.c") || form.contains("account=a@b.c"));
        assertTrue(form, form.contains("domain_switch_count=0"));

        final Recorder<Object> get = new Recorder<>();
        HttpClientUtils.doGet(host).setRequestPath("/gapi/info").setParams("id", "7").execute(new JsonCallback<Object>() {
            @Override public void onSuccess(Request request, Object o) { get.seen("success"); get.result = o; }
            @Override public void onFinish() { get.seen("finish"); get.finished = true; }
        });
        get.await();
        assertTrue(get.onMainThread);
        Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) get.result).get("data");
        assertEquals("gs", data.get("name"));
        assertEquals("GET /gapi/info?id=7", log(0).get(0));
    }

    @Test
    public void failedHostSwitchesToProbedNextHost() throws Exception {
        String bad = server(500, "{}");
        String good = server(200, "ok");

        StringRecorder cb = new StringRecorder();
        HttpClientUtils.doPost(bad, good).setRequestPath("/gapi/pay").execute(cb);
        cb.r.await();

        assertEquals(Arrays.asList("start", "success", "switch", "finish"), cb.r.events);
        assertEquals("ok", cb.r.result);
        assertEquals(SwitchState.SWITCHED, cb.r.state);
        assertEquals(Arrays.asList(good, bad), cb.r.hosts);
        assertEquals(Arrays.asList("HEAD /gapi/client/config", "POST /gapi/pay"), log(1));
    }

    @Test
    public void allHostsFailingGivesLibraryErrorCode() throws Exception {
        StringRecorder cb = new StringRecorder();
        HttpClientUtils.doGet(deadHost(), deadHost()).setRequestPath("/gapi/x").execute(cb);
        cb.r.await();

        assertEquals(Arrays.asList("start", "error", "switch", "finish"), cb.r.events);
        assertEquals(1, cb.r.error.getErrorCode());
        assertEquals("Network Connection Error", cb.r.error.getMessage());
        assertEquals(SwitchState.ALL_FAILED, cb.r.state);
    }

    @Test
    public void switchingGoesInOrderAndStopsAtTheLimit() throws Exception {
        String a = server(500, "{}");
        String b = server(500, "{}");
        String c = server(500, "{}");

        StringRecorder limited = new StringRecorder();
        HttpClientUtils.doPost(1, a, b, c).setRequestPath("/p").execute(limited);
        limited.r.await();
        assertEquals("error", limited.r.events.get(1));
        assertEquals(Arrays.asList("POST /p"), log(0));
        assertEquals(Arrays.asList("HEAD /gapi/client/config", "POST /p"), log(1));
        assertEquals(0, servers.get(2).getRequestCount());
        // the failed host moved to the end of the list
        assertEquals(Arrays.asList(b, c, a), limited.r.hosts);

        StringRecorder all = new StringRecorder();
        HttpClientUtils.doPost(a, b, c).setRequestPath("/q").execute(all);
        all.r.await();
        assertEquals(Arrays.asList("POST /q"), log(0));
        assertEquals(Arrays.asList("HEAD /gapi/client/config", "POST /q"), log(1));
        assertEquals(Arrays.asList("HEAD /gapi/client/config", "POST /q"), log(2));
        assertEquals(SwitchState.ALL_FAILED, all.r.state);
    }

    @Test
    public void flowControlAnswerKeepsServerMessage() throws Exception {
        String host = server(429, "{\"message\":\"Too many requests\"}");
        StringRecorder cb = new StringRecorder();
        HttpClientUtils.doPost(host).setRequestPath("/gapi/login").execute(cb);
        cb.r.await();
        assertEquals(429, cb.r.error.getErrorCode());
        assertEquals("Too many requests", cb.r.error.getMessage());
        // a later failure elsewhere does not change this request's error
        HttpException.handleException(new java.net.ConnectException());
        assertEquals(429, cb.r.error.getErrorCode());
        assertEquals("Too many requests", cb.r.error.getMessage());
    }

    @Test
    public void cookiesFromAnAnswerGoBackToTheSameHost() throws Exception {
        MockWebServer server = new MockWebServer();
        servers.add(server);
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=one; Path=/").setBody("a"));
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=two; Path=/").setBody("b"));
        server.enqueue(new MockResponse().setBody("c"));
        server.start();
        String host = "http://127.0.0.1:" + server.getPort();

        for (int i = 0; i < 3; i++) {
            StringRecorder cb = new StringRecorder();
            HttpClientUtils.doGet(host).setRequestPath("/s").execute(cb);
            cb.r.await();
        }
        assertEquals(null, server.takeRequest().getHeader("Cookie"));
        assertEquals("sid=one", server.takeRequest().getHeader("Cookie"));
        // a cookie of the same name replaces the old one
        assertEquals("sid=two", server.takeRequest().getHeader("Cookie"));
    }
}
