package com.base.router.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
