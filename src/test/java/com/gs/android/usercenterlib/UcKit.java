package com.gs.android.usercenterlib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.menu.LoginHarness;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.android.menu.WelcomeActivity;
import com.gs.android.weblib.AgreementTipActivity;
import com.gs.backend.LoginRoutes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Sets the SDK up as its init does for these screens, logs in as the player does, and small helpers the user-centre tests share. */
public final class UcKit {
    /** The game's callbacks as "name" or "name:first argument", in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private UcKit() {
    }

    public static Application init() {
        UserStoreReset.fresh();
        Application app = LoginHarness.setUp();
        calls.clear();
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class<?>[]{GSCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                }));
        UserModel.getInstance().clearUser();
        return app;
    }

    /** Registers an account on the back end and logs it in from the login menu; returns its uid. */
    public static String login(String name, String password) {
        String uid = LoginRoutes.register(name, password);
        LoginHarness.agreementRead(uid);
        assertNull(menuLogin(name, password));
        return uid;
    }

    /** Logs in from the login menu's account screen: null once logged in, else the refusal shown. */
    public static String menuLogin(String name, String password) {
        UserModel.getInstance().clearUser();
        LoginHarness.view(LoginHarness.route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class),
                "gs_ll_id_account_login").performClick();
        EmailLoginActivity screen = LoginHarness.open(EmailLoginActivity.class);
        type(screen, "gs_id_et_username", name);
        type(screen, "gs_id_et_pwd", password);
        Toast before = ShadowToast.getLatestToast();
        LoginHarness.view(screen, "gs_id_bt_login").performClick();
        LoginHarness.await("login answer", () -> UserModel.getInstance().getUser() != null || ShadowToast.getLatestToast() != before);
        if (UserModel.getInstance().getUser() == null) {
            return toast();
        }
        LoginHarness.open(WelcomeActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        return null;
    }

    /** Logs a new guest in from the login menu; returns its uid. */
    public static String guestLogin() {
        UserModel.getInstance().clearUser();
        new SimpleDataModel(RuntimeEnvironment.getApplication()).putTouristToken("");
        LoginHarness.view(LoginHarness.route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class),
                "gs_layout_id_tourist_login").performClick();
        LoginHarness.dialogView("gs_id_message_dialog_ok").performClick();
        // a new guest has not read the terms: the agreement check closes the SDK's screens and shows them
        LoginHarness.await("agreement screen", () -> {
            Intent i;
            while ((i = LoginHarness.nextStarted()) != null) {
                if (i.getComponent().getClassName().equals(AgreementTipActivity.class.getName())) {
                    return true;
                }
            }
            return false;
        });
        settle();
        return UserModel.getInstance().getUser().getUid();
    }

    /** Drops the screens and callbacks of a login, so a test sees only its own. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (LoginHarness.nextStarted() != null) {
            // the login's screens
        }
        calls.clear();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next screen started and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(intent[0].getComponent().getClassName(), intent[0].getComponent().getClassName().equals(type.getName()));
        return launch(type, intent[0]);
    }

    public static void type(Activity a, String id, String text) {
        EditText edit = a.findViewById(ResourceUtil.getId(a, id));
        assertNotNull(id, edit);
        edit.setText(text);
    }

    public static String text(Activity a, String id) {
        return ((TextView) a.findViewById(ResourceUtil.getId(a, id))).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    public static String string(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getString(ResourceUtil.getStringId(app, name));
    }
}
