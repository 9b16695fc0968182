package com.calvalio.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.view.AnnouncementTextFragment;
import com.calvalio.announcement.view.viewpager.AnnouncementViewPager;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.menu.contracts.TermsTestEnv;
import com.gs.backend.BackendServer;
import com.gs.backend.TermsRoutes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementServiceTest {

    @Before
    public void setUp() {
        TermsTestEnv.setUp();
    }

    @After
    public void tearDown() throws Exception {
        TermsTestEnv.tearDown();
    }

    private static Map<String, String> src(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Asks for the notices as the terms screen does, and opens the notice screen if one comes. */
    private static AnnouncementActivity fetch() {
        int before = BackendServer.calls("/sdk/overseas/notice/list").size();
        TermsTestEnv.calls.clear();
        AnnouncementService.INSTANCE.getAnnouncementData(null, AnnouncementService.SUCCESS, true);
        Intent[] next = new Intent[1];
        TermsTestEnv.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || !TermsTestEnv.calls.isEmpty());
        assertEquals(before + 1, BackendServer.calls("/sdk/overseas/notice/list").size());
        if (next[0] == null) {
            return null;
        }
        assertEquals(AnnouncementActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(AnnouncementActivity.class, next[0]).setup().get();
    }

    private static void click(AnnouncementActivity activity, String id) {
        activity.findViewById(ResourceUtil.getId(activity, id)).performClick();
    }

    @Test
    public void noticesShowInAPagerAndClosingSendsTheTermsCallback() {
        TermsRoutes.notice("w1", "3", 1, null, src("h5_url", BackendServer.HOST + "/notice/w1.html"));
        TermsRoutes.notice("t1", "1", 1, "LOGIN_BEFORE", src("text", "<p>Hello</p>"));
        TermsRoutes.notice("a1", "1", 1, "LOGIN_AFTER", src("text", "after login only"));
        TermsRoutes.notice("i1", "2", 1, null, src("pic_url", ""));

        AnnouncementActivity activity = fetch();
        AnnouncementViewPager pager = activity.findViewById(ResourceUtil.getId(activity, "vp_gs_announcement"));
        assertEquals(3, pager.getAdapter().getCount());
        AnnouncementResModel model = (AnnouncementResModel) activity.getIntent()
                .getBundleExtra("announcementData").getSerializable("announcementBundle");
        assertTrue(model.data.notices.get(1).localShow);
        assertEquals("", model.data.notices.get(1).template_src.h5_url);
        WebView page = (WebView) pager.getChildAt(0);
        assertEquals(BackendServer.HOST + "/notice/w1.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(TermsTestEnv.calls.isEmpty());

        click(activity, "iv_gs_announcement_close");

        assertEquals("onGameTermsSuccess[true]", TermsTestEnv.calls.get(0));
    }

    @Test
    public void nothingToShowSendsTheCallbackAtOnce() {
        assertNull(fetch());
        assertEquals("onGameTermsSuccess[true]", TermsTestEnv.calls.get(0));
    }

    @Test
    public void aOnceADayNoticeIsNotShownTwiceTheSameDay() {
        TermsRoutes.notice("d1", "1", 4, null, src("text", "daily"));
        click(fetch(), "iv_gs_announcement_close");
        assertNull(fetch());
        assertEquals("onGameTermsSuccess[true]", TermsTestEnv.calls.get(0));
    }

    @Test
    public void dontShowAgainHidesItNextTime() {
        TermsRoutes.notice("e1", "1", 1, null, src("text", "every time"));
        AnnouncementActivity activity = fetch();
        click(activity, "tv_gs_announcement_no_more_show");
        click(activity, "iv_gs_announcement_close");
        assertNull(fetch());
    }

    @Test
    public void tappingAnImageFollowsItsRedirect() {
        TermsRoutes.notice("i2", "2", 1, null,
                src("pic_url", "", "redirect_view_by", "1", "pic_redirect_url", BackendServer.HOST + "/event.html"));
        AnnouncementActivity activity = fetch();
        click(activity, "iv_gs_announcement_image");
        Intent web = TermsTestEnv.nextStarted();
        assertEquals("com.gs.android.weblib.AgreementFullActivity", web.getComponent().getClassName());
        assertEquals(BackendServer.HOST + "/event.html", web.getStringExtra("url"));
    }

    /** A text notice left before its inline image arrives: the late image does not redraw the gone page. */
    @Test
    public void anImageArrivingAfterItsNoticeIsLeftIsDropped() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        MockWebServer images = new MockWebServer();
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                release.await();
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
            }
        });
        images.start();
        TermsRoutes.notice("t2", "1", 1, null, src("text", "<p>Look</p><img src=\"" + images.url("/late.png") + "\">"));
        AnnouncementActivity activity = fetch();
        TermsTestEnv.await(() -> images.getRequestCount() > 0);
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        release.countDown();
        Field cached = AnnouncementTextFragment.class.getDeclaredField("map");
        cached.setAccessible(true);
        TermsTestEnv.await(() -> {
            try {
                return !((Map<?, ?>) cached.get(page)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        images.shutdown();
    }
}
