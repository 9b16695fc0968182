package jp.co.zenvanex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInStore;
import com.base.featureflag.FeatureFlagsAPI;
import com.base.router.launcher.Router;
import com.gs.android.GameSDK;
import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.net.Host;
import com.gs.android.dc.service.DcUpService;
import com.gs.android.googlepaylib.ForeignPayActivity;
import com.gs.android.menu.LoginHarness;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.android.menu.WelcomeActivity;
import com.gs.android.usercenterlib.UserCenterActivity;
import com.gs.backend.BackendServer;
import com.gs.backend.DcRoutes;
import com.gs.backend.InitRoutes;
import com.gs.backend.LoginRoutes;
import com.gs.backend.TrackRoutes;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.zenvanex.umamusume_activity.UmamusumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (see README): launches the app's launcher activity under Robolectric and
 * plays the game's part, printing what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    /** The names of the GSCallback calls so far. */
    private static final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        say("launcher: " + launch.getComponent().getClassName());
        UmamusumeActivity activity = (UmamusumeActivity) Robolectric.buildActivity(UmamusumeActivity.class, launch).setup().get();
        ViewGroup unity = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        say("command line: " + activity.getIntent().getStringExtra("unity"));
        say("on screen: " + unity.getChildAt(0).getClass().getSimpleName()
                + ", system UI flags 0x" + Integer.toHexString(unity.getSystemUiVisibility()));
        activity.RemoveSplashView();
        ShadowLooper.idleMainLooper();
        say("splash removed, views left on the player: " + unity.getChildCount());

        // the game's first call: SDK init against the back-end stand-in
        BackendServer.start();
        GSCallback printer = (GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class[]{GSCallback.class}, (proxy, method, args) -> {
                    say("callback " + method.getName() + (method.getName().equals("onQueryHistoryOrdersSuccess")
                            ? "(" + (String.valueOf(args[0]).split("\"order_no\"", -1).length - 1) + " orders)" : show(args)));
                    seen.add(method.getName());
                    return null;
                });
        GameSDK.getInstance().init(activity, "1", "100", "1", "example-app-key", printer);
        await(() -> GameModel.sdkConfig != null && Host.baseHost.size() > 1 && GameModel.countryListData != null
                && GameModel.commonSdkConfig != null && FeatureFlagsAPI.getInstance().getAllFeature() != null
                && !InitRoutes.activations.isEmpty());
        say("init fetched: hosts " + Host.baseHost + ", licence check "
                + (GameModel.sdkConfig.getConfigEnablePaymentVerification() ? "on" : "off")
                + ", region " + GameModel.sdkConfig.getCurrentRegionCode()
                + ", push popups " + GameModel.commonSdkConfig.getRealPushCount()
                + ", new login UI " + GameModel.loginABConfigData.isNewUi
                + ", countries " + GameModel.countryListData.getCountryList().size()
                + ", main colour " + FeatureFlagsAPI.getInstance().getAllFeature().get("mainColor"));
        say("UDID " + GameSDK.getInstance().getUDID() + ", activations " + InitRoutes.activations.values()
                + ", logged in " + GameSDK.getInstance().isLogin());
        GameSDK.getInstance().userInfo();
        GameSDK.getInstance().internalTrackEvent("example_event", "start", "example",
                Collections.singletonMap("step", (Object) 1));
        await(() -> BackendServer.calls("/log/collector/api/report").stream()
                .anyMatch(call -> new String(call.body, StandardCharsets.UTF_8).contains("example_event")));
        say("tracking reports received: " + BackendServer.calls("/log/collector/api/report").size()
                + ", accepted by the collector: " + TrackRoutes.accepted.size()
                + " (the game's event among them), collection logs: " + InitRoutes.collected.size());

        // customer service on this platform is AIHelp (stand-in), set up by init
        GameSDK.getInstance().startUnreadMessageCountPolling(count -> say("AIHelp unread messages: " + count));
        GameSDK.getInstance().customerService(activity, "role-1", "Hero", "s1", "");
        await(() -> !net.aihelp.init.AIHelpSupport.shown.isEmpty());
        say("AIHelp chat shown: " + net.aihelp.init.AIHelpSupport.shown.size() + ", user "
                + (net.aihelp.init.AIHelpSupport.user == null ? null : net.aihelp.init.AIHelpSupport.user.getUserId()));

        // login: the licence check comes first and refuses (the game holds no licence key)
        String[] loginPaths = {"/gapi/client/login", "/gapi/client/cache.login", "/gapi/client/tourist.login"};
        GameSDK.getInstance().login(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        say("login(): licence check refused (\"" + LoginHarness.toast() + "\"), screens opened: "
                + (LoginHarness.nextStarted() == null ? "none" : "some") + ", login requests: " + LoginHarness.requests(loginPaths));

        // the host's part of bindService for the heartbeat service, which Robolectric leaves to the host
        DcUpService heartbeatService = Robolectric.setupService(DcUpService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context,
                DcUpService.class), heartbeatService.onBind(new Intent(context, DcUpService.class)));
        DcRoutes.recRate = 60; // the shortest rate the SDK takes

        // behind the check, from the login menu's route: an account registered on the back end
        String uid = LoginRoutes.register("player@example.com", "secret");
        LoginHarness.agreementRead(uid);
        say("registered player@example.com (uid " + uid + ", terms read earlier); login menu by its route");
        Router.getInstance().build("/loginMenu/LoginMenuActivity").navigation();
        LoginHarness.view(LoginHarness.open(LoginMenuActivity.class), "gs_ll_id_account_login").performClick();
        EmailLoginActivity account = LoginHarness.open(EmailLoginActivity.class);
        ((EditText) LoginHarness.view(account, "gs_id_et_username")).setText("player@example.com");
        ((EditText) LoginHarness.view(account, "gs_id_et_pwd")).setText("secret");
        LoginHarness.view(account, "gs_id_bt_login").performClick();
        LoginHarness.open(WelcomeActivity.class);
        say("welcome screen shown");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        say("logged in " + GameSDK.getInstance().isLogin() + "; userInfo():");
        GameSDK.getInstance().userInfo();

        // the heartbeat that login started: its timer's tick is run now rather than after the rate
        TimerTask tick = heartbeatTick(heartbeatService);
        tick.run();
        await(() -> DcRoutes.heartbeats.containsKey(uid));
        java.util.Map<String, String> beat = DcRoutes.heartbeats.get(uid).get(0);
        say("heartbeat config fetched (rate " + beat.get("interval_time") + " s, on); heartbeat kept for uid "
                + beat.get("uid") + ", client count " + beat.get("client_count"));
        GameSDK.getInstance().appOffline(activity);
        tick.run();
        sleep(300);
        int kept = DcRoutes.heartbeats.get(uid).size();
        GameSDK.getInstance().appOnline(activity);
        tick.run();
        await(() -> DcRoutes.heartbeats.get(uid).size() > kept);
        say("appOffline(): the next tick sent none (" + kept + " kept); appOnline(): heartbeats resume ("
                + DcRoutes.heartbeats.get(uid).size() + " kept)");

        // a pay (the store stand-in leaves it unpaid), then the order history by a millisecond range
        long payStart = System.currentTimeMillis();
        GameSDK.getInstance().notifyZone("Server 1", "role-1", "Hero", "s1", "Server 1");
        StandInStore.addProduct("gem_1", BillingClient.ProductType.INAPP, 4_990_000, "USD");
        GameSDK.getInstance().pay("s1", "Server 1", "cp-1", "gem_1", BackendServer.HOST + "/notify", "");
        LoginHarness.open(ForeignPayActivity.class);
        await(() -> seen.contains("onPayFailure"));
        long payEnd = System.currentTimeMillis();
        GameSDK.getInstance().queryHistoryOrders(payStart, payEnd, 10, "");
        await(() -> seen.contains("onQueryHistoryOrdersSuccess"));
        seen.clear();
        GameSDK.getInstance().queryHistoryOrders(payStart - 60_000, payStart - 1, 10, "");
        await(() -> seen.contains("onQueryHistoryOrdersSuccess"));

        // the user centre and the message box, on the login's session
        GameSDK.getInstance().userCenter("role-1", "Hero", "s1", "");
        TextView centerUid = LoginHarness.view(LoginHarness.open(UserCenterActivity.class), "gs_id_tv_user_center_uid");
        await(() -> centerUid.getText().length() > 0);
        say("userCenter(): opened for uid " + centerUid.getText());
        String[] messages = new String[1];
        GameSDK.getInstance().fetchUserMessages(new IUserMessagesCallback() {
            @Override
            public void onSuccess(boolean isHaveUnreadMessages) {
                messages[0] = "onSuccess(unread " + isHaveUnreadMessages + ")";
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                messages[0] = "onFailure(" + code + ", " + errorMessage + ")";
            }
        });
        await(() -> messages[0] != null);
        say("fetchUserMessages(): " + messages[0]);
        GameSDK.getInstance().logout();
        await(() -> !BackendServer.calls("/gapi/client/logout").isEmpty());
        say("logout(): logged in " + GameSDK.getInstance().isLogin() + ", server told: "
                + BackendServer.calls("/gapi/client/logout").size() + " logout call");
    }

    /** The callback's arguments; a user's bundle as its uid and name. */
    private static String show(Object[] args) {
        if (args == null) {
            return "()";
        }
        StringBuilder out = new StringBuilder();
        for (Object arg : args) {
            out.append(out.length() == 0 ? "" : ", ");
            out.append(arg instanceof Bundle ? "uid=" + ((Bundle) arg).getString("uid")
                    + ", name=" + ((Bundle) arg).getString("username") : arg);
        }
        return "(" + out + ")";
    }

    /** The heartbeat service's timer task, once the config has set it. */
    private static TimerTask heartbeatTick(DcUpService service) {
        try {
            Field ts = DcUpService.class.getDeclaredField("ts");
            ts.setAccessible(true);
            await(() -> {
                try {
                    return ts.get(service) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            return (TimerTask) ts.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
