package com.gs.android.usercenterlib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.backend.BackendServer;
import com.gs.backend.UserCenterRoutes;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Sets the SDK up as its init does for these screens, and small helpers the user-centre tests share. */
public final class UcKit {
    /** The game's callbacks as "name" or "name:first argument", in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private UcKit() {
    }

    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        UserStoreReset.fresh();
        SDKLoader.applicationContext = app;
        Router.init(app);
        Host.init(app);
        GameModel.init(app, null, "m1", "app1", "s1", "key1");
        ToastUtils.init(app).apply();
        HttpClientUtils.getInstance().init(app).config()
                .setHttpClient(new HttpConfig.Builder(app).setConnectTimeout(10).setReadTimeout(10).build());
        BackendServer.start();
        calls.clear();
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class<?>[]{GSCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                }));
        UserModel.getInstance().clearUser();
        return app;
    }

    /** Logs a user in on this device and opens a session for it on the stand-in. */
    public static UserCenterRoutes.Account login(String uid, int loginType) {
        String key = "k" + uid + System.nanoTime();
        User user = JsonUtils.fromJson("{\"uid\":\"" + uid + "\",\"mid\":\"" + uid + "\",\"access_key\":\"" + key
                + "\",\"login_type\":" + loginType + "}", User.class);
        UserModel.getInstance().saveUser(user);
        return UserCenterRoutes.signIn(key, uid);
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
