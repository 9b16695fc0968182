package com.gs.android.cloudstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gs.android.GameSDK;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.common.GSGameSdkError;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.JsonUtils;
import com.gs.backend.BackendServer;
import com.gs.cloudstorage.CSConfig;
import com.gs.cloudstorage.GSCloudStorage;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageHelperTest {
    private Application app;
    private Activity activity;
    private String uid;

    /** What one call reported. */
    public static class Result implements GSGameSdkCallbackListener {
        public volatile Bundle bundle;
        public volatile GSGameSdkError failed;

        @Override public void onSuccess(Bundle b) { bundle = b; }
        @Override public void onFailed(GSGameSdkError e) { failed = e; }
        @Override public void onError(GSGameSdkError e) { failed = e; }

        public boolean done() { return bundle != null || failed != null; }
    }

    /** Prepares the SDK as GameSDKImpl.init does, then the cloud storage's init. */
    public static void initSdk(Application app, Activity activity) {
        BackendServer.start();
        Track.getInstance(app);
        HttpClientUtils.getInstance().init(app).config()
                .setHttpClient(new HttpConfig.Builder(app).setConnectTimeout(10).setReadTimeout(10).build());
        SDKLoader.applicationContext = app;
        Router.init(app);
        Host.init(app);
        GameModel.init(app, activity, "1", "9626", "1", "key");
        UserStoreReset.fresh();
        CloudStorageHelper.init(activity, GameModel.getAppId(), GameModel.getAppVer(), GameModel.getChannelId(), Host.cloudStorageHost);
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
    }

    public static void logIn(String uid, int loginType) {
        User user = JsonUtils.fromJson("{\"uid\":\"" + uid + "\",\"access_key\":\"key-" + uid
                + "\",\"login_type\":" + loginType + "}", User.class);
        UserModel.getInstance().saveUser(user);
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(app, activity);
        uid = UUID.randomUUID().toString();
        logIn(uid, 1);
    }

    @After
    public void tearDown() throws Exception {
        UserModel.getInstance().clearUser();
        Field cache = Track.class.getDeclaredField("cacheTrack");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
    }

    private List<Map<String, Object>> fetch() {
        Result r = new Result();
        GameSDK.getInstance().fetchArchiveInfo(activity, r);
        await(r::done);
        assertNotNull(String.valueOf(r.failed == null ? null : r.failed.getErrorMessage()), r.bundle);
        return new Gson().fromJson(r.bundle.getString(GSCloudStorage.KEY_ARCHIVE_INFO),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    private Result upload(File folder) {
        Result r = new Result();
        GameSDK.getInstance().uploadArchive(activity, folder.getPath(), "stage 3", 1700000000000L, "1", r);
        await(r::done);
        return r;
    }

    private Result download(String archiveId, File folder) {
        Result r = new Result();
        GameSDK.getInstance().downloadArchive(activity, archiveId, folder.getPath(), r);
        await(r::done);
        return r;
    }

    /** Requests that carried this uid, to one path or (null) to any. */
    private static int calls(String path, String uid) {
        int n = 0;
        synchronized (BackendServer.received) {
            for (BackendServer.Call call : BackendServer.received) {
                if ((path == null || call.path.equals(path)) && new String(call.body).contains(uid)) {
                    n++;
                }
            }
        }
        return n;
    }

    private static int registrations(String uid) {
        return calls("/account/registerAccount", uid);
    }

    private File saveFolder(String name) throws Exception {
        File folder = new File(app.getFilesDir(), name);
        new File(folder, "slot").mkdirs();
        Files.write(new File(folder, "player.dat").toPath(), "level=3".getBytes());
        Files.write(new File(folder, "slot/items.dat").toPath(), new byte[]{1, 2, 3});
        return folder;
    }

    /** Through GameSDK: the server's hosts kept, registered once, uploaded, listed, restored into a new folder, deleted. */
    @Test
    public void saveGoesUpListsComesBackAndIsDeleted() throws Exception {
        List<Map<String, Object>> slots = fetch();
        await(() -> CSConfig.hosts.size() == 2);
        assertEquals(Arrays.asList(BackendServer.HOST, "http://localhost:" + BackendServer.PORT), CSConfig.hosts);
        assertEquals(1, registrations(uid));
        assertEquals(2, slots.size());
        assertEquals("-1", slots.get(0).get("id"));
        assertEquals("-1", slots.get(1).get("id"));

        Result up = upload(saveFolder("save"));
        assertNotNull(up.bundle);
        slots = fetch();
        assertEquals(1, registrations(uid));
        String id = (String) slots.get(0).get("id");
        assertNotEquals("-1", id);
        assertEquals("stage 3", slots.get(0).get("archiveDesc"));
        assertEquals(1700000000000L, ((Number) slots.get(0).get("archiveTime")).longValue());

        File restored = new File(app.getFilesDir(), "fresh/save");
        assertNotNull(download(id, restored).bundle);
        assertEquals("level=3", new String(Files.readAllBytes(new File(restored, "player.dat").toPath())));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(restored, "slot/items.dat").toPath()));

        Result del = new Result();
        GameSDK.getInstance().deleteArchive(activity, id, del);
        await(del::done);
        assertNotNull(del.bundle);
        assertEquals("-1", fetch().get(0).get("id"));

        // a logout forgets the registration; the next call registers again
        GSCallbackHelper.onLogout();
        assertFalse(GSCloudStorage.getInstance().isRegistered());
        fetch();
        assertEquals(2, registrations(uid));
    }

    /** A guest, and a session without uid, are refused before any request. */
    @Test
    public void guestAndLostSessionAreRefusedBeforeAnyRequest() {
        logIn(uid, 3);
        Result guest = new Result();
        CloudStorageHelper.fetchArchiveInfo(activity, guest);
        assertEquals(-11001, guest.failed.getCode());
        assertEquals("Guest accounts cannot use cloud saves.", guest.failed.getErrorMessage());

        UserModel.getInstance().clearUser();
        Result lost = new Result();
        CloudStorageHelper.openArchiveManager(activity, "/x", "d", 1L, lost);
        assertEquals(-11001, lost.failed.getCode());
        assertEquals("Check your network or log in again.", lost.failed.getErrorMessage());
        assertEquals(0, calls(null, uid));
        assertFalse(GSCloudStorage.getInstance().isRegistered());
    }

    /** A folder over 10 MiB is refused before anything is sent. */
    @Test
    public void oversizedSaveIsRefused() throws Exception {
        File folder = saveFolder("big");
        try (RandomAccessFile big = new RandomAccessFile(new File(folder, "big.dat"), "rw")) {
            big.setLength((10 << 20) + 1);
        }
        Result r = upload(folder);
        assertEquals(-11001, r.failed.getCode());
        assertEquals(0, calls("/storage/mult/upload", uid));
    }

    /** An archive that does not unzip leaves the old save folder as it was. */
    @Test
    public void failedUnzipRestoresTheOldFolder() throws Exception {
        fetch();
        // another client put bytes that are no zip into slot 2
        byte[] junk = "not a zip".getBytes();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("gameId", "9626").addFormDataPart("userId", uid)
                .addFormDataPart("accessToken", "key-" + uid).addFormDataPart("archiveSlot", "2")
                .addFormDataPart("archiveName", "archive.zip").addFormDataPart("archiveTime", "1")
                .addFormDataPart("archiveMd5", md5(junk))
                .addFormDataPart("multipartFile", "archive.zip", RequestBody.create(junk, MediaType.parse("application/zip")))
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(BackendServer.HOST + "/storage/mult/upload").post(body).build())
                .execute().close();
        String id = (String) fetch().get(1).get("id");

        File folder = saveFolder("kept");
        Result r = download(id, folder);
        assertEquals(-11002, r.failed.getCode());
        assertEquals("level=3", new String(Files.readAllBytes(new File(folder, "player.dat").toPath())));
        assertEquals(new ArrayList<>(Arrays.asList("player.dat", "slot")), sorted(folder.list()));
    }

    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        list.sort(null);
        return list;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
