package com.gs.android.usercenterlib;

import static com.gs.android.usercenterlib.UcKit.await;
import static com.gs.android.usercenterlib.UcKit.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.calvalio.networkprobe.persistence.CacheManager;
import com.calvalio.networkprobe.view.NetworkProbeActivity;
import com.gs.android.accountloginlib.tel.AccountKit;
import com.gs.android.GameSDK;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.platform.PlatformConstant;
import com.gs.android.base.platform.PlatformFactory;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.backend.BackendServer;
import com.gs.backend.LoginRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        UcKit.init();
        GameModel.sdkConfig = JsonUtils.fromJson(
                "{\"config_account_revoke_switch\":\"1\",\"config_enable_message_view\":\"1\",\"config_login_switch\":\"1\","
                        + "\"config_tourist_login_switch\":\"1\",\"config_tourist_save_switch\":\"1\"}", SDKConfig.class);
    }

    private static UserCenterActivity open() throws InterruptedException {
        UserCenterActivity a = UcKit.launch(UserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        GridView grid = a.findViewById(ResourceUtil.getId(a, "gs_id_user_center_gridview"));
        await(() -> grid.getAdapter().getCount() > 0 || a.isFinishing());
        return a;
    }

    private static List<Long> menu(UserCenterActivity a) {
        ListAdapter adapter = ((GridView) a.findViewById(ResourceUtil.getId(a, "gs_id_user_center_gridview"))).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItemId(i));
        }
        return ids;
    }

    private static void click(UserCenterActivity a, long id) {
        GridView grid = a.findViewById(ResourceUtil.getId(a, "gs_id_user_center_gridview"));
        int position = menu(a).indexOf(id);
        grid.performItemClick(grid.getChildAt(position), position, id);
    }

    @Test
    public void menuFollowsTheAccountTheServerKnows() throws Exception {
        String uid = UcKit.login("a501@example.com", "secret1");
        CacheManager.updateConfig(RuntimeEnvironment.getApplication(), "");
        UserCenterActivity a = open();
        assertEquals(uid, UcKit.text(a, "gs_id_tv_user_center_uid"));
        assertEquals(View.VISIBLE, a.findViewById(ResourceUtil.getId(a, "gs_id_rl_root")).getVisibility());
        // email account: change password, linked accounts, service, messages, delete, logout
        assertEquals(List.of(1L, 5L, 2L, 7L, 3L, 4L), menu(a));
        // no probe config cached: no network entry
        assertEquals(View.GONE, a.findViewById(ResourceUtil.getId(a, "gs_id_network_monitoring")).getVisibility());

        UcKit.guestLogin();
        assertEquals(List.of(0L, 2L, 4L), menu(open()));

        // a cached probe config shows the network entry, which opens the probe screen
        CacheManager.updateConfig(RuntimeEnvironment.getApplication(), "[{\"protocol\":1,\"host\":\"127.0.0.1\",\"port\":18626}]");
        UcKit.login("0901234567", "secret3");
        LoginRoutes.setTel("0901234567", "0901234567");
        UserCenterActivity telOnly = open();
        assertEquals(List.of(5L, 2L, 7L, 3L, 4L), menu(telOnly));
        View net = telOnly.findViewById(ResourceUtil.getId(telOnly, "gs_id_network_monitoring"));
        assertEquals(View.VISIBLE, net.getVisibility());
        net.performClick();
        assertEquals(NetworkProbeActivity.class.getName(),
                shadowOf(telOnly).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionClosesAndReportsTheAccountInvalid() throws Exception {
        UcKit.login("a504@example.com", "secret4");
        // a key the server no longer knows
        UserModel.getInstance().getUser().setAccessKey("gone");
        UserCenterActivity a = open();
        assertTrue(a.isFinishing());
        assertNull(UserModel.getInstance().getUser());
        assertTrue(calls.toString(), calls.contains("onAccountInvalid"));
    }

    @Test
    public void logoutAndCloseReportToTheGame() throws Exception {
        UcKit.login("a505@example.com", "secret5");
        UserCenterActivity a = open();
        click(a, 4);
        assertTrue(a.isFinishing());
        assertNull(UserModel.getInstance().getUser());
        assertEquals("[onLogout]", calls.toString());

        calls.clear();
        UcKit.login("a506@example.com", "secret6");
        UserCenterActivity b = open();
        // the binding screen (request 2) hands back its states
        Intent states = new Intent().putExtra("emailEffectiveState", "1").putExtra("telEffectiveState", "0");
        b.onActivityResult(2, Activity.RESULT_OK, states);
        b.close(null);
        assertEquals(1, calls.size());
        String closed = calls.get(0);
        assertTrue(closed, closed.startsWith("onUserCenterClosed:") && closed.contains("emailEffectiveState=1")
                && closed.contains("telEffectiveState=0"));
    }

    @Test
    public void deleteNeedsTheKeywordThenRevokesTheAccount() throws Exception {
        UcKit.login("a507@example.com", "secret7");
        UserCenterDeleteRoleActivity a = UcKit.launch(UserCenterDeleteRoleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterDeleteRoleActivity.class));
        int before = BackendServer.calls("/gapi/client/revoke.account").size();
        UcKit.type(a, "gs_account_delete_key", " " + UcKit.string("gs_string_delete_role_keyword"));
        a.submit(null);
        Thread.sleep(200);
        assertEquals(before, BackendServer.calls("/gapi/client/revoke.account").size());
        assertEquals(UcKit.string("gs_string_please_input_revoke_apply"), UcKit.toast());

        UcKit.type(a, "gs_account_delete_key", UcKit.string("gs_string_delete_role_keyword"));
        a.submit(null);
        await(() -> calls.contains("onAccountInvalid"));
        assertNull(UserModel.getInstance().getUser());
        assertTrue(a.isFinishing());
        // the account is pending deletion: its next login offers the restore
        assertEquals("This account is pending deletion", AccountKit.login("a507@example.com", "secret7"));
    }

    /** The platform GameModel uses, as PlatformFactory picks it for the gs_string_sdk_type setting type. */
    private static void platform(String type) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier("gs_string_sdk_type", "string", app.getPackageName());
        Resources base = app.getResources();
        Resources switched = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int resId) {
                return resId == id ? type : super.getString(resId);
            }
        };
        SDKLoader.applicationContext = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return switched;
            }
        };
        Field current = GameModel.class.getDeclaredField("currentPlatform");
        current.setAccessible(true);
        current.set(null, new PlatformFactory().getPlatForm());
        SDKLoader.applicationContext = app;
    }

    @Test
    public void gameOpensTheUserCenterOnlyInTheFormOfItsPlatform() throws Exception {
        GameSDK.getInstance().userCenter("r1", "hero", "s1", "x");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        UcKit.guestLogin();
        GameSDK.getInstance().userCenter();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        GameSDK.getInstance().userCenter("", "hero", "s1", "x");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isTourist", false));
        assertEquals(GameModel.getUdid() + ":" + GameModel.getAdid(), UserCenterActivity.mRoleId);
        assertEquals("s1", UserCenterActivity.mCpServerId);

        try {
            platform(PlatformConstant.SDK_TYPE_GLOBAL_9966);
            GameSDK.getInstance().userCenter("r2", "hero", "s1", "x");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            GameSDK.getInstance().userCenter();
            assertEquals(UserCenterActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            platform(PlatformConstant.SDK_TYPE_GLOBAL_9626);
        }
    }
}
