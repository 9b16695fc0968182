package com.gs.android.userinforbind;

import static com.gs.android.usercenterlib.UcKit.await;
import static com.gs.android.usercenterlib.UcKit.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gs.android.GameSDK;
import com.gs.android.accountloginlib.tel.AccountKit;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.UcKit;
import com.gs.android.userinforbind.afrterloginBind.UserInformationAfterLoginGuideBindActivity;
import com.gs.android.userinforbind.email.UserInformationBindingEmailActivity;
import com.gs.android.userinforbind.email.UserInformationBindingEmailVerifyActivity;
import com.gs.android.userinforbind.tel.UserInformationBindTelActivity;
import com.gs.backend.BackendServer;
import com.gs.backend.BindRoutes;
import com.gs.backend.LoginRoutes;
import com.gs.backend.RegRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UserInformationBindTest {

    @Before
    public void setUp() {
        UcKit.init();
        GameModel.sdkConfig = JsonUtils.fromJson("{\"config_enable_twitter_bind\":\"1\"}", SDKConfig.class);
    }

    /** An account on the stand-in with a session, logged in on this device; returns its binds. */
    static BindRoutes.Binds login(String name, int loginType) {
        String uid = LoginRoutes.register(name, "pass1234");
        String key = LoginRoutes.session(name);
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"" + uid + "\",\"mid\":\"" + uid
                + "\",\"access_key\":\"" + key + "\",\"login_type\":" + loginType + "}", User.class));
        return BindRoutes.of(uid);
    }

    static String fetch() throws InterruptedException {
        List<String> got = new ArrayList<>();
        GameSDK.getInstance().fetchUserBindInfor(new IUserBindInforCallback() {
            @Override
            public void onSuccess(Map<String, String> bindMap) {
                got.add(new TreeMap<>(bindMap).toString());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                got.add("failure " + errorCode);
            }
        });
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    static void click(Activity a, String id) {
        a.findViewById(ResourceUtil.getId(a, id)).performClick();
    }

    @Test
    public void fetchReportsEachStateAndRefusesGuestsAndNoLogin() throws Exception {
        BindRoutes.Binds b = login("fetch@example.com", 1);
        b.email = "fetch@example.com";
        b.emailState = 1;
        b.tel = "0901110001";
        b.telState = 2;
        b.twitterState = 1;
        // Facebook binding is switched off in the config, Twitter on: its own state, not the phone's
        assertEquals("{emailEffectiveState=1, facebookEffectiveState=-1, telEffectiveState=2, twitterEffectiveState=1}", fetch());

        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"9\",\"access_key\":\"" + LoginRoutes.registerGuest()
                + "\",\"login_type\":3}", User.class));
        assertEquals("failure -1", fetch());
        UserModel.getInstance().clearUser();
        assertEquals("failure -1", fetch());
    }

    @Test
    public void bindPageShowsStatesOpensRowsAndReportsOnClose() throws Exception {
        BindRoutes.Binds b = login("page@example.com", 1);
        b.email = "page@example.com";
        b.emailState = 1;
        GameSDK.getInstance().userInformationBind();
        UserInformationBindingActivity page = UcKit.next(UserInformationBindingActivity.class);
        await(() -> UcKit.text(page, "gs_id_email_bind_go").equals(UcKit.string("gs_string_change_binding")));
        assertEquals("pa***@example.com", UcKit.text(page, "gs_id_tv_user_infor_email_status"));
        assertEquals(UcKit.string("gs_string_go_to_bind"), UcKit.text(page, "gs_id_tel_bind_go"));
        assertEquals(View.GONE, page.findViewById(ResourceUtil.getId(page, "gs_id_rl_fb_bind")).getVisibility());

        click(page, "gs_id_ll_user_infor_email");
        Intent verify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserInformationBindingEmailVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(1, verify.getIntExtra("bindType", -1));
        click(page, "gs_id_ll_user_infor_tel");
        assertEquals(0, UcKit.next(UserInformationBindTelActivity.class).getIntent().getIntExtra("bindType", -1));

        page.onBackPressed();
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("1", result.getStringExtra("emailEffectiveState"));
        assertEquals("0", result.getStringExtra("telEffectiveState"));
        assertTrue(calls.contains("onBindInfoViewClosed"));
    }

    @Test
    public void afterLoginGuideNamesTheUnboundTypesElseGoesToNotices() throws Exception {
        BindRoutes.Binds b = login("guide@example.com", 1);
        String key = UserModel.getInstance().getUser().getAccessKey();
        UserInformationService.INSTANCE.userInformationBind(key);
        UserInformationAfterLoginGuideBindActivity guide = UcKit.next(UserInformationAfterLoginGuideBindActivity.class);
        assertEquals(Arrays.asList("email", "tel"), guide.getIntent().getStringArrayListExtra("bind_guide_type"));
        assertEquals(View.VISIBLE, guide.findViewById(ResourceUtil.getId(guide, "gs_id_ll_guide_tel")).getVisibility());
        int notices = BackendServer.calls("/sdk/overseas/notice/list").size();
        guide.skip(null);
        await(() -> BackendServer.calls("/sdk/overseas/notice/list").size() > notices);

        b.emailState = 1;
        b.telState = 1;
        UserInformationService.INSTANCE.userInformationBind(key);
        await(() -> BackendServer.calls("/sdk/overseas/notice/list").size() > notices + 1);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneBindsOnlyWithTheRightSmsCode() throws Exception {
        BindRoutes.Binds b = login("tel@example.com", 1);
        UserInformationBindTelActivity tel = UcKit.launch(UserInformationBindTelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInformationBindTelActivity.class).putExtra("bindType", 0));
        UcKit.type(tel, "gs_id_et_tel", "0902220002");
        // the code comes through the login module's SMS dialog
        AccountKit.smsDialog(tel.findViewById(ResourceUtil.getId(tel, "gs_id_ct_captcha_gain")), null);
        String code = RegRoutes.smsCode("0902220002");
        UcKit.type(tel, "gs_id_et_captcha", code.equals("123456") ? "654321" : "123456");
        click(tel, "gs_id_bt_bind");
        await(() -> "Wrong verification code".equals(UcKit.toast()));
        assertEquals(0, b.telState);

        UcKit.type(tel, "gs_id_et_captcha", code);
        click(tel, "gs_id_bt_bind");
        UcKit.next(UserInformationBindingActivity.class);
        assertTrue(tel.isFinishing());
        assertEquals("0902220002", b.tel);
        assertEquals(1, b.telState);
    }

    /** The user opens the link of the latest mail to this address, then taps confirm. */
    static void openMailAndConfirm(Activity screen, String email) throws Exception {
        Field ticket = screen.getClass().getDeclaredField("emailTicket");
        ticket.setAccessible(true);
        await(() -> {
            try {
                return ticket.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        RegRoutes.openMail(RegRoutes.mailCode(email));
        click(screen, "gs_id_bt_email_confirm");
    }

    @Test
    public void emailBindsOnlyOnceItsLinkIsOpened() throws Exception {
        BindRoutes.Binds b = login("mailbind", 1);
        UserInformationBindingEmailActivity screen = UcKit.launch(UserInformationBindingEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInformationBindingEmailActivity.class).putExtra("email_type", "4"));
        UcKit.type(screen, "gs_id_et_email", "bind1@example.com");
        click(screen, "gs_id_bt_send_email");
        await(() -> screen.findViewById(ResourceUtil.getId(screen, "gs_id_ll_email_sent")).getVisibility() == View.VISIBLE);
        click(screen, "gs_id_bt_email_confirm");
        await(() -> "Please open the link in the email first".equals(UcKit.toast()));
        assertEquals(0, b.emailState);

        openMailAndConfirm(screen, "bind1@example.com");
        UcKit.next(UserInformationBindingActivity.class);
        assertEquals("bind1@example.com", b.email);
        assertEquals(1, b.emailState);
    }

    @Test
    public void unverifiedEmailIsVerifiedThenChangedAfterProvingIt() throws Exception {
        BindRoutes.Binds b = login("mailchange", 1);
        b.email = "old2@example.com";
        b.emailState = 2;
        UserInformationBindingActivity page = UcKit.launch(UserInformationBindingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInformationBindingActivity.class));
        await(() -> UcKit.text(page, "gs_id_email_bind_go").equals(UcKit.string("gs_string_verification")));
        click(page, "gs_id_ll_user_infor_email");
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(page, "gs_id_user_infor_using")).performClick();
        UserInformationBindingEmailVerifyActivity verify = UcKit.next(UserInformationBindingEmailVerifyActivity.class);
        openMailAndConfirm(verify, "old2@example.com");
        UcKit.next(UserInformationBindingActivity.class);
        assertEquals(1, b.emailState);

        // a change proves the linked address first, then links the new one
        verify = UcKit.launch(UserInformationBindingEmailVerifyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserInformationBindingEmailVerifyActivity.class).putExtra("bindType", 1).putExtra("email", "old2@example.com"));
        openMailAndConfirm(verify, "old2@example.com");
        UserInformationBindingEmailActivity change = UcKit.next(UserInformationBindingEmailActivity.class);
        UcKit.type(change, "gs_id_et_email", "new2@example.com");
        click(change, "gs_id_bt_send_email");
        openMailAndConfirm(change, "new2@example.com");
        UcKit.next(UserInformationBindingActivity.class);
        assertEquals("new2@example.com", b.email);
    }
}
