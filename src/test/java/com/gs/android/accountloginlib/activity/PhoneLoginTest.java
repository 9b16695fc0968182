package com.gs.android.accountloginlib.activity;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.dialogView;
import static com.gs.android.menu.LoginHarness.open;
import static com.gs.android.menu.LoginHarness.route;
import static com.gs.android.menu.LoginHarness.toast;
import static com.gs.android.menu.LoginHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.gs.android.accountloginlib.tel.AccountKit;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.menu.LoginHarness;
import com.gs.android.menu.WelcomeActivity;
import com.gs.backend.LoginRoutes;
import com.gs.backend.RegRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void setUp() {
        AccountKit.setUp();
    }

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
    }

    @Test
    public void phoneScreenOfTheNewUiLogsInWithAnSmsCode() {
        String uid = LoginRoutes.register("tel1@example.com", "pw");
        LoginRoutes.setTel("tel1@example.com", "0901000001");
        LoginHarness.agreementRead(uid);
        view(route("/emailLogin/EmailLoginActivityV2", EmailLoginActivityV2.class), "gs_login_v2_button").performClick();
        TelLoginActivityV2 screen = open(TelLoginActivityV2.class);
        ((EditText) view(screen, "gs_id_et_tel")).setText("0901000001");
        AccountKit.smsDialog(view(screen, "gs_id_ct_captcha_gain"), null);

        EditText code = view(screen, "gs_id_et_captcha");
        code.setText("000000".equals(RegRoutes.smsCode("0901000001")) ? "111111" : "000000");
        view(screen, "gs_id_bt_login").performClick();
        await("refusal", () -> "Wrong verification code".equals(toast()));
        assertNull(UserModel.getInstance().getUser());

        code.setText(RegRoutes.smsCode("0901000001"));
        view(screen, "gs_id_bt_login").performClick();
        open(WelcomeActivity.class);
        User user = UserModel.getInstance().getUser();
        assertEquals(uid, user.getUid());
        assertEquals(6, user.getLoginType());
        assertEquals(uid, LoginRoutes.uidOf(user.getAccessKey()));
    }

    @Test
    public void phoneTabOfTheClassicScreenRefusesAWrongImageCodeThenLogsIn() {
        EmailLoginActivity screen = (EmailLoginActivity) route("/emailLogin/EmailLoginActivity", EmailLoginActivity.class);
        view(screen, "gs_id_tv_tel_login").performClick();
        ((EditText) view(screen, "gs_id_et_tel")).setText("0901000002");
        AccountKit.smsDialog(view(screen, "gs_id_ct_captcha_gain"), "0000");
        await("refusal", () -> "Wrong image code".equals(toast()));
        assertNull(RegRoutes.smsCode("0901000002"));

        // the dialog stays open for another try
        ((EditText) dialogView("gs_id_et_captcha")).setText(RegRoutes.lastCaptchaCode());
        dialogView("gs_id_bt_ok").performClick();
        await("code sent", () -> RegRoutes.smsCode("0901000002") != null);
        await("countdown", () -> !view(screen, "gs_id_ct_captcha_gain").isEnabled());
        ((EditText) view(screen, "gs_id_et_captcha")).setText(RegRoutes.smsCode("0901000002"));
        view(screen, "gs_id_bt_bind").performClick();
        // a phone new to the server gets an account of its own
        await("login", () -> UserModel.getInstance().getUser() != null);
        User user = UserModel.getInstance().getUser();
        assertEquals(6, user.getLoginType());
        assertEquals(user.getUid(), LoginRoutes.uidOf(user.getAccessKey()));
    }
}
