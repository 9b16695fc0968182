package com.gs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.common.GameSDKImpl;
import com.gs.android.menu.contracts.TermsTestEnv;
import com.gs.backend.BackendServer;
import com.gs.backend.TermsRoutes;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's calls into the terms, agreement, notice, questionnaire and night-push jobs. */
@RunWith(RobolectricTestRunner.class)
public class GameSDKTermsTest {

    @Before
    public void setUp() {
        TermsTestEnv.setUp();
    }

    @After
    public void tearDown() throws Exception {
        UserModel.getInstance().clearUser();
        TermsTestEnv.tearDown();
    }

    @Test
    public void gameTermsOpenTheTermsScreenOnlyAfterInit() throws Exception {
        GameSDK.getInstance().showGameTerms();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the state GameSDK init leaves: everything the screen needs is set up by TermsTestEnv
        Field init = GameSDKImpl.class.getDeclaredField("isInit");
        init.setAccessible(true);
        init.set(GameSDKImpl.getInstance(), true);
        try {
            GameSDK.getInstance().showGameTerms();
            assertEquals("com.gs.android.menu.contracts.PreLoginContractsActivity",
                    TermsTestEnv.nextStarted().getComponent().getClassName());
        } finally {
            init.set(GameSDKImpl.getInstance(), false);
        }
    }

    @Test
    public void agreementAndPrivacyPagesOpenOnTheAgreementUrl() {
        GameSpUtils.getInstance().putInt("current_region_group_id", 3);
        GameSDK.getInstance().showUserAgreement(2);
        Intent agreement = TermsTestEnv.nextStarted();
        assertEquals("com.gs.android.weblib.AgreementFullActivity", agreement.getComponent().getClassName());
        assertEquals(BackendServer.HOST + "/contracts/userAgreement.html?game_id=1001&type=3&cp_server_area=2&region_group_id=3",
                agreement.getStringExtra("url"));
        GameSDK.getInstance().showPrivacyPolicy(2);
        assertEquals(BackendServer.HOST + "/contracts/userAgreement.html?game_id=1001&type=4&cp_server_area=2&region_group_id=3",
                TermsTestEnv.nextStarted().getStringExtra("url"));
    }

    @Test
    public void noticeAndQuestionnaireOpenTheirPages() {
        GameSDK.getInstance().showNotice(BackendServer.HOST + "/notice.html");
        Intent notice = TermsTestEnv.nextStarted();
        assertEquals("com.gs.android.weblib.NotificationActivity", notice.getComponent().getClassName());
        assertEquals(BackendServer.HOST + "/notice.html", notice.getStringExtra("url"));

        UserModel.getInstance().saveUser(new Gson().fromJson("{\"uid\":\"u7\",\"access_key\":\"key7\"}", User.class));
        GameSDK.getInstance().questionnaire("r9", "s3");
        Intent questionnaire = TermsTestEnv.nextStarted();
        assertEquals("com.gs.android.weblib.QuestionnaireActivity", questionnaire.getComponent().getClassName());
        assertEquals("r9", questionnaire.getStringExtra("role_id"));
        assertEquals("s3", questionnaire.getStringExtra("cp_server_id"));
    }

    @Test
    public void nightPushIsStoredAndSynced() {
        GameSDK.getInstance().setNightPushEnabled(true);
        assertTrue(GameSDK.getInstance().getNightPushEnabled());
        TermsTestEnv.await(() -> TermsRoutes.synced.size() == 1);
        GameSDK.getInstance().setNightPushEnabled(false);
        assertFalse(GameSDK.getInstance().getNightPushEnabled());
        TermsTestEnv.await(() -> TermsRoutes.synced.size() == 2);
        assertEquals(1.0, TermsRoutes.synced.get(0).get("6"));
        assertEquals(0.0, TermsRoutes.synced.get(1).get("6"));
    }
}
