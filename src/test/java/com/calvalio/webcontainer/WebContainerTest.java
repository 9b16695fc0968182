package com.calvalio.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.NativeBridgeManager;
import com.base.bridge.annotations.GscModule;
import com.base.trackingdata.Track;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.storage.database.DataBaseManager;
import com.calvalio.networkprobe.GscNetworkProbeHelperTest;
import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.util.WebContainCommonUtils;
import com.calvalio.webcontainer.util.webcontainerResourceUtil;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.JsonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each handler called through the bridge as a page's script calls it (see PageJs). */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    private static final String OK = "{\"status\":\"0\",\"msg\":\"success\"}";

    private Activity activity;
    private CommonWebView web;
    private PageJs page;
    private final List<String> container = new ArrayList<>();

    /** A native module as a business part would write one. */
    @GscModule(name = "demo")
    public static class DemoModule extends BaseBridgeHandler {
        public String echo(String text) {
            return "echo " + text;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKLoader.applicationContext = activity.getApplicationContext();
        GameModel.init(activity, activity, "m-1", "9626", "s-1", "key-1");
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"1001\",\"access_key\":\"ak-1\"}", User.class));
        // the container itself must fill the holder the info handlers read
        WebContainCommonUtils.setApplication(null);
        web = new CommonWebView(activity);
        web.onFinishInflate();
        activity.setContentView(web);
        BridgeHandlerController.registerGeneralHandler();
        BridgeHandlerController.registerBusinessHandler();
        BridgeHandlerController.registerNativeSchemeBridgeHandler(null);
        BridgeHandlerController.registerContainerCallback(new BridgeResultCallback() {
            @Override
            public void onConfirm() {
                container.add("confirm");
            }

            @Override
            public void onCancel() {
                container.add("cancel");
            }
        });
        page = new PageJs(web);
    }

    @After
    public void tearDown() throws Exception {
        BridgeHandlerController.unregisterHandlerAll();
        GscNetworkProbeHelperTest.dropCachedTrackEvents();
    }

    private static String redirect(int type, String url, String fallback) throws Exception {
        JSONObject model = new JSONObject().put("redirectType", type).put("redirectUrl", url);
        if (fallback != null) {
            model.put("fallbackModel", new JSONObject(fallback));
        }
        return model.toString();
    }

    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void loadedPageGetsTheBridgeAndIsShown() {
        shadowOf(web.getWebView()).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("example.com/a.html");
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/a.html", shadowOf(web.getWebView()).getLastLoadedUrl());
        assertTrue(shadowOf(web.getWebView()).getLastEvaluatedJavascript().contains("window.GscJSBridge="));
        assertEquals(View.VISIBLE, web.getWebView().getVisibility());

        // a page asking for the bridge by the handshake URL gets it, and the URL is not loaded
        WebView view = web.getWebView();
        WebResourceRequest ask = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://__bridge_loaded__/"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
        view.evaluateJavascript("other", null);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ask));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("window.GscJSBridge="));
    }

    @Test
    public void toastShowsThePageText() throws Exception {
        assertEquals("{\"status\":\"0\",\"msg\":\"toast success\"}", page.call("toast", "Saved"));
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void reportEventReachesTheTracker() throws Exception {
        assertEquals("{\"status\":\"0\",\"msg\":\"report event success\"}", page.call("report_event",
                "{\"page_name\":\"web_page\",\"event_id\":\"web_report_1\",\"model_name\":\"m\",\"log_level\":\"2\",\"extra\":{\"k\":\"v\"}}"));
        assertTrue(trackerHolds("web_report_1"));
    }

    /** Before the tracker starts it holds events; once an earlier test started it, its store has them. */
    @SuppressWarnings("unchecked")
    private boolean trackerHolds(String eventId) throws Exception {
        Field cache = Track.class.getDeclaredField("cacheTrack");
        cache.setAccessible(true);
        for (TrackModel model : new ArrayList<>((List<TrackModel>) cache.get(null))) {
            if (eventId.equals(model.getEvent_id()) && "v".equals(model.getExtension().get("k"))) {
                return true;
            }
        }
        for (int i = 0; i < 100; i++) {
            if (DataBaseManager.getInstance(activity.getApplication()).queryLatestBean(eventId) != null) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void commonRedirectOpensSchemeOutsidePageAndInsideRoute() throws Exception {
        assertEquals(OK, page.call("common_redirect", redirect(1, "zenvanex://host", null)));
        Intent scheme = started();
        assertEquals("zenvanex://host", scheme.getDataString());
        assertEquals("jp.co.zenvanex.urlscheme.IntentReceiveActivity",
                scheme.resolveActivity(activity.getPackageManager()).getClassName());

        assertEquals(OK, page.call("common_redirect", redirect(2, "https://example.com/news", null)));
        assertEquals("https://example.com/news", started().getDataString());

        assertEquals(OK, page.call("common_redirect", redirect(3, "/web/NotificationActivity", null)));
        assertEquals("com.gs.android.weblib.NotificationActivity", started().getComponent().getClassName());
    }

    @Test
    public void commonRedirectFallsBackWhenATargetFails() throws Exception {
        // unknown route -> unknown scheme -> page: the last one opens
        String web = redirect(2, "https://example.com/help", null);
        assertEquals(OK, page.call("common_redirect", redirect(3, "/no/such/route", redirect(1, "nosuchapp://x", web))));
        assertEquals("https://example.com/help", started().getDataString());

        // every target fails: the page hears why
        assertEquals("{\"status\":\"1\",\"msg\":\"1002-no app can open the url\"}",
                page.call("common_redirect", redirect(3, "/no/such/route", redirect(1, "nosuchapp://x", null))));
        assertNull(started());
        assertEquals("{\"status\":\"1\",\"msg\":\"1003-inside route not found\"}",
                page.call("common_redirect", redirect(3, "/no/such/route", null)));
        assertEquals("{\"status\":\"1\",\"msg\":\"1001-illegal redirect params\"}",
                page.call("common_redirect", redirect(7, "zenvanex://host", null)));
    }

    @Test
    public void nativeSchemeOpensAnSdkRouteAndAnUnknownOneFailsWithoutThrowing() throws Exception {
        assertEquals("{\"status\":\"0\",\"msg\":\"scheme jump success\"}", page.call("native_scheme", "\"/web/NotificationActivity\""));
        assertEquals("com.gs.android.weblib.NotificationActivity", started().getComponent().getClassName());

        assertEquals("{\"status\":\"1\",\"msg\":\"scheme jump fail\"}", page.call("native_scheme", "\"/no/such/route\""));
        assertEquals("{\"status\":\"1\",\"msg\":\"scheme jump fail\"}", page.call("native_scheme", "not a path"));
        assertNull(started());
    }

    @Test
    public void infoHandlersGiveJsonOfTheCurrentDeviceGameAndUser() throws Exception {
        JSONObject device = new JSONObject(page.call("getDeviceInfo", null));
        assertEquals("Android", device.getString("os_name"));
        assertEquals(Build.MODEL, device.getString("model"));

        JSONObject game = new JSONObject(page.call("getGameInfo", null));
        assertEquals("9626", game.getString("appid"));
        assertEquals("m-1", game.getString("cpid"));
        assertEquals(activity.getPackageName(), game.getString("package_name"));
        assertEquals("1.0", game.getString("app_ver"));

        JSONObject user = new JSONObject(page.call("getUserInfo", null));
        assertEquals("1001", user.getString("uid"));
        assertEquals("ak-1", user.getString("token"));
    }

    @Test
    public void confirmAndCancelReachTheContainer() throws Exception {
        assertEquals("{\"status\":\"0\",\"msg\":\"cancel\"}", page.call("cancel", null));
        assertEquals("{\"status\":\"0\",\"msg\":\"container closed\"}", page.call("confirm", null));
        assertEquals("[cancel, confirm]", container.toString());

        BridgeHandlerController.unregisterContainerCallback();
        assertEquals("{\"status\":\"1\",\"msg\":\"handler not found\"}", page.call("confirm", null));
    }

    @Test
    public void nativeModuleMethodsAreCalledByName() throws Exception {
        NativeBridgeManager.registerNativeModule(new DemoModule());
        JSONObject result = new JSONObject(page.call("demo.echo", "hi"));
        assertEquals("0", result.getString("status"));
        assertEquals("echo hi", result.getString("data"));
        assertEquals("1", new JSONObject(page.call("demo.missing", "hi")).getString("status"));
    }

    /** A configuration change lays the error view out anew, once. */
    @Test
    public void errorViewHoldsOneLayoutAfterAConfigurationChange() {
        CommonErrorView error = web.findViewById(webcontainerResourceUtil.getId(activity, "gsc_error_view"));
        int children = error.getChildCount();
        error.dispatchConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(children, error.getChildCount());
    }
}
