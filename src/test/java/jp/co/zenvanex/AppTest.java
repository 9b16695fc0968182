package jp.co.zenvanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.co.zenvanex.umamusume.SavePictureFile;
import jp.co.zenvanex.umamusume_activity.SplashView;
import jp.co.zenvanex.umamusume_activity.UmamusumeActivity;
import jp.co.zenvanex.urlscheme.IntentReceiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static String commandLine(Activity activity) {
        return activity.getIntent().getStringExtra("unity");
    }

    @Test
    public void launchShowsSplashBuildsCommandLineAndRelaysPermissions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(UmamusumeActivity.class.getName(), launch.getComponent().getClassName());

        UmamusumeActivity activity = Robolectric.buildActivity(UmamusumeActivity.class).setup().get();
        android.view.ViewGroup player = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        android.view.ViewGroup unity = (android.view.ViewGroup) player.getChildAt(0);
        assertTrue(unity.getChildAt(0) instanceof SplashView);
        assertEquals(0x1706, unity.getSystemUiVisibility());
        assertEquals("-force-gles30", commandLine(activity));

        activity.RemoveSplashView();
        ShadowLooper.idleMainLooper();
        assertEquals(0, unity.getChildCount());

        List<Boolean> results = new ArrayList<>();
        UmamusumeActivity.setRequestPermissionListener(results::add);
        activity.onRequestPermissionsResult(0, new String[]{"a", "b"}, new int[]{0, -1});
        activity.onRequestPermissionsResult(0, new String[]{"a"}, new int[]{0});
        activity.onRequestPermissionsResult(1, new String[]{"a"}, new int[]{-1});
        assertEquals(List.of(false, true), results);

        assertTrue(new File(context.getFilesDir(), "buma-force-vulkan").createNewFile());
        assertEquals("-force-vulkan", commandLine(Robolectric.buildActivity(UmamusumeActivity.class).setup().get()));
    }

    @Test
    public void urlSchemeLaunchStoresSchemeStartsGameAndKeepsCrash() {
        Context context = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(
                jp.co.zenvanex.umamusume.R.string.url_scheme) + "://campaign"));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(IntentReceiveActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<IntentReceiveActivity> controller = Robolectric.buildActivity(IntentReceiveActivity.class, view).setup();
        IntentReceiveActivity receiver = controller.get();
        try {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(UmamusumeActivity.class.getName(),
                    shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
            assertTrue(receiver.isFinishing());
            assertEquals("zenvanex", receiver.getPreferenceString(context, "androidUrlSchemeScheme"));
            assertEquals("campaign", receiver.getPreferenceString(context, "androidUrlSchemeHost"));
            receiver.deletePreferenceString(context, "androidUrlSchemeHost");
            assertEquals("", receiver.getPreferenceString(context, "androidUrlSchemeHost"));

            List<Throwable> chained = new ArrayList<>();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained.add(e));
            Thread.UncaughtExceptionHandler handler = new jp.co.zenvanex.urlscheme.CustomUncaughtExceptionHandler(context);
            IllegalStateException crash = new IllegalStateException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), chained);
            assertTrue(receiver.getPreferenceString(context, "exStackTrace").startsWith("java.lang.IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** Stands in for the media provider: entries are files in a folder, opened by their id. */
    public static class MediaProvider extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();
        static File folder;
        static boolean failOpen;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            return Uri.withAppendedPath(uri, String.valueOf(rows.size() - 1));
        }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) {
            rows.get(Integer.parseInt(uri.getLastPathSegment())).putAll(values);
            return 1;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (failOpen) throw new FileNotFoundException("no space");
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    @Test
    public void savePictureWritesThroughMediaStoreOrReportsTheError() throws Exception {
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        MediaProvider.folder = Files.createTempDirectory("media").toFile();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertNull(SavePictureFile.SaveFile(activity, "Pictures/Game", "shot", "png", new byte[]{1, 2, 3}));
        ContentValues row = MediaProvider.rows.get(0);
        assertEquals("shot.png", row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("Pictures/Game", row.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals(0, (int) row.getAsInteger(MediaStore.Images.Media.IS_PENDING));
        assertEquals(3, Files.readAllBytes(new File(MediaProvider.folder, "0").toPath()).length);

        MediaProvider.failOpen = true;
        assertEquals("no space", SavePictureFile.SaveFile(activity, "Pictures/Game", "next", "png",
                new java.io.ByteArrayInputStream(new byte[]{4})));
        assertFalse(MediaProvider.rows.get(1).getAsInteger(MediaStore.Images.Media.IS_PENDING) == 0);
    }
}
