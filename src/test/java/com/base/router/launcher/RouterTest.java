package com.base.router.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.calvalio.announcement.AnnouncementActivity;
import com.gs.android.base.service.LicenseService;
import com.gs.android.dc.DcServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void unknownOrIllFormedPathIsLostWithoutThrowing() {
        Application app = RuntimeEnvironment.getApplication();
        Router.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> lost = new ArrayList<>();
        NavCallback callback = new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                throw new AssertionError("arrived at " + postcard.getPath());
            }

            @Override
            public void onLost(Postcard postcard) {
                lost.add(postcard.getPath());
            }
        };
        String[] paths = {"/no/suchPage", "", null, "\"/web/NotificationActivity", "web/NotificationActivity"};
        for (String path : paths) {
            assertNull(Router.getInstance().build(path).withString("k", "v").navigation(activity, callback));
            assertNull(Router.getInstance().build(path).navigation());
            Router.getInstance().build(path).navigation(activity, 7);
        }
        assertEquals(paths.length, lost.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void providerPathGivesOneInstanceAndTheLicenceCheckIsInForce() {
        Router.init(RuntimeEnvironment.getApplication());
        final List<String> arrived = new ArrayList<>();
        NavCallback callback = new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                arrived.add(postcard.getPath());
            }

            @Override
            public void onLost(Postcard postcard) {
                throw new AssertionError("lost " + postcard.getPath());
            }
        };
        Object first = Router.getInstance().build("/dc/service").navigation(null, callback);
        assertTrue(String.valueOf(first), first instanceof DcServiceImpl);
        assertSame(first, Router.getInstance().build("/dc/service").navigation());
        assertEquals("[/dc/service]", arrived.toString());
        // the licence provider resolves, so the SDK keeps its licence check
        assertTrue(LicenseService.INSTANCE.shouldCheckLicense());
    }

    @Test
    public void activityPathStartsItWithExtrasAndForResult() {
        Application app = RuntimeEnvironment.getApplication();
        Router.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // from no activity: a new task on the application
        Router.getInstance().build("/announcement/AnnouncementActivity").navigation();
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Router.getInstance().build("/announcement/AnnouncementActivity").withString("url", "http://127.0.0.1/n")
                .withInt("type", 2).navigation(activity, null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n", started.getStringExtra("url"));
        assertEquals(2, started.getIntExtra("type", 0));

        Router.getInstance().build("/announcement/AnnouncementActivity").navigation(activity, 42);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42, forResult.requestCode);
        assertEquals(AnnouncementActivity.class.getName(), forResult.intent.getComponent().getClassName());
    }
}
