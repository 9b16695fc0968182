package com.gs.android.pushauthlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calvalio.networkprobe.GscNetworkProbeHelperTest;
import com.base.router.launcher.Router;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gs.android.base.config.CommonSdkConfig;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.constant.CommonConstant;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.IPushAuthService;
import com.gs.android.base.utils.GlobalCallbackManager;
import com.gs.android.base.utils.JsonUtils;
import com.gs.backend.BackendServer;
import com.gs.backend.PushRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushAuthServiceImplTest {
    private Application app;
    private IPushAuthService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SDKLoader.applicationContext = app;
        GameModel.init(app, null, "m1", "g100", "s1", "k1");
        Host.init(app);
        Router.init(app);
        // the provider as WelcomeActivity, AnnouncementService and PushService find it
        service = (IPushAuthService) Router.getInstance().build("/pushauthlib/PushAuthServiceImpl").navigation();
    }

    /** Track is process-wide: leave none of these events for a later test's tracker start. */
    @After
    public void tearDown() throws Exception {
        GscNetworkProbeHelperTest.dropCachedTrackEvents();
    }

    @Test
    public void afterLoginTheDeviceTokenIsPosted() throws Exception {
        BackendServer.start();
        UserStoreReset.fresh();
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"u7\",\"mid\":\"m7\",\"access_key\":\"ak\"}", User.class));
        GameModel.setLang("ja");

        service.startPushDefault();

        Map<String, String> saved = null;
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(50);
            saved = PushRoutes.tokens.get("g100/u7");
        }
        assertNotNull(PushRoutes.tokens.toString(), saved);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), saved.get("device_token"));
        assertEquals("m7", saved.get("mid"));
        assertEquals("ja", saved.get("lang"));
        assertEquals(GameModel.getTimeZone(), saved.get("timezone"));
        assertEquals(GameModel.getPlatformType(), saved.get("client_type"));
    }

    /** The prompt comes at most notification_push_count times; each end reaches the terms callback. */
    @Test
    public void permissionPromptFollowsTheConfigCount() {
        final List<Bundle> ends = new ArrayList<>();
        GlobalCallbackManager.getInstance().registerCallback(CommonConstant.CALLBACK_PUSH_AUTHDIALOG, ends::add);
        GameModel.commonSdkConfig = JsonUtils.fromJson(
                "{\"notification_push_count\":\"1\",\"notification_push_interval\":\"0\"}", CommonSdkConfig.class);
        service.clearPopPermissionDialogTimes(app);

        service.checkPopAuthDialog();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PushAuthActivity.class.getName(), prompt.getComponent().getClassName());
        PushAuthActivity activity = Robolectric.buildActivity(PushAuthActivity.class, prompt).setup().get();
        activity.onRequestPermissionsResult(10088, new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, ends.size());
        assertFalse(ends.get(0).getBoolean(PushAuthActivity.RESULT_GRANTED));
        shadowOf(app).clearNextStartedActivities();

        // count reached: no prompt, the callback at once
        service.checkPopAuthDialog();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, ends.size());

        // a new config count clears the times
        service.clearPopPermissionDialogTimes(app);
        service.checkPopAuthDialog();
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
