package com.gs.android.forgetpwdlib.activity;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.open;
import static com.gs.android.menu.LoginHarness.requests;
import static com.gs.android.menu.LoginHarness.route;
import static com.gs.android.menu.LoginHarness.toast;
import static com.gs.android.menu.LoginHarness.view;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.accountloginlib.tel.AccountKit;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.service.IForgetPwdService;
import com.gs.android.menu.LoginHarness;
import com.gs.backend.LoginRoutes;
import com.gs.backend.RegRoutes;
import com.gs.backend.UserCenterRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

    @Before
    public void setUp() {
        AccountKit.setUp();
    }

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private static void refused(Activity a, String button, String message) {
        view(a, button).performClick();
        await(message, () -> message.equals(toast()));
    }

    @Test
    public void resetByEmailReplacesThePassword() {
        LoginRoutes.register("fp1@example.com", "old1");
        int pictures = requests("/gapi/client/captcha.png");
        Activity first = route("/forgetPwd/ForgetPwdActivity", ForgetEmailPwdActivity.class);
        type(first, "gs_id_et_user", "fp1@example");
        refused(first, "gs_id_bt_next", "Please check the email address");
        type(first, "gs_id_et_user", "fp1@example.com");
        type(first, "gs_id_et_captcha", "0000");
        refused(first, "gs_id_bt_next", "Wrong image code");
        await("captcha picture", () -> requests("/gapi/client/captcha.png") > pictures);
        type(first, "gs_id_et_captcha", RegRoutes.lastCaptchaCode());
        view(first, "gs_id_bt_next").performClick();

        Activity confirm = open(ForgetEmailPwdCaptchaConfirmActivity.class);
        RegRoutes.openMail(RegRoutes.mailCode("fp1@example.com"));
        view(confirm, "gs_id_bt_email_confirm_next").performClick();
        Activity reset = open(ForgetPwdResetPwdActivity.class);
        type(reset, "gs_id_pwd1", "new1");
        type(reset, "gs_id_pwd2", "new2");
        refused(reset, "gs_id_bt_next", "The two passwords differ");
        type(reset, "gs_id_pwd2", "new1");
        view(reset, "gs_id_bt_next").performClick();

        view(open(ForgetPwdResetSuccessActivity.class), "gs_id_bt_email_confirm_next").performClick();
        open(EmailLoginActivity.class);
        assertEquals("Wrong account or password", AccountKit.login("fp1@example.com", "old1"));
        assertEquals("uid " + LoginRoutes.uidOf(LoginRoutes.session("fp1@example.com")), AccountKit.login("fp1@example.com", "new1"));
    }

    @Test
    public void resetByPhoneChecksTheSmsCodeThenReplacesThePassword() {
        String uid = LoginRoutes.register("fp2@example.com", "old2");
        LoginRoutes.setTel("fp2@example.com", "0902000001");
        view(route("/forgetPwd/ForgetPwdSelectFindActivity", ForgetPwdSelectFindActivity.class), "gs_id_bt_tel_reg").performClick();
        Activity verify = open(ForgetPwdVerifyWithTelActivity.class);
        type(verify, "gs_id_et_tel", "0902000001");
        AccountKit.smsDialog(view(verify, "gs_id_ct_captcha_gain"), null);
        String code = RegRoutes.smsCode("0902000001");
        type(verify, "gs_id_et_captcha", "000000".equals(code) ? "111111" : "000000");
        refused(verify, "gs_id_bt_next", "Wrong verification code");
        type(verify, "gs_id_et_captcha", code);
        view(verify, "gs_id_bt_next").performClick();

        Activity reset = open(ForgetPwdResetPwdWithTelActivity.class);
        type(reset, "gs_id_pwd1", "new2");
        type(reset, "gs_id_pwd2", "new2");
        view(reset, "gs_id_bt_next").performClick();
        open(ForgetPwdResetSuccessActivity.class);
        assertEquals("uid " + uid, AccountKit.login("fp2@example.com", "new2"));

        // the same reset as other modules reach it
        String[] sms = UserCenterRoutes.sendSms("0902000001");
        String[] answer = new String[1];
        ((IForgetPwdService) Router.getInstance().build("/forgetPwd/forgetPwdService").navigation())
                .resetPwdWithTel("new3", sms[0], sms[1], new BasicHttpCallback() {
                    @Override
                    public void onRequestSuccess(Map<String, Object> data) {
                        answer[0] = "ok";
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        answer[0] = message;
                    }
                });
        await("reset answer", () -> answer[0] != null);
        assertEquals("ok", answer[0]);
        assertEquals("uid " + uid, AccountKit.login("fp2@example.com", "new3"));
    }
}
