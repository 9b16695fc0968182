package com.gs.android.appleloginlib;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.open;
import static com.gs.android.menu.LoginHarness.requests;
import static com.gs.android.menu.LoginHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.base.router.launcher.Router;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.menu.LoginHarness;
import com.gs.android.menu.WelcomeActivity;
import com.gs.android.usercenterlib.UserCenterBindSuccessActivity;
import com.gs.backend.BackendServer;
import com.gs.backend.LoginRoutes;
import com.gs.backend.SnsRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppleLoginActivityTest {
    private static final String REDIRECT = "http://127.0.0.1:18626/apple/callback";

    @Before
    public void setUp() {
        UserStoreReset.fresh();
        LoginHarness.setUp();
    }

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
    }

    /**
     * Opens the Apple screen by route, lets its web page be redirected to this address (a WebView
     * loads nothing under Robolectric, so its client gets the redirect directly) and hands the page's
     * result back.
     */
    private static AppleLoginActivity signIn(boolean touristUpgrade, String redirect) {
        Router.getInstance().build("/appleLogin/AppleLoginActivity").withBoolean("touristUpgrade", touristUpgrade).navigation();
        AppleLoginActivity screen = open(AppleLoginActivity.class);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        AppleLoginWebActivity page = Robolectric.buildActivity(AppleLoginWebActivity.class, asked.intent).setup().get();
        FrameLayout holder = LoginHarness.view(page, "gs_layout_id_web_view");
        WebView web = (WebView) holder.getChildAt(0);
        assertEquals("https://appleid.apple.com/auth/authorize?client_id=standin.apple.client&redirect_uri=" + REDIRECT
                + "&response_type=code id_token", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertTrue(page.isFinishing());
        shadowOf(screen).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return screen;
    }

    private static BackendServer.Call last(String path) {
        java.util.List<BackendServer.Call> calls = BackendServer.calls(path);
        return calls.get(calls.size() - 1);
    }

    @Test
    public void theRedirectsCodeLogsInThroughWelcome() {
        String uid = SnsRoutes.appleAccount("apple-100");
        LoginHarness.agreementRead(uid);
        signIn(false, REDIRECT + "#code=" + SnsRoutes.appleCode("apple-100") + "&id_token=tok");

        open(WelcomeActivity.class);
        User user = UserModel.getInstance().getUser();
        assertEquals(uid, user.getUid());
        assertEquals(5, user.getLoginType());
        assertEquals(uid, LoginRoutes.uidOf(user.getAccessKey()));
        assertEquals("4", last("/gapi/client/sns.login").param("channel_type"));
    }

    @Test
    public void guestUpgradeBindsTheAppleUserToTheGuestAndOpensBindSuccess() {
        String key = LoginRoutes.registerGuest();
        String uid = LoginRoutes.uidOf(key);
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"" + uid + "\",\"access_key\":\"" + key
                + "\",\"login_type\":3}", User.class));
        signIn(true, REDIRECT + "#code=" + SnsRoutes.appleCode("apple-200") + "&id_token=tok");

        open(UserCenterBindSuccessActivity.class);
        User user = UserModel.getInstance().getUser();
        assertEquals(uid, user.getUid());
        assertEquals(5, user.getLoginType());
        assertEquals(uid, SnsRoutes.appleAccount("apple-200"));
    }

    @Test
    public void aRedirectWithoutCodeOrTokenFailsAndSendsNothing() {
        int before = requests("/gapi/client/sns.login", "/gapi/client/tour.bind.sns");
        AppleLoginActivity screen = signIn(false, REDIRECT + "#error=user_cancelled_authorize");

        await("failure shown", () -> "Sign-in cancelled".equals(toast()));
        assertTrue(screen.isFinishing());
        assertEquals(before, requests("/gapi/client/sns.login", "/gapi/client/tour.bind.sns"));
        assertNull(UserModel.getInstance().getUser());
    }
}
