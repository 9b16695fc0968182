package jp.co.zenvanex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.base.featureflag.FeatureFlagsAPI;
import com.base.router.launcher.Router;
import com.gs.android.GameSDK;
import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.net.Host;
import com.gs.android.menu.LoginHarness;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.android.menu.WelcomeActivity;
import com.gs.backend.BackendServer;
import com.gs.backend.InitRoutes;
import com.gs.backend.LoginRoutes;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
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
                    say("callback " + method.getName() + show(args));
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
