package com.gs.android.pushlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.base.trackingdata.Track;
import com.base.trackingdata.model.TrackModel;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushEventsTest {
    private boolean trackWasInit;

    /** Holds the tracker's events in its start-up cache, where they can be read, for this test only. */
    @Before
    public void holdTrackEvents() throws Exception {
        Track.getInstance(RuntimeEnvironment.getApplication());
        trackWasInit = trackInit(false);
    }

    @After
    public void releaseTrackEvents() throws Exception {
        cachedEvents().clear();
        trackInit(trackWasInit);
    }

    private static boolean trackInit(boolean value) throws Exception {
        Field f = Track.class.getDeclaredField("isInit");
        f.setAccessible(true);
        boolean old = f.getBoolean(null);
        f.setBoolean(null, value);
        return old;
    }

    @SuppressWarnings("unchecked")
    private static List<TrackModel> cachedEvents() throws Exception {
        Field f = Track.class.getDeclaredField("cacheTrack");
        f.setAccessible(true);
        return (List<TrackModel>) f.get(null);
    }

    private static Map<String, String> lastPushEvent(String eventId) throws Exception {
        List<TrackModel> events = cachedEvents();
        TrackModel last = events.get(events.size() - 1);
        assertEquals(GSConstants.PAGENAME, last.getPage_name());
        assertEquals(eventId, last.getEvent_id());
        return last.getExtension();
    }

    @Test
    public void receivedMessageIsReportedWithItsData() throws Exception {
        GSFirebaseMessagingService service = Robolectric.buildService(GSFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage("sender-1", "msg-1",
                Collections.singletonMap("campaign", "c9"), new RemoteMessage.Notification("Hi", "Come back")));

        assertEquals("c9", lastPushEvent(GSConstants.EVENT_CLICK).get("campaign"));
    }

    @Test
    public void notificationClickOpensTheGameAndIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GSPushActivity> click = Robolectric.buildActivity(GSPushActivity.class,
                new Intent(app, GSPushActivity.class).putExtra("campaign", "c9").putExtra("n", 3)).create();

        assertTrue(click.get().isFinishing());
        Intent started = shadowOf(click.get()).getNextStartedActivity();
        assertEquals("jp.co.zenvanex.umamusume_activity.UmamusumeActivity", started.getComponent().getClassName());
        Map<String, String> reported = lastPushEvent(GSConstants.EVENT_CLICK);
        assertEquals("c9", reported.get("campaign"));
        assertEquals("3", reported.get("n"));
    }
}
