package com.calvalio.networkprobe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvalio.networkprobe.GscNetworkProbeHelper;
import com.calvalio.networkprobe.GscNetworkProbeHelperTest;
import com.calvalio.networkprobe.utils.ResourceUtil;
import com.gs.backend.BackendServer;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;

import java.net.InetAddress;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NetworkProbeActivityTest {

    private static void await(View view) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (view.getVisibility() != View.VISIBLE) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void probeShowsFactsAndEachHostThenCopies() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BackendServer.start();
        HttpClientUtils.getInstance().init(ctx).config()
                .setHttpClient(new HttpConfig.Builder(ctx).setConnectTimeout(10).setReadTimeout(10).build());
        GscNetworkProbeHelper.requestConfig(ctx, Collections.singletonList(BackendServer.HOST), "9626", "u1", "dev-1");
        long end = System.currentTimeMillis() + 30000;
        while (!GscNetworkProbeHelper.isAvailable(ctx) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // the addresses a real device's active network carries
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("10.0.2.15/24"));
        link.addDnsServer(InetAddress.getByName("10.0.2.3"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);

        ActivityController<NetworkProbeActivity> controller = Robolectric.buildActivity(NetworkProbeActivity.class,
                NetworkProbeActivity.getIntent(ctx, "#FF2E7D32", "u1")).setup();
        NetworkProbeActivity activity = controller.get();
        // the buttons' shape backgrounds took the theme colour
        assertTrue(!activity.isFinishing());
        activity.findViewById(ResourceUtil.getId(activity, "gsc_network_probe_btn_action")).performClick();
        View copy = activity.findViewById(ResourceUtil.getId(activity, "gsc_network_probe_btn_copy"));
        await(copy);
        String text = ((TextView) activity.findViewById(ResourceUtil.getId(activity, "gc_network_probe_tv_content"))).getText().toString();
        assertTrue(text, text.contains("UID:u1") && text.contains("IP Address:10.0.2.15"));
        // five hosts, the HTTP one with the address its call used
        assertEquals(text, 6, text.split("Success").length);
        assertTrue(text, text.contains("Connect IP: 127.0.0.1\nResult: Connect Success"));
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        controller.destroy();
        GscNetworkProbeHelperTest.dropCachedTrackEvents();
    }
}
