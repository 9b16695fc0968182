package com.base.featureflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.http.lib.HttpClientUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsAPITest {

    @Test
    public void fetchesFlagMapFromGivenHostAndPath() throws Exception {
        HttpClientUtils.getInstance().init(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"main_color\":\"#FF6699\",\"logo\":\"http://x/l.png\"}}"));
        server.start();
        String host = "http://127.0.0.1:" + server.getPort();

        final List<String> done = new ArrayList<>();
        assertNull(FeatureFlagsAPI.getInstance().getAllFeature());
        FeatureFlagsAPI.getInstance().init(RuntimeEnvironment.getApplication(), host,
                "/sdk-hot-deploy/featureFlag/client/config", "udid1", "brand", "model", "35", "",
                "1001", "2", "p9", "3.16.0", new FeatureFlagsAPI.OnFinish() {
                    @Override
                    public void onFinish() {
                        done.add("finish");
                    }
                });
        long end = System.currentTimeMillis() + 15000;
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("#FF6699", FeatureFlagsAPI.getInstance().getAllFeature().get("main_color"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/sdk-hot-deploy/featureFlag/client/config", request.getRequestUrl().encodedPath());
        assertEquals("1001", request.getRequestUrl().queryParameter("app_id"));
        assertEquals("udid1", request.getRequestUrl().queryParameter("udid"));
        server.shutdown();
    }
}
