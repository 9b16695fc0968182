package com.gs.android.menu.contracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.base.router.launcher.Router;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.backend.RegRoutes;
import com.gs.backend.TermsRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuardianCertificationTest {
    private static final String EMAIL = "parent@example.com";

    @Before
    public void setUp() {
        TermsTestEnv.setUp();
    }

    @After
    public void tearDown() throws Exception {
        TermsTestEnv.tearDown();
    }

    /** From the guardian-email screen, as the terms screen opens it for a minor, to the verify screen. */
    private static Activity mailSentToGuardian() {
        Router.getInstance().build("/loginMenu/GuardianCertificationEmailInputActivity")
                .withInt("contracts_type", 1)
                .withBoolean("night_push_type", true)
                .withInt("region_group_id", 1)
                .navigation();
        Activity input = Robolectric.buildActivity(GuardianCertificationEmailInputActivity.class,
                TermsTestEnv.nextStarted()).setup().get();
        ((EditText) input.findViewById(ResourceUtil.getId(input, "gs_id_et_email"))).setText(EMAIL);
        input.findViewById(ResourceUtil.getId(input, "gs_id_btn_next_step")).performClick();
        Intent verify = TermsTestEnv.nextStarted();
        assertEquals(GuardianCertificationEmailVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("3", verify.getStringExtra("email_type"));
        return Robolectric.buildActivity(GuardianCertificationEmailVerifyActivity.class, verify).setup().get();
    }

    @Test
    public void guardianApprovalEndsInTermsSuccess() {
        Activity verify = mailSentToGuardian();
        RegRoutes.openMail(RegRoutes.mailCode(EMAIL));
        TermsRoutes.guardianAnswers.put(EMAIL, 1);
        verify.findViewById(ResourceUtil.getId(verify, "gs_id_btn_next_step")).performClick();
        TermsTestEnv.await(() -> !TermsTestEnv.calls.isEmpty());
        assertEquals("onGameTermsSuccess[true]", TermsTestEnv.calls.get(0));
        assertEquals(2, GameSpUtils.getInstance().getInt("current_underage_status", 0));
    }

    @Test
    public void guardianRefusalLocksForSixDays() {
        Activity verify = mailSentToGuardian();
        RegRoutes.openMail(RegRoutes.mailCode(EMAIL));
        TermsRoutes.guardianAnswers.put(EMAIL, 2);
        verify.findViewById(ResourceUtil.getId(verify, "gs_id_btn_next_step")).performClick();
        Intent fail = TermsTestEnv.nextStarted();
        assertEquals(GuardianCertificationEmailVerifyFailActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals(6L, fail.getLongExtra("remain_days", 0));
        assertEquals(3, GameSpUtils.getInstance().getInt("current_underage_status", 0));
        assertEquals(6, new TimeCheckerManager().getRemainingDays());
        assertTrue(TermsTestEnv.calls.isEmpty());
    }
}
