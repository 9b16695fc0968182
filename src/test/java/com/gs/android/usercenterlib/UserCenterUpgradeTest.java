package com.gs.android.usercenterlib;

import static com.gs.android.usercenterlib.UcKit.await;
import static com.gs.android.usercenterlib.UcKit.calls;
import static com.gs.android.usercenterlib.UcKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gs.android.accountloginlib.tel.AccountKit;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.service.UserCenterService;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;
import com.gs.android.googlepaylib.ForeignPayActivity;
import com.gs.backend.LoginRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterUpgradeTest {

    @Before
    public void setUp() throws Exception {
        UcKit.init();
    }

    @Test
    public void guestBindsAnEmailAndTheGameHearsOfTheUpgrade() throws Exception {
        String uid = UcKit.guestLogin();
        UserCenterTouristUpgradeMenuActivity menu = UcKit.launch(UserCenterTouristUpgradeMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterTouristUpgradeMenuActivity.class)
                        .putExtra("from_user_center", true));
        menu.bindPlatform(null);
        UserCenterBindEmailActivity bind = UcKit.next(UserCenterBindEmailActivity.class);
        type(bind, "gs_id_et_username", "g701@example.com");
        type(bind, "gs_id_et_pwd", "guestPass1");
        bind.bindSubmit(null);

        UserCenterBindSuccessActivity done = UcKit.next(UserCenterBindSuccessActivity.class);
        assertEquals("uid " + uid, AccountKit.login("g701@example.com", "guestPass1"));
        assertEquals(0, UserModel.getInstance().getUser().getLoginType());
        done.confirm(null);
        UcKit.next(UserCenterActivity.class);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("onUserUpgrade:") && calls.get(0).contains("uid=" + uid));

        // an upgrade asked for by the pay screen goes back to it with the waiting order
        Bundle payInfo = new Bundle();
        payInfo.putString("product_id", "gem_1");
        UserCenterBindSuccessActivity fromPay = UcKit.launch(UserCenterBindSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterBindSuccessActivity.class)
                        .putExtra("from_pay", true).putExtra("payInfo", payInfo));
        fromPay.confirm(null);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForeignPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("gem_1", pay.getBundleExtra("payInfo").getString("product_id"));
    }

    @Test
    public void emailOfAnotherAccountIsRefused() throws Exception {
        String taken = LoginRoutes.register("taken@example.com", "otherPass1");
        UcKit.guestLogin();
        UserCenterBindEmailActivity bind = UcKit.launch(UserCenterBindEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterBindEmailActivity.class));
        type(bind, "gs_id_et_username", "taken@example.com");
        type(bind, "gs_id_et_pwd", "guestPass1");
        bind.bindSubmit(null);
        await(() -> ShadowDialog.getLatestDialog() instanceof BSMessageDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(bind, "gs_id_message_dialog_message"));
        assertEquals(UcKit.string("gs_string_bind_email_role_conflict"), message.getText().toString());
        assertEquals("uid " + taken, AccountKit.login("taken@example.com", "otherPass1"));
        assertEquals(3, UserModel.getInstance().getUser().getLoginType());
    }

    @Test
    public void cachedGuestKnownAsEmailAccountIsSynced() throws Exception {
        UcKit.login("s704@example.com", "pass1234");
        // the device still holds the account as the guest it was
        UserModel.getInstance().getUser().setLoginType(3);
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UserCenterService.INSTANCE.syncUserType(UserModel.getInstance().getUser().getAccessKey(), activity, true, true);
        // the agreement check that follows closes the SDK's screens
        await(activity::isFinishing);
        assertEquals(0, UserModel.getInstance().getUser().getLoginType());
    }
}
