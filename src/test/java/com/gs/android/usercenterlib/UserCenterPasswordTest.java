package com.gs.android.usercenterlib;

import static com.gs.android.usercenterlib.UcKit.await;
import static com.gs.android.usercenterlib.UcKit.calls;
import static com.gs.android.usercenterlib.UcKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gs.android.accountloginlib.tel.AccountKit;
import com.gs.android.base.login.SmsData;
import com.gs.android.base.model.UserModel;
import com.gs.android.menu.LoginHarness;
import com.gs.backend.LoginRoutes;
import com.gs.backend.UserCenterRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPasswordTest {

    @Before
    public void setUp() throws Exception {
        UcKit.init();
    }

    @Test
    public void changePasswordThenSuccessScreenLogsOutAndTheNextLoginTakesTheNewOne() throws Exception {
        UcKit.login("a601@example.com", "oldPass1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterResetPwdActivity.class)
                .putExtra("access_key", UserModel.getInstance().getUser().getAccessKey());
        UserCenterResetPwdActivity a = UcKit.launch(UserCenterResetPwdActivity.class, intent);
        type(a, "gs_reset_pwd_old_pwd", "oldPass1");
        type(a, "gs_reset_pwd_new_pwd", "newPass2");
        type(a, "gs_reset_pwd_confirm_pwd", "newPass2");
        a.submit(null);
        UserCenterResetPwdSuccessActivity done = UcKit.next(UserCenterResetPwdSuccessActivity.class);

        done.resetConfirm(null);
        assertNull(UserModel.getInstance().getUser());
        assertTrue(a.isFinishing() && done.isFinishing());
        assertEquals("[onLogout]", calls.toString());
        assertEquals("Wrong account or password", UcKit.menuLogin("a601@example.com", "oldPass1"));
        assertNull(UcKit.menuLogin("a601@example.com", "newPass2"));
    }

    @Test
    public void setPasswordWithAnSmsCode() throws Exception {
        String uid = UcKit.login("a602@example.com", "oldPass1");
        LoginRoutes.setTel("a602@example.com", "0901230602");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterVerifyTelActivity.class)
                .putExtra("tel", "0901230602").putExtra("display_name", "***0602")
                .putExtra("country_code", "+81").putExtra("country_id", 81);
        UserCenterVerifyTelActivity verify = UcKit.launch(UserCenterVerifyTelActivity.class, intent);
        assertEquals("***0602", UcKit.text(verify, "gs_id_et_tel"));
        // the phone gets a code; the SMS dialog (login's phone part) hands the screen its ticket
        String[] sms = UserCenterRoutes.sendSms("0901230602");
        SmsData smsData = new SmsData();
        smsData.smsTicket = sms[0];
        Field field = UserCenterVerifyTelActivity.class.getDeclaredField("smsData");
        field.setAccessible(true);
        field.set(verify, smsData);
        type(verify, "gs_id_et_captcha", sms[1]);
        verify.findViewById(com.gs.android.base.utils.ResourceUtil.getId(verify, "gs_id_bt_next")).performClick();

        UserCenterSetPwdActivity set = UcKit.next(UserCenterSetPwdActivity.class);
        type(set, "gs_id_pwd1", "telPass3");
        type(set, "gs_id_pwd2", "telPass3");
        set.resetConfirm(null);
        UcKit.next(UserCenterSetPwdSuccessActivity.class).resetConfirm(null);
        UcKit.next(UserCenterActivity.class);
        assertEquals("uid " + uid, AccountKit.login("a602@example.com", "telPass3"));
    }

    @Test
    public void twoDifferentNewPasswordsAreRefusedUnsent() throws Exception {
        UcKit.login("a603@example.com", "oldPass1");
        String[] paths = {"/gapi/client/change.password", "/gapi/client/passport/sms.reset.pwd"};
        int sent = LoginHarness.requests(paths);
        UserCenterResetPwdActivity reset = UcKit.launch(UserCenterResetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterResetPwdActivity.class));
        type(reset, "gs_reset_pwd_old_pwd", "oldPass1");
        type(reset, "gs_reset_pwd_new_pwd", "newPass2");
        type(reset, "gs_reset_pwd_confirm_pwd", "newPass3");
        reset.submit(null);
        assertEquals(UcKit.string("gs_string_two_pwd_is_different"), UcKit.toast());
        type(reset, "gs_reset_pwd_new_pwd", "oldPass1");
        reset.submit(null);
        assertEquals(UcKit.string("gs_string_new_pwd_must_be_different"), UcKit.toast());

        UserCenterSetPwdActivity set = UcKit.launch(UserCenterSetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterSetPwdActivity.class));
        type(set, "gs_id_pwd1", "telPass3");
        type(set, "gs_id_pwd2", "telPass4");
        set.resetConfirm(null);
        assertEquals(UcKit.string("gs_string_two_pwd_is_different"), UcKit.toast());
        Thread.sleep(200);
        assertEquals(sent, LoginHarness.requests(paths));
    }

    @Test
    public void wrongCurrentPasswordIsShownAndKept() throws Exception {
        String uid = UcKit.login("a604@example.com", "oldPass1");
        UserCenterResetPwdActivity a = UcKit.launch(UserCenterResetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterResetPwdActivity.class)
                        .putExtra("access_key", UserModel.getInstance().getUser().getAccessKey()));
        type(a, "gs_reset_pwd_old_pwd", "notMine1");
        type(a, "gs_reset_pwd_new_pwd", "newPass2");
        type(a, "gs_reset_pwd_confirm_pwd", "newPass2");
        a.submit(null);
        await(() -> "Wrong password".equals(UcKit.toast()));
        assertEquals("uid " + uid, AccountKit.login("a604@example.com", "oldPass1"));
    }
}
