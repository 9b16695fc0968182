package com.gs.android.accountloginlib.tel;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.dialogView;
import static com.gs.android.menu.LoginHarness.requests;

import android.view.View;
import android.widget.EditText;

import com.gs.android.accountloginlib.model.LoginTask;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.menu.LoginHarness;
import com.gs.backend.RegRoutes;

import java.util.Map;

/** What the registration, reset and phone-login tests share. */
public final class AccountKit {
    private AccountKit() {
    }

    public static void setUp() {
        UserStoreReset.fresh();
        LoginHarness.setUp();
    }

    /** Taps "get code", answers the SMS dialog's image captcha with this code, taps OK and waits for the answer. */
    public static void smsDialog(View getCode, String captcha) {
        int pictures = requests("/gapi/client/captcha.png");
        int sends = requests("/gapi/client/passport/sms.send");
        getCode.performClick();
        EditText field = (EditText) dialogView("gs_id_et_captcha");
        await("captcha picture", () -> requests("/gapi/client/captcha.png") > pictures);
        field.setText(captcha == null ? RegRoutes.lastCaptchaCode() : captcha);
        dialogView("gs_id_bt_ok").performClick();
        await("sms.send answered", () -> requests("/gapi/client/passport/sms.send") > sends && (captcha != null || !getCode.isEnabled()));
    }

    /** Logs in through LoginTask: "uid <uid>" or the server's message. */
    public static String login(String name, String password) {
        String[] result = new String[1];
        new LoginTask().execute(name, password, null, new SimpleHttpCallback<User>(User.class) {
            @Override
            public void onRequestSuccess(User data) {
                result[0] = "uid " + data.getUid();
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                result[0] = message;
            }
        });
        await("login answer", () -> result[0] != null);
        return result[0];
    }
}
