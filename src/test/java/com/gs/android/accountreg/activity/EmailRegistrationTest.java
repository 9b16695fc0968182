package com.gs.android.accountreg.activity;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.open;
import static com.gs.android.menu.LoginHarness.toast;
import static com.gs.android.menu.LoginHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.tel.AccountKit;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.menu.LoginHarness;
import com.gs.android.menu.WelcomeActivity;
import com.gs.android.usercenterlib.UserCenterBindSuccessActivity;
import com.gs.backend.LoginRoutes;
import com.gs.backend.RegRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailRegistrationTest {

    @Before
    public void setUp() {
        AccountKit.setUp();
    }

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
    }

    /** Fills the first screen (name before the suggested "@gmail.com") and goes on to the confirm screen. */
    private static EmailRegConfirmActivity register(boolean upgrade, String name, String password) {
        Router.getInstance().build("/emailRegistration/EmailRegistrationActivity").withBoolean("touristUpgrade", upgrade).navigation();
        Activity first = open(EmailRegistrationActivity.class);
        ((EditText) view(first, "gs_id_et_user")).setText(name);
        ((EditText) view(first, "gs_id_et_pwd")).setText(password);
        view(first, "gs_id_bt_next").performClick();
        return open(EmailRegConfirmActivity.class);
    }

    @Test
    public void registrationByEmailLogsTheNewAccountIn() {
        // a space typed before the name: the address is registered and checked trimmed
        EmailRegConfirmActivity confirm = register(false, " reg1", "pass1");
        view(confirm, "gs_id_bt_email_confirm_next").performClick();
        await("refusal", () -> "Please open the link in the email first".equals(toast()));

        assertTrue(RegRoutes.openMail(RegRoutes.mailCode("reg1@gmail.com")));
        view(confirm, "gs_id_bt_email_confirm_next").performClick();
        EmailRegSuccessActivity success = open(EmailRegSuccessActivity.class);
        User user = UserModel.getInstance().getUser();
        assertEquals(0, user.getLoginType());
        assertEquals(user.getUid(), LoginRoutes.uidOf(user.getAccessKey()));

        LoginHarness.agreementRead(user.getUid());
        view(success, "gs_id_bt_email_confirm_next").performClick();
        open(WelcomeActivity.class);
        assertEquals("uid " + user.getUid(), AccountKit.login("reg1@gmail.com", "pass1"));
    }

    @Test
    public void upgradeMakesTheGuestAnEmailAccountWithItsUid() {
        String guestKey = LoginRoutes.registerGuest();
        String uid = LoginRoutes.uidOf(guestKey);
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"" + uid + "\",\"access_key\":\"" + guestKey
                + "\",\"login_type\":3}", User.class));
        EmailRegConfirmActivity confirm = register(true, "reg2", "pass2");
        RegRoutes.openMail(RegRoutes.mailCode("reg2@gmail.com"));
        view(confirm, "gs_id_bt_email_confirm_next").performClick();

        open(UserCenterBindSuccessActivity.class);
        User user = UserModel.getInstance().getUser();
        assertEquals(uid, user.getUid());
        assertEquals(0, user.getLoginType());
        assertEquals("uid " + uid, AccountKit.login("reg2@gmail.com", "pass2"));
    }

    @Test
    public void aBadOrTakenEmailIsRefusedWithTheServerMessage() {
        LoginRoutes.register("reg3@gmail.com", "pw");
        for (String[] c : new String[][]{{"reg 3", "Please enter a valid email address"},
                {"reg3", "This email is already registered"}}) {
            Router.getInstance().build("/emailRegistration/EmailRegistrationActivity").navigation();
            Activity first = open(EmailRegistrationActivity.class);
            ((EditText) view(first, "gs_id_et_user")).setText(c[0]);
            ((EditText) view(first, "gs_id_et_pwd")).setText("pw");
            view(first, "gs_id_bt_next").performClick();
            await(c[1], () -> c[1].equals(toast()));
        }
    }
}
