package com.gs.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.calvalio.networkprobe.GscNetworkProbeHelperTest;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.interfaces.GSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private Activity activity;
    /** What the game's callback got: method name and arguments. */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class[]{GSCallback.class}, (proxy, method, args) -> {
                    results.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
        // as GameSDKImpl.init sets sharing up: keys from the resources
        ShareHelper.init(activity, activity.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        GSCallbackHelper.init(null);
        GscNetworkProbeHelperTest.dropCachedTrackEvents();
    }

    /** An app of the package takes ACTION_SEND of the type, as a share target installed on the device. */
    private void install(String pkg, String type) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Composer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Opens the invisible share screen the helper started and answers its request with resultCode. */
    private void answerShare(int resultCode) {
        Intent screen = shadowOf(activity).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(classOf(screen), screen).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(share).getNextStartedActivityForResult();
        shadowOf(share).receiveResult(asked.intent, resultCode, null);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent screen) {
        try {
            return (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cancelledTwitterShareReportsFailureWithCancelCode() throws Exception {
        install("com.twitter.android", "text/plain");
        GameSDK.getInstance().twitterShare(activity, "hello");
        answerShare(Activity.RESULT_CANCELED);
        assertEquals("[onShareFailure[1, 1, Share cancelled]]", results.toString());
    }

    @Test
    public void imageSharesReportSuccess() throws Exception {
        install("com.facebook.katana", "image/jpeg");
        install("com.twitter.android", "image/jpeg");
        GameSDK.getInstance().facebookShare(activity, Uri.parse("content://pictures/1.jpg"));
        answerShare(Activity.RESULT_OK);
        GameSDK.getInstance().twitterShare(activity, "hello", Uri.parse("content://pictures/1.jpg"));
        answerShare(Activity.RESULT_OK);
        assertEquals("[onShareSuccess[0, Shared], onShareSuccess[1, Shared]]", results.toString());
    }

    @Test
    public void shareWithNoAppReportsFailureWithErrorCode() {
        GameSDK.getInstance().facebookShare(activity, "hello");
        GameSDK.getInstance().twitterShare(activity, "hello");
        assertEquals("[onShareFailure[0, 2, Share failed], onShareFailure[1, 2, Share failed]]", results.toString());
    }
}
