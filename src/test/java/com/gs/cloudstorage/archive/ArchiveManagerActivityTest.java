package com.gs.cloudstorage.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gs.android.base.service.CloudStorageService;
import com.gs.android.cloudstorage.CloudStorageHelper;
import com.gs.android.cloudstorage.CloudStorageHelperTest;
import com.gs.backend.BackendServer;
import com.gs.base.res.ResMapping;
import com.gs.base.utils.ResourceUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ArchiveManagerActivityTest {
    private static final long TIME = 1700000000000L;
    private Application app;
    private Activity game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CloudStorageHelperTest.initSdk(app, game);
        CloudStorageHelperTest.logIn(UUID.randomUUID().toString(), 1);
    }

    @After
    public void tearDown() throws Exception {
        ResMapping.getInstance().clear();
        ShadowStatFs.reset();
        Field cache = com.base.trackingdata.Track.class.getDeclaredField("cacheTrack");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
    }

    private File saveFolder(String name) throws Exception {
        File folder = new File(app.getFilesDir(), name);
        folder.mkdirs();
        Files.write(new File(folder, "player.dat").toPath(), "level=7".getBytes());
        return folder;
    }

    /** The save screen as the game starts it: success reported, the screen opened through its route with the three extras injected. */
    private ArchiveManagerActivity open(File local) {
        CloudStorageHelperTest.Result r = new CloudStorageHelperTest.Result();
        CloudStorageHelper.openArchiveManager(game, local.getPath(), "chapter 2", TIME, r);
        CloudStorageHelperTest.await(r::done);
        assertNotNull(r.bundle);
        Intent started = shadowOf(app).getNextStartedActivity();
        // skip screens that work left over from earlier tests may still start
        while (started != null && !ArchiveManagerActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ArchiveManagerActivity.class.getName(), started.getComponent().getClassName());
        ArchiveManagerActivity screen = Robolectric.buildActivity(ArchiveManagerActivity.class, started).setup().get();
        assertEquals(local.getPath(), screen.localFilePath);
        assertEquals("chapter 2", screen.localArchiveDesc);
        assertEquals(TIME, screen.localArchiveTime);
        return screen;
    }

    private static View view(Activity screen, View parent, String id) {
        return parent.findViewById(ResourceUtil.getId(screen, id));
    }

    private static View slot(Activity screen, int index) {
        return view(screen, screen.getWindow().getDecorView(), "cloudArchiveItem" + index);
    }

    /** The shown dialog whose title starts with the text given. */
    private static Dialog dialog(Activity screen, String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(ResourceUtil.getId(screen, "tv_title"));
            if (d.isShowing() && tv != null && tv.getText().toString().startsWith(title)) {
                return d;
            }
        }
        return null;
    }

    private static void confirm(Activity screen, String title) {
        CloudStorageHelperTest.await(() -> dialog(screen, title) != null);
        Dialog d = dialog(screen, title);
        d.findViewById(ResourceUtil.getId(screen, "tv_positive")).performClick();
    }

    /** The screen uploads the local save into the empty slot, then deletes it, in the feature-flag colours. */
    @Test
    public void screenUploadsAndDeletesThroughItsDialogs() throws Exception {
        CloudStorageService.INSTANCE.resetRegisterInfo(0xFF00AA00, 0xFF005500);
        ArchiveManagerActivity screen = open(saveFolder("save"));
        assertEquals(0xFF00AA00, screen.getResources().getColor(ResourceUtil.getColorId(screen, "cs_color_theme")));

        View local = view(screen, screen.getWindow().getDecorView(), "rl_local");
        CloudStorageHelperTest.await(() -> view(screen, local, "tv_action").getVisibility() == View.VISIBLE);
        assertEquals("(7B)", ((TextView) view(screen, local, "tv_size")).getText().toString());
        CloudStorageHelperTest.await(() -> ((TextView) view(screen, slot(screen, 1), "tv_time_content")).length() > 0);
        assertEquals("Empty slot", ((TextView) view(screen, slot(screen, 0), "tv_time_content")).getText().toString());

        view(screen, local, "tv_action").performClick();
        confirm(screen, "Upload the local save to Save-1");
        CloudStorageHelperTest.await(() -> view(screen, slot(screen, 0), "tv_download").getVisibility() == View.VISIBLE);
        assertNotNull(dialog(screen, "Upload finished"));

        View manager = view(screen, screen.getWindow().getDecorView(), "tv_manager");
        manager.performClick();
        view(screen, slot(screen, 0), "iv_delete").performClick();
        confirm(screen, "Delete Save-1");
        CloudStorageHelperTest.await(() -> "Empty slot".equals(
                ((TextView) view(screen, slot(screen, 0), "tv_time_content")).getText().toString()));
    }

    /**
     * Download: into a save folder that does not exist yet, when the disk holds three times the
     * archive; with less room the no-space notice shows, nothing is fetched and the screen stays usable.
     */
    @Test
    public void screenDownloadsOnlyWithRoomForThreeCopies() throws Exception {
        File other = new File(app.getFilesDir(), "other");
        other.mkdirs();
        byte[] data = new byte[8192];
        data[0] = 7;
        Files.write(new File(other, "world.dat").toPath(), data);
        CloudStorageHelperTest.Result up = new CloudStorageHelperTest.Result();
        CloudStorageHelper.uploadArchive(game, other.getPath(), "cloud", TIME, "2", up);
        CloudStorageHelperTest.await(up::done);
        File fresh = new File(app.getFilesDir(), "fresh/save");
        ArchiveManagerActivity screen = open(fresh);
        View download = view(screen, slot(screen, 1), "tv_download");
        CloudStorageHelperTest.await(() -> ((TextView) view(screen, slot(screen, 1), "tv_time_content")).length() > 0
                && download.getVisibility() == View.VISIBLE);
        int downloads = BackendServer.calls("/storage/downloadStorage").size();

        // the zip is a little over 8 KiB: three 4 KiB blocks hold it once but not three times
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 3, 3);
        download.performClick();
        confirm(screen, "Download Save-2");
        CloudStorageHelperTest.await(() -> dialog(screen, "Download failed") != null);
        assertEquals(downloads, BackendServer.calls("/storage/downloadStorage").size());
        assertTrue(view(screen, screen.getWindow().getDecorView(), "tv_manager").isEnabled());

        ShadowStatFs.registerStats(app.getFilesDir(), 100, 7, 7);
        download.performClick();
        confirm(screen, "Download Save-2");
        CloudStorageHelperTest.await(() -> dialog(screen, "Download finished") != null);
        assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(new File(fresh, "world.dat").toPath())));
    }
}
