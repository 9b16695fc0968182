package com.gs.android.weblib;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gs.android.GameSDK;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.net.Host;
import com.gs.android.base.platform.Global9966;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.web.CustomerServiceJSBridge;
import com.gs.android.menu.LoginHarness;
import com.gs.backend.CsRoutes;
import com.gs.backend.LoginRoutes;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {
    /** A gallery that gives one picture's file path, as the media store does. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private String accessKey;

    @Before
    public void setUp() throws Exception {
        UserStoreReset.fresh();
        app = LoginHarness.setUp();
        platform(new Global9966());
        String name = "cs-" + System.nanoTime();
        String uid = LoginRoutes.register(name, "pw");
        accessKey = LoginRoutes.session(name);
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"" + uid + "\",\"access_key\":\"" + accessKey + "\"}", User.class));
    }

    @After
    public void tearDown() throws Exception {
        platform(null);
        SDKLoader.revenueListener = null;
        LoginHarness.tearDown();
    }

    private static void platform(Object platform) throws Exception {
        Field f = GameModel.class.getDeclaredField("currentPlatform");
        f.setAccessible(true);
        f.set(null, platform);
    }

    private CustomerServiceActivity openPage() {
        GameSDK.getInstance().customerService();
        return open(CustomerServiceActivity.class);
    }

    private static WebView web(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(ResourceUtil.getId(page, "gs_layout_id_web_view"))).getChildAt(0);
    }

    private static CustomerServiceJSBridge bridge(Activity page) {
        return (CustomerServiceJSBridge) shadowOf(web(page)).getJavascriptInterface(
                page.getString(ResourceUtil.getStringId(page, "gs_string_js_bridge_name")));
    }

    @Test
    public void pickedImageIsUploadedAndTheAnswerHandedToThePage() throws Exception {
        CustomerServiceActivity page = openPage();
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith(
                Host.customerServiceUrl + "?game_id=" + GameModel.getAppId() + "&access_key=" + accessKey + "&lang="));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        bridge(page).addImage();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CustomerServiceJSBridge.REQUEST_CODE_CHOOSE_IMAGE, picker.requestCode);
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("user_cancel"));

        File picture = File.createTempFile("shot", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3, 13, 10, 45, 45};
        Files.write(picture.toPath(), bytes);
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "cs.gallery");
        int before = CsRoutes.uploads.size();
        bridge(page).addImage();
        picker = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cs.gallery/images/1")));

        await("upload answered", () -> shadowOf(web(page)).getLastLoadedUrl().contains("/api/common/file/get"));
        CsRoutes.Upload upload = CsRoutes.uploads.get(before);
        assertArrayEquals(bytes, upload.bytes);
        assertEquals(picture.getName(), upload.fileName);
        assertEquals("6", upload.fields.get("web_code"));
        assertEquals(accessKey, upload.fields.get("access_key"));
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith("javascript:window.handleAnd('{\"code\":0"));
    }

    @Test
    public void bridgeClosesCopiesAndReportsRevenue() {
        CustomerServiceActivity page = openPage();
        List<String> revenue = new ArrayList<>();
        SDKLoader.revenueListener = (Context c, String money, String currency, String orderNo) ->
                revenue.add(money + " " + currency + " " + orderNo);

        bridge(page).copyCode("GIFT-42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        bridge(page).onReportRevenue("{\"money\":\"4.99\",\"currency\":\"USD\"}");
        bridge(page).onReportRevenue("not json");
        bridge(page).onReportRevenue("{\"money\":\"4.99\",\"currency\":\"USD\",\"orderNo\":\"o-1\"}");
        assertEquals(List.of("4.99 USD o-1"), revenue);

        bridge(page).closeWeb();
        assertTrue(page.isFinishing());
    }
}
