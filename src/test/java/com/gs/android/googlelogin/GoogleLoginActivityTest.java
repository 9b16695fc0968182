package com.gs.android.googlelogin;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.dialogView;
import static com.gs.android.menu.LoginHarness.open;
import static com.gs.android.menu.LoginHarness.requests;
import static com.gs.android.menu.LoginHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginActivityTest {

    @Before
    public void setUp() {
        UserStoreReset.fresh();
        LoginHarness.setUp();
    }

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
    }

    /** Opens the Google screen by route and answers its sign-in intent with this account (null: none). */
    private static GoogleLoginActivity signIn(boolean touristUpgrade, GoogleSignInAccount account) {
        Router.getInstance().build("/googleLogin/GoogleLoginActivity").withBoolean("touristUpgrade", touristUpgrade).navigation();
        GoogleLoginActivity screen = open(GoogleLoginActivity.class);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals("standin-server-client-id", asked.intent.getStringExtra("server_client_id"));
        Intent result = account == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
        shadowOf(screen).receiveResult(asked.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return screen;
    }

    private static BackendServer.Call last(String path) {
        java.util.List<BackendServer.Call> calls = BackendServer.calls(path);
        return calls.get(calls.size() - 1);
    }

    @Test
    public void signInSendsTheAuthCodeAndIdAndLogsInThroughWelcome() {
        String uid = SnsRoutes.googleAccount("g-100");
        LoginHarness.agreementRead(uid);
        signIn(false, new GoogleSignInAccount("g-100", "auth-100"));

        open(WelcomeActivity.class);
        User user = UserModel.getInstance().getUser();
        assertEquals(uid, user.getUid());
        assertEquals(1, user.getLoginType());
        assertEquals(uid, LoginRoutes.uidOf(user.getAccessKey()));
        BackendServer.Call call = last("/gapi/client/sns.login");
        assertEquals("1", call.param("channel_type"));
        assertEquals("auth-100", call.param("google_code"));
        assertEquals("g-100", call.param("third_access_token"));
    }

    @Test
    public void guestUpgradeBindsTheGoogleAccountToTheGuestAndOpensBindSuccess() {
        String key = LoginRoutes.registerGuest();
        String uid = LoginRoutes.uidOf(key);
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"" + uid + "\",\"access_key\":\"" + key
                + "\",\"login_type\":3}", User.class));
        signIn(true, new GoogleSignInAccount("g-200", "auth-200"));

        open(UserCenterBindSuccessActivity.class);
        User user = UserModel.getInstance().getUser();
        assertEquals(uid, user.getUid());
        assertEquals(1, user.getLoginType());
        assertEquals(key, last("/gapi/client/tour.bind.sns").param("access_key"));
        assertEquals(uid, SnsRoutes.googleAccount("g-200"));
    }

    @Test
    public void upgradingToAGoogleAccountThatHasGameDataShowsTheConflictAndKeepsTheGuest() {
        SnsRoutes.googleAccount("g-300");
        String key = LoginRoutes.registerGuest();
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"" + LoginRoutes.uidOf(key)
                + "\",\"access_key\":\"" + key + "\",\"login_type\":3}", User.class));
        GoogleLoginActivity screen = signIn(true, new GoogleSignInAccount("g-300", "auth-300"));

        TextView message = (TextView) dialogView("gs_id_message_dialog_message");
        assertEquals("This email already has game data, so the guest account cannot be linked to it.", message.getText().toString());
        dialogView("gs_id_message_dialog_ok").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(3, UserModel.getInstance().getUser().getLoginType());
    }

    @Test
    public void aCancelledSignInReportsTheFailureAndSendsNothing() {
        int before = requests("/gapi/client/sns.login", "/gapi/client/tour.bind.sns");
        GoogleLoginActivity screen = signIn(false, null);

        await("failure shown", () -> "Sign-in cancelled".equals(toast()));
        assertTrue(screen.isFinishing());
        assertEquals(before, requests("/gapi/client/sns.login", "/gapi/client/tour.bind.sns"));
        assertNull(UserModel.getInstance().getUser());
    }
}
