package com.gs.android.menu.contracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.base.router.launcher.Router;
import com.gs.android.appsflyerlib.AFHelper;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSNetErrorDialog;
import com.gs.backend.TermsRoutes;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreLoginContractsActivityTest {

    @Before
    public void setUp() {
        TermsTestEnv.setUp();
    }

    @After
    public void tearDown() throws Exception {
        TermsTestEnv.tearDown();
    }

    /** Opens the terms screen the way showGameTerms does, and waits for its config. */
    private Activity openTerms() {
        Router.getInstance().build("/loginMenu/PreLoginContractsActivity").navigation();
        Intent intent = TermsTestEnv.nextStarted();
        ActivityController<PreLoginContractsActivity> controller =
                Robolectric.buildActivity(PreLoginContractsActivity.class, intent).setup();
        Activity activity = controller.get();
        View root = view(activity, "gs_id_terms_root");
        TermsTestEnv.await(() -> root.getVisibility() == View.VISIBLE || activity.isFinishing()
                || showingErrorDialog() != null);
        return activity;
    }

    private static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    private static void setBirthDate(Activity activity, int age) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        birth.add(Calendar.DAY_OF_MONTH, -1);
        ((TextView) view(activity, "gs_id_tv_day")).setText(String.valueOf(birth.get(Calendar.DAY_OF_MONTH)));
        ((TextView) view(activity, "gs_id_tv_month")).setText(String.valueOf(birth.get(Calendar.MONTH) + 1));
        ((TextView) view(activity, "gs_id_tv_year")).setText(String.valueOf(birth.get(Calendar.YEAR)));
    }

    @Test
    public void agreeingSyncsStoresAndEndsInTermsSuccess() {
        Activity activity = openTerms();
        LinearLayout container = view(activity, "gs_id_terms_container");
        assertEquals(3, container.getChildCount());
        assertEquals(View.VISIBLE, view(activity, "gs_ll_data_select").getVisibility());
        Button start = view(activity, "gs_id_btn_start");
        assertFalse(start.isEnabled());
        setBirthDate(activity, 30);

        view(activity, "gs_id_btn_all_agree").performClick();

        TermsTestEnv.await(() -> TermsTestEnv.calls.contains("onGameTermsSuccess[true]"));
        assertTrue(activity.isFinishing());
        TermsTestEnv.await(() -> !TermsRoutes.synced.isEmpty());
        Map<String, Object> synced = TermsRoutes.synced.get(0);
        assertEquals("JP", synced.get("region_code"));
        assertEquals(1.0, synced.get("1-11"));
        assertEquals(1.0, synced.get("6-13"));
        assertEquals("JP", GameSpUtils.getInstance().getString("current_region_code"));
        assertEquals(1, GameSpUtils.getInstance().getInt("current_region_group_id", 0));
        assertEquals("2", GameSpUtils.getInstance().getString("current_region_version"));
        assertEquals(2, GameSpUtils.getInstance().getInt("current_underage_status", 0));
        assertEquals(1, GameSpUtils.getInstance().getInt("night_agreement_status", 0));
    }

    @Test
    public void aGdprRegionHandsTheConsentBoxToAppsFlyer() {
        TermsRoutes.deviceRegion = "DE";
        AFHelper.afInit(Robolectric.setupActivity(Activity.class));
        AppsFlyerLib.getInstance().consent = null;
        AppsFlyerLib.getInstance().started = false;
        Activity activity = openTerms();
        assertEquals(View.GONE, view(activity, "gs_ll_data_select").getVisibility());
        LinearLayout container = view(activity, "gs_id_terms_container");
        for (int i = 0; i < container.getChildCount(); i++) {
            CheckBox box = container.getChildAt(i).findViewById(ResourceUtil.getId(activity, "gs_id_terms_name_checkbox"));
            box.setChecked(!box.getTag().equals("1001-33"));
        }

        view(activity, "gs_id_btn_start").performClick();

        TermsTestEnv.await(() -> TermsTestEnv.calls.contains("onGameTermsSuccess[false]"));
        assertTrue(AppsFlyerLib.getInstance().consent.isUserSubjectToGDPR);
        assertFalse(AppsFlyerLib.getInstance().consent.hasConsentForDataUsage);
        assertTrue(AppsFlyerLib.getInstance().started);
        TermsTestEnv.await(() -> !TermsRoutes.synced.isEmpty());
        assertEquals(0.0, TermsRoutes.synced.get(0).get("1001-33"));
    }

    @Test
    public void closingReportsRefuse() {
        Activity activity = openTerms();
        activity.onBackPressed();
        assertEquals("onGameTermsRefuse[-101, user refuse]", TermsTestEnv.calls.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configFailingAfterThreeRetriesIsIgnored() {
        TermsRoutes.configDown = true;
        Activity activity = openTerms();
        for (int retry = 0; retry < 3; retry++) {
            BSNetErrorDialog[] dialog = new BSNetErrorDialog[1];
            TermsTestEnv.await(() -> (dialog[0] = showingErrorDialog()) != null);
            dialog[0].findViewById(ResourceUtil.getId(activity, "gs_net_error_refresh_btn")).performClick();
        }
        TermsTestEnv.await(() -> TermsTestEnv.calls.contains("onGameTermsIgnore()"));
        assertTrue(activity.isFinishing());
        assertTrue(TermsRoutes.synced.isEmpty());
    }

    private static BSNetErrorDialog showingErrorDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BSNetErrorDialog && d.isShowing()) {
                return (BSNetErrorDialog) d;
            }
        }
        return null;
    }

    @Test
    public void ageWithinTheGuardianBandTakesTheGuardianPath() {
        Activity activity = openTerms();
        setBirthDate(activity, 15);
        view(activity, "gs_id_btn_all_agree").performClick();
        Intent next = TermsTestEnv.nextStarted();
        assertEquals(GuardianCertificationEmailInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("region_group_id", 0));
        assertEquals(4, GameSpUtils.getInstance().getInt("current_underage_status", 0));
        assertTrue(TermsTestEnv.calls.isEmpty());
    }

    @Test
    public void ageBelowTheLowerLimitIsRefused() {
        Activity activity = openTerms();
        setBirthDate(activity, 10);
        view(activity, "gs_id_btn_all_agree").performClick();
        Intent next = TermsTestEnv.nextStarted();
        assertEquals(GuardianCertificationRefuseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, GameSpUtils.getInstance().getInt("current_underage_status", 0));
    }
}
