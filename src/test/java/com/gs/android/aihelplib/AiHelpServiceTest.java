package com.gs.android.aihelplib;

import static com.gs.android.menu.LoginHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gs.android.GameSDK;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.menu.LoginHarness;
import com.gs.backend.BackendServer;
import com.gs.backend.CsRoutes;
import com.gs.backend.LoginRoutes;

import java.util.ArrayList;
import java.util.List;

import net.aihelp.config.enums.PublishCountryOrRegion;
import net.aihelp.init.AIHelpSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiHelpServiceTest {
    private Activity activity;

    @Before
    public void setUp() {
        UserStoreReset.fresh();
        LoginHarness.setUp();
        AIHelpSupport.reset();
        AIHelpManager.Companion.setAppKey(null);
        AIHelpManager.Companion.setInitSuccess(false);
        AIHelpManager.Companion.setMessageCountArrivedCallback(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
    }

    /** SDK init's two steps: the keys and push token, then AIHelp itself once the country is known. */
    private void initAiHelp(String country) {
        AiHelpService.INSTANCE.init(activity);
        AiHelpService.INSTANCE.initWithCountryCode(activity, country);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatOpensWithTheUserAndTheTagTheServerGives() {
        initAiHelp("CN");
        assertEquals(List.of(PublishCountryOrRegion.CN), AIHelpSupport.regions);
        assertEquals(activity.getString(activity.getResources().getIdentifier("aihelp_app_key", "string", activity.getPackageName())), AIHelpSupport.appKey);
        String name = "cs-" + System.nanoTime();
        String uid = LoginRoutes.register(name, "pw");
        String key = LoginRoutes.session(name);
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"" + uid + "\",\"mid\":\"" + uid
                + "\",\"access_key\":\"" + key + "\"}", User.class));
        CsRoutes.setTag(uid, "vip");

        GameSDK.getInstance().customerService(activity, "role-7", "Hero", "s-3", "{\"lv\":9}");
        await("chat shown", () -> !AIHelpSupport.shown.isEmpty());
        assertEquals("E001", AIHelpSupport.shown.get(0).getEntranceId());
        assertEquals("role-7", AIHelpSupport.user.getUserId());
        assertEquals("s-3", AIHelpSupport.user.getServerId());
        assertEquals("vip", AIHelpSupport.user.getUserTags());
        List<BackendServer.Call> config = BackendServer.calls("/globalcs/api/client/tag_config");
        assertEquals(key, config.get(config.size() - 1).param("access_key"));

        GameSDK.getInstance().updateCSUserInfo("role-8", "Hero2", "s-4", "");
        assertEquals("role-8", AIHelpSupport.user.getUserId());
        assertEquals("s-4", AIHelpSupport.user.getServerId());
        AiHelpService.INSTANCE.resetUserInfo();
        assertNull(AIHelpSupport.user);
    }

    @Test
    public void withoutTheKeysTheChatIsBusy() {
        AiHelpService.INSTANCE.init(null);
        AiHelpService.INSTANCE.initWithCountryCode(activity, "");
        GameSDK.getInstance().customerService(activity, "role-7", "Hero", "s-3", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AIHelpSupport.shown.isEmpty());
        assertNull(AIHelpSupport.appKey);
        assertEquals(activity.getString(activity.getResources().getIdentifier("gs_string_system_busy", "string", activity.getPackageName())),
                LoginHarness.toast());
    }

    @Test
    public void pollingAskedBeforeInitReportsTheUnreadCountOnceAiHelpIsUp() {
        List<Integer> counts = new ArrayList<>();
        AIHelpSupport.setUnreadMessageCount(3);
        GameSDK.getInstance().startUnreadMessageCountPolling(counts::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(counts.isEmpty());

        initAiHelp("");
        assertEquals(List.of(3), counts);
        AIHelpSupport.setUnreadMessageCount(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, 5), counts);
    }
}
