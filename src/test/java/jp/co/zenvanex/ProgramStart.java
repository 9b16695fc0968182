package jp.co.zenvanex;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.base.featureflag.FeatureFlagsAPI;
import com.gs.android.GameSDK;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.net.Host;
import com.gs.backend.BackendServer;
import com.gs.backend.InitRoutes;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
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
                    say("callback " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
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
