package com.gs.android;

import static com.gs.android.menu.LoginHarness.call;
import static com.gs.android.menu.LoginHarness.calls;
import static com.gs.android.menu.LoginHarness.open;
import static com.gs.android.menu.LoginHarness.requests;
import static com.gs.android.menu.LoginHarness.route;
import static com.gs.android.menu.LoginHarness.toast;
import static com.gs.android.menu.LoginHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.accountloginlib.activity.EmailLoginActivityV2;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.LoginABConfigData;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.menu.LoginHarness;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.android.menu.WelcomeActivity;
import com.gs.backend.BackendServer;
import com.gs.backend.InitRoutes;
import com.gs.backend.LoginRoutes;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Login as the game calls it through GameSDK: the licence gate, and what rests on a login done behind it. */
@RunWith(RobolectricTestRunner.class)
public class GameSDKLoginTest {
    private static final String[] LOGIN_PATHS = {"/gapi/client/login", "/gapi/client/cache.login", "/gapi/client/tourist.login"};

    @Before
    public void setUp() {
        LoginHarness.setUp();
        UserStoreReset.fresh();
        // the back-end stand-in's config asks for the licence check, as here
        GameModel.sdkConfig = JsonUtils.fromJson("{\"config_login_switch\":\"1\",\"config_enable_google_login\":\"0\","
                + "\"config_enable_apple_login\":\"0\",\"config_payment_verification_google\":\"1\"}", SDKConfig.class);
    }

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
        InitRoutes.newLoginUi = false;
        GameModel.loginABConfigData = new LoginABConfigData();
    }

    @Test
    public void theRefusedLicenceCheckStopsLoginBeforeAnyLoginRequest() throws Exception {
        // a saved session: past the check, login would go straight to the cache login
        LoginRoutes.register("gate@example.com", "pw");
        String key = LoginRoutes.session("gate@example.com");
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"" + LoginRoutes.uidOf(key) + "\",\"access_key\":\""
                + key + "\",\"login_type\":0}", User.class));
        int before = requests(LOGIN_PATHS);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        GameSDK.getInstance().login(game);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(LoginHarness.nextStarted());
        assertEquals(before, requests(LOGIN_PATHS));
        assertTrue(calls.isEmpty());
        // the game has no licence key, so the check refuses at once (LicenseManager's code 7)
        assertEquals("missing public key", toast());
        assertNull(GameModel.getSignData());
    }

    private static Bundle loginFromTheMenu(String name) {
        LoginHarness.agreementRead(LoginRoutes.register(name, "pw"));
        view(route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class), "gs_ll_id_account_login").performClick();
        EmailLoginActivity screen = open(EmailLoginActivity.class);
        ((EditText) view(screen, "gs_id_et_username")).setText(name);
        ((EditText) view(screen, "gs_id_et_pwd")).setText("pw");
        view(screen, "gs_id_bt_login").performClick();
        open(WelcomeActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return (Bundle) call("onLoginSuccess")[1];
    }

    @Test
    public void isLoginUserInfoAndTheStoredUserAgreeWithTheLoginAndLogoutEndsIt() {
        Bundle login = loginFromTheMenu("fay@example.com");
        String key = login.getString("access_token");

        assertTrue(GameSDK.getInstance().isLogin());
        GameSDK.getInstance().userInfo();
        Bundle info = (Bundle) call("onGetUserInfoSuccess")[1];
        UserStoreReset.fresh();
        User stored = UserModel.getInstance().getUser();
        for (String field : new String[]{"uid", "username", "access_token"}) {
            assertEquals(field, login.getString(field), info.getString(field));
        }
        assertEquals(login.getString("uid"), stored.getUid());
        assertEquals(key, stored.getAccessKey());
        assertEquals(0, info.getInt("login_type"));

        GameSDK.getInstance().logout();
        assertFalse(GameSDK.getInstance().isLogin());
        assertNull(UserModel.getInstance().getUser());
        assertTrue(call("onLogout") != null);
        LoginHarness.await("server told", () -> LoginRoutes.uidOf(key) == null);
        java.util.List<BackendServer.Call> logouts = BackendServer.calls("/gapi/client/logout");
        assertEquals(key, logouts.get(logouts.size() - 1).param("access_key"));
    }

    @Test
    public void theNewLoginUiThatInitFetchedOpensTheNewAccountScreenFromTheMenuRoute() {
        InitRoutes.newLoginUi = true;
        GameSDK.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), "1", "100", "1", "test-app-key",
                (GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(), new Class<?>[]{GSCallback.class}, (p, m, a) -> null));
        LoginHarness.await("config and login A/B answer", () -> GameModel.loginABConfigData.isNewUi
                && GameModel.sdkConfig.getConfigCacheLoginSwitch());
        LoginRoutes.register("ida@example.com", "pw");
        String key = LoginRoutes.session("ida@example.com");
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"" + LoginRoutes.uidOf(key) + "\",\"access_key\":\""
                + key + "\",\"login_type\":0}", User.class));

        GameSDK.getInstance().switchAccount();
        open(EmailLoginActivityV2.class);
    }

    @Test
    public void switchAccountReportsItAndOpensTheMenu() {
        Bundle login = loginFromTheMenu("gus@example.com");
        while (LoginHarness.nextStarted() != null) {
            // drop the screens of the login
        }

        GameSDK.getInstance().switchAccount();

        assertTrue(call("onSwitchAccount") != null);
        assertFalse(GameSDK.getInstance().isLogin());
        open(LoginMenuActivity.class);
        // only the local session goes: the server is not told
        assertEquals(login.getString("uid"), LoginRoutes.uidOf(login.getString("access_token")));
    }
}
