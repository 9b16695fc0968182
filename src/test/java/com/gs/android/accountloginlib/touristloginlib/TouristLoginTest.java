package com.gs.android.accountloginlib.touristloginlib;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.dialogView;
import static com.gs.android.menu.LoginHarness.nextStarted;
import static com.gs.android.menu.LoginHarness.open;
import static com.gs.android.menu.LoginHarness.route;
import static com.gs.android.menu.LoginHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.gs.android.accountloginlib.activity.CacheLoginActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.MediaStoreUtils;
import com.gs.android.base.utils.PackageUtils;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;
import com.gs.android.menu.LoginHarness;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.backend.BackendServer;
import com.gs.backend.LoginRoutes;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouristLoginTest {
    private Application app;

    @Before
    public void setUp() {
        app = LoginHarness.setUp();
        new SimpleDataModel(app).putTouristToken("");
    }

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
    }

    private String savedGuestKey() {
        return new SimpleDataModel(app).getTouristToken();
    }

    private static String lastCacheLoginKey() {
        java.util.List<BackendServer.Call> calls = BackendServer.calls("/gapi/client/cache.login");
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).param("access_key");
    }

    @Test
    public void newGuestKeepsItsKeyAndTheNextGuestLoginGoesThroughCacheLogin() {
        Activity menu = route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class);
        view(menu, "gs_layout_id_tourist_login").performClick();
        dialogView("gs_id_message_dialog_ok").performClick();

        await("guest saved", () -> UserModel.getInstance().getUser() != null && !savedGuestKey().isEmpty());
        User guest = UserModel.getInstance().getUser();
        assertEquals(3, guest.getLoginType());
        assertEquals(guest.getAccessKey(), savedGuestKey());

        Activity again = route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class);
        view(again, "gs_layout_id_tourist_login").performClick();
        CacheLoginActivity cache = open(CacheLoginActivity.class);
        assertEquals(3, cache.getIntent().getIntExtra("login_type", -1));
        await("cache login", () -> guest.getAccessKey().equals(lastCacheLoginKey()));
        await("guest saved", () -> UserModel.getInstance().getUser() != null);
        assertEquals(guest.getUid(), UserModel.getInstance().getUser().getUid());
    }

    @Test
    public void aCachedKeyTheServerRejectsIsDroppedAndANewGuestIsOffered() {
        new SimpleDataModel(app).putTouristToken("stale-key");
        Activity menu = route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class);
        view(menu, "gs_layout_id_tourist_login").performClick();
        open(CacheLoginActivity.class);

        await("key dropped", () -> savedGuestKey() == null || savedGuestKey().isEmpty());
        assertEquals("stale-key", lastCacheLoginKey());
        assertNull(UserModel.getInstance().getUser());
        dialogView("gs_id_message_dialog_ok");
    }

    @Test
    public void aGuestIsRecoveredFromASeaFilePickedInTheDocumentPicker() {
        String key = LoginRoutes.registerGuest();
        Activity menu = route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class);
        view(menu, "gs_layout_id_tourist_login").performClick();
        dialogView("gs_id_message_dialog_select_tourist").performClick();
        dialogView("gs_id_select_older_message_dialog_ok").performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(BaseTouristCacheLoginActivity.TOUR_FILE_REQUEST_CODE, started.requestCode);
        Intent picker = started.intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/Documents/Game/Guest_"
                + GameModel.getAppId() + "_2026-01-01 10_00_00.sea");
        shadowOf(app.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(key.getBytes(StandardCharsets.UTF_8)));
        while (nextStarted() != null) {
            // drop what the menu started before
        }
        shadowOf(menu).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        CacheLoginActivity cache = open(CacheLoginActivity.class);
        assertTrue(cache.getIntent().getBooleanExtra("fromRetrieveUsers", false));
        await("guest logged in", () -> UserModel.getInstance().getUser() != null);
        assertEquals(LoginRoutes.uidOf(key), UserModel.getInstance().getUser().getUid());
        assertEquals(key, savedGuestKey());
    }

    /** On Android 11 and later a guest key is kept as a file in Documents and read back by its name. */
    @Test
    public void aGuestKeyKeptInDocumentsIsReadBackByItsName() {
        ContentValues file = new ContentValues();
        file.put(MediaStore.MediaColumns.DISPLAY_NAME, "Guest_1001.txt");
        file.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        file.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + PackageUtils.getAppName(app) + "/");
        Uri row = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), file);
        shadowOf(app.getContentResolver()).registerInputStream(row,
                new ByteArrayInputStream("guest-key".getBytes(StandardCharsets.UTF_8)));
        assertEquals("guest-key", MediaStoreUtils.readDataFromMediaStore(app, "Guest_1001.txt"));
    }
}
