package com.calvalio.webcontainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.base.redirect.RedirectType;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.JsonUtils;
import com.gs.backend.BackendServer;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's web container example, run: a CommonWebView in an activity, the handlers registered
 * through BridgeHandlerController, and each called as a page's script calls it, printing what the
 * page is handed back. Run with: mvn -q -B test -Dtest=WebContainerExample
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerExample {

    private static final String COLLECTOR = "/log/collector/api/report";

    private static void say(String line) {
        System.out.println("[web] " + line);
    }

    private static String redirect(int type, String url, int fallbackType, String fallbackUrl) throws Exception {
        JSONObject model = new JSONObject().put("redirectType", type).put("redirectUrl", url);
        if (fallbackUrl != null) {
            model.put("fallbackModel", new JSONObject().put("redirectType", fallbackType).put("redirectUrl", fallbackUrl));
        }
        return model.toString();
    }

    @Test
    public void run() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the game's GameSDK init (as GameSDKImpl.init does it) and login leave behind:
        // the game, the tracker reporting to the back-end stand-in, and the signed-in user
        SDKLoader.applicationContext = activity.getApplicationContext();
        Router.init(activity.getApplication());
        GameModel.init(activity, activity, "m-1", "9626", "s-1", "key-1");
        GameModel.setServerName("Server 1");
        GameModel.setRoleName("Hero");
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"1001\",\"access_key\":\"ak-1001\"}", User.class));
        BackendServer.start();
        Host.init(activity);
        TrackDataApi.initTrack(activity.getApplication());

        // as inflating <com.calvalio.webcontainer.CommonWebView .../> from the activity's layout does
        CommonWebView web = new CommonWebView(activity);
        web.onFinishInflate();
        activity.setContentView(web);

        BridgeHandlerController.registerGeneralHandler();
        BridgeHandlerController.registerBusinessHandler();
        BridgeHandlerController.registerNativeSchemeBridgeHandler("/web/NotificationActivity");
        BridgeHandlerController.registerContainerCallback(new BridgeResultCallback() {
            @Override
            public void onConfirm() {
                say("container: confirmed, closing");
                activity.finish();
            }

            @Override
            public void onCancel() {
                say("container: cancelled");
            }
        });
        // Robolectric's WebView loads nothing; it is told to report the page as loaded
        shadowOf(web.getWebView()).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("example.com/page.html");
        ShadowLooper.idleMainLooper();
        say("loaded " + web.getAssembledUrl() + ", bridge script handed to the page: "
                + shadowOf(web.getWebView()).getLastEvaluatedJavascript().contains("window.GscJSBridge="));

        PageJs page = new PageJs(web);
        say("toast -> " + page.call("toast", "Hello from the page") + ", on screen: "
                + ((TextView) ShadowToast.getLatestToast().getView()).getText());
        say("report_event -> " + page.call("report_event", "{\"page_name\":\"web_page\",\"event_id\":\"web_click\","
                + "\"model_name\":\"banner\",\"log_level\":\"2\",\"extra\":{\"pos\":\"1\"}}")
                + ", the back end's log collector got: " + collected("web_click"));
        say("common_redirect scheme -> " + page.call("common_redirect", redirect(RedirectType.SCHEME, "zenvanex://host", 0, null))
                + ", opened " + started(activity));
        say("common_redirect outside page -> " + page.call("common_redirect", redirect(RedirectType.OUTSIDE_WEB, "https://example.com/news", 0, null))
                + ", opened " + started(activity));
        say("common_redirect inside route -> " + page.call("common_redirect", redirect(RedirectType.INSIDE, "/web/NotificationActivity", 0, null))
                + ", opened " + started(activity));
        say("common_redirect unknown route, web fallback -> " + page.call("common_redirect",
                redirect(RedirectType.INSIDE, "/no/such/route", RedirectType.OUTSIDE_WEB, "https://example.com/help")) + ", opened " + started(activity));
        say("common_redirect unknown scheme, no fallback -> " + page.call("common_redirect", redirect(RedirectType.SCHEME, "nosuchapp://x", 0, null)));
        say("native_scheme SDK route -> " + page.call("native_scheme", "\"/web/NotificationActivity\"") + ", opened " + started(activity));
        say("native_scheme page's own route (none sent) -> " + page.call("native_scheme", null) + ", opened " + started(activity));
        say("native_scheme unknown route -> " + page.call("native_scheme", "\"/no/such/route\""));
        say("getDeviceInfo -> " + page.call("getDeviceInfo", null));
        say("getGameInfo -> " + page.call("getGameInfo", null));
        say("getUserInfo -> " + page.call("getUserInfo", null));
        say("cancel -> " + page.call("cancel", null));
        say("confirm -> " + page.call("confirm", null) + ", activity finishing: " + activity.isFinishing());
        BridgeHandlerController.unregisterHandlerAll();
    }

    /** The event as the back end's log collector got it. */
    private static String collected(String eventId) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (BackendServer.Call call : BackendServer.calls(COLLECTOR)) {
                JSONObject kvs = new JSONObject(new String(call.body, StandardCharsets.UTF_8))
                        .getJSONArray("logs").getJSONObject(0).getJSONObject("kvs");
                if (eventId.equals(kvs.getString("event_id"))) {
                    return kvs.getString("page_name") + "/" + eventId + " " + kvs.getString("extensions");
                }
            }
            Thread.sleep(50);
        }
        return "nothing";
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return "nothing";
        }
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return "a browser chooser for " + intent.getData();
        }
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : String.valueOf(intent.getData());
    }
}
