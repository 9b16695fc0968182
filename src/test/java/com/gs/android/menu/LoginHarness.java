package com.gs.android.menu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.agreement.AgreementReadModel;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.interceptors.CommonParamsInterceptor;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.backend.BackendServer;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sets the SDK up as GameSDK init leaves it (context, router, hosts, HTTP client, a config with the
 * login switches on) against the back-end stand-in, records the game's callbacks, and builds the
 * screens the router starts.
 */
public final class LoginHarness {
    /** Each GSCallback call as "name" followed by its arguments. */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    private LoginHarness() {
    }

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Track.getInstance(app);
        SDKLoader.applicationContext = app;
        Router.init(app);
        Host.init(app);
        GameModel.init(app, Robolectric.buildActivity(Activity.class).get(), "1", "9626", "1", "app-key");
        ToastUtils.init(app).apply();
        HttpClientUtils.getInstance().init(app).config().setHttpClient(new HttpConfig.Builder(app)
                .setConnectTimeout(10).setReadTimeout(10)
                .setInterceptors(new Interceptor[]{new CommonParamsInterceptor()}).build());
        BackendServer.start();
        GameModel.sdkConfig = JsonUtils.fromJson("{\"config_login_switch\":\"1\",\"config_tourist_login_switch\":\"1\","
                + "\"config_tourist_save_switch\":\"1\",\"config_enable_google_login\":\"0\",\"config_enable_apple_login\":\"0\"}", SDKConfig.class);
        calls.clear();
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class<?>[]{GSCallback.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : 0;
                    }
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    calls.add(call);
                    return null;
                }));
        UserModel.getInstance().clearUser();
        return app;
    }

    /** Drops the tracker's held events so none leak into a later test's tracker. */
    public static void tearDown() throws Exception {
        Field cache = Track.class.getDeclaredField("cacheTrack");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
    }

    /** Marks the current agreement (version 1) as read by this uid, so the agreement check passes on to Welcome. */
    public static void agreementRead(String uid) {
        AgreementReadModel read = new AgreementReadModel();
        read.setUid(uid);
        read.setAgreementVersion("1");
        read.setRead(true);
        new SimpleDataModel(RuntimeEnvironment.getApplication()).saveAgreementData(JsonUtils.toJson(Collections.singletonList(read)));
    }

    /** The first recorded callback of that name, or null. */
    public static Object[] call(String name) {
        synchronized (calls) {
            for (Object[] c : calls) {
                if (c[0].equals(name)) {
                    return c;
                }
            }
        }
        return null;
    }

    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity started in the app, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the router to start a screen of that class (skipping others), then builds it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> type) {
        Intent[] found = new Intent[1];
        await(type.getSimpleName() + " started", () -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    public static Activity route(String path, Class<? extends Activity> type) {
        Router.getInstance().build(path).navigation();
        return open(type);
    }

    public static <V extends View> V view(Activity activity, String id) {
        V v = activity.findViewById(ResourceUtil.getId(activity, id));
        assertNotNull(id, v);
        return v;
    }

    /** The text of the latest toast (ToastUtils shows its text in a view of its own), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView()).getText());
    }

    /** Waits for a showing dialog that holds a view of that id, and returns the view. */
    public static View dialogView(String id) {
        View[] found = new View[1];
        await("dialog with " + id, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View v = d.isShowing() ? d.findViewById(ResourceUtil.getId(d.getContext(), id)) : null;
                if (v != null) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Calls on the back-end stand-in to any of these paths so far. */
    public static int requests(String... paths) {
        int n = 0;
        for (String p : Arrays.asList(paths)) {
            n += BackendServer.calls(p).size();
        }
        return n;
    }
}
