package com.gs.android.menu;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.call;
import static com.gs.android.menu.LoginHarness.calls;
import static com.gs.android.menu.LoginHarness.open;
import static com.gs.android.menu.LoginHarness.requests;
import static com.gs.android.menu.LoginHarness.route;
import static com.gs.android.menu.LoginHarness.toast;
import static com.gs.android.menu.LoginHarness.view;
import static com.gs.android.menu.LoginHarness.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.accountloginlib.activity.EmailLoginActivityV2;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.backend.BackendServer;
import com.gs.backend.LoginRoutes;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginMenuActivityTest {

    @Before
    public void setUp() {
        LoginHarness.setUp();
    }

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
    }

    private static Activity menu() {
        return route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class);
    }

    private static EmailLoginActivity accountScreen(String name, String password) {
        view(menu(), "gs_ll_id_account_login").performClick();
        EmailLoginActivity screen = open(EmailLoginActivity.class);
        ((EditText) view(screen, "gs_id_et_username")).setText(name);
        ((EditText) view(screen, "gs_id_et_pwd")).setText(password);
        return screen;
    }

    @Test
    public void menuShowsTheEntriesTheConfigSwitchesOnAndMarksTheLastType() {
        new SimpleDataModel(RuntimeEnvironment.getApplication()).saveLastLoginType("3");
        Activity menu = menu();

        assertEquals(View.GONE, view(menu, "gs_layout_id_google_login").getVisibility());
        assertEquals(View.GONE, view(menu, "gs_layout_id_apple_login").getVisibility());
        assertEquals(View.VISIBLE, view(menu, "gs_layout_id_account_login").getVisibility());
        assertEquals(View.VISIBLE, view(menu, "gs_layout_id_tourist_login").getVisibility());
        assertEquals(View.VISIBLE, view(menu, "gs_tv_id_tourist_login_mark").getVisibility());
        assertEquals(View.GONE, view(menu, "gs_tv_id_account_login_mark").getVisibility());
    }

    @Test
    public void accountLoginSavesTheUserChecksTheAgreementAndWelcomeReportsIt() {
        String uid = LoginRoutes.register("ann@example.com", "s3cret");
        LoginHarness.agreementRead(uid);
        int agreementChecks = BackendServer.calls("/gapi/client/config").size();
        EmailLoginActivity screen = accountScreen("ann@example.com", "s3cret");
        view(screen, "gs_id_bt_login").performClick();

        WelcomeActivity welcome = open(WelcomeActivity.class);
        User user = UserModel.getInstance().getUser();
        assertEquals(uid, user.getUid());
        assertEquals(0, user.getLoginType());
        assertEquals(uid, LoginRoutes.uidOf(user.getAccessKey()));
        assertEquals("3", BackendServer.calls("/gapi/client/config").get(agreementChecks).param("region"));
        assertNull(call("onLoginSuccess"));

        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Bundle bundle = (Bundle) call("onLoginSuccess")[1];
        assertEquals(uid, bundle.getString("uid"));
        assertEquals("ann@example.com", bundle.getString("username"));
        assertEquals(user.getAccessKey(), bundle.getString("access_token"));
        assertTrue(welcome.isFinishing());
        assertEquals("0", new SimpleDataModel(welcome).getLastLoginType());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() {
        LoginRoutes.register("bob@example.com", "right");
        EmailLoginActivity screen = accountScreen("bob@example.com", "wrong");
        view(screen, "gs_id_bt_login").performClick();

        await("server answer", () -> "Wrong account or password".equals(toast()));
        assertFalse(screen.isFinishing());
        assertNull(UserModel.getInstance().getUser());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        int before = requests("/gapi/client/rsa", "/gapi/client/login");
        EmailLoginActivity screen = accountScreen("carl@example.com", "");
        view(screen, "gs_id_bt_login").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter your password", toast());

        Activity v2 = route("/emailLogin/EmailLoginActivityV2", EmailLoginActivityV2.class);
        ((EditText) view(v2, "gs_id_et_pwd")).setText("pw");
        view(v2, "gs_id_bt_login").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter your email or phone number", toast());
        assertEquals(before, requests("/gapi/client/rsa", "/gapi/client/login"));
    }

    @Test
    public void pendingDeletionOffersRestoreWhichLogsIn() {
        String uid = LoginRoutes.register("dora@example.com", "pw");
        LoginRoutes.markPendingDeletion("dora@example.com");
        EmailLoginActivity screen = accountScreen("dora@example.com", "pw");
        view(screen, "gs_id_bt_login").performClick();

        dialogView("gs_id_under_delete_revoke").performClick();

        open(WelcomeActivity.class);
        assertEquals(uid, UserModel.getInstance().getUser().getUid());
        assertEquals(1, BackendServer.calls("/gapi/client/restore.account").size());
    }

    @Test
    public void closingTheMenuReportsLoginFailureOnce() {
        Activity menu = menu();
        ((LoginMenuActivity) menu).close(null);
        ShadowLooper.idleMainLooper();

        assertTrue(menu.isFinishing());
        assertEquals(1, call("onLoginFailure")[1]);
        int failures = 0;
        for (Object[] c : calls) {
            failures += c[0].equals("onLoginFailure") ? 1 : 0;
        }
        assertEquals(1, failures);
    }

    @Test
    public void switchAccountOnWelcomeOpensTheMenuAndNeverReportsSuccess() {
        LoginHarness.agreementRead(LoginRoutes.register("eve@example.com", "pw"));
        view(accountScreen("eve@example.com", "pw"), "gs_id_bt_login").performClick();
        WelcomeActivity welcome = open(WelcomeActivity.class);

        view(welcome, "tv_gs_wel_switch").performClick();
        open(LoginMenuActivity.class);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(call("onLoginSuccess"));
    }
}
