package com.base.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.List;

/**
 * Shares text or an image through the Facebook app; the twin of TwitterShare. When no Facebook app
 * takes the share, the callback gets onError at once.
 */
public class FaceBookShare {

    private static final String MIME_TYPE_PLAIN_TEXT = "text/plain";
    private static final String MIME_TYPE_JPEG = "image/jpeg";
    static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static volatile FaceBookShare FACEBOOKSHARE;
    private static boolean isInit = false;

    public static void init(Application context, String appId) {
        if (!isInit) {
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(context);
        }
        isInit = true;
    }

    public static FaceBookShare getInstance() {
        if (FACEBOOKSHARE == null) {
            synchronized (FaceBookShare.class) {
                if (FACEBOOKSHARE == null) {
                    FACEBOOKSHARE = new FaceBookShare();
                }
            }
        }
        return FACEBOOKSHARE;
    }

    public void shareToFaceBook(Activity act, String content, IShare share) {
        share(act, content, null, share);
    }

    public void shareImageToFaceBook(Activity act, Uri imageUri, IShare share) {
        share(act, null, imageUri, share);
    }

    private void share(Activity act, String content, Uri imageUri, IShare share) {
        Intent intent = shareIntent(content, imageUri);
        if (isFacebookInstall(act, intent)) {
            FaceBookShareActivity.startShare(act, intent, share);
        } else if (share != null) {
            share.onError(new FacebookException("no Facebook app can share"));
        }
    }

    /**
     * A send intent like the one being shared: plain text, or JPEG when an image is given.
     */
    static Intent shareIntent(String content, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content) ? "" : content);
        intent.setType(MIME_TYPE_PLAIN_TEXT);
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType(MIME_TYPE_JPEG);
        }
        return intent;
    }

    /**
     * Whether an activity of a package starting with "com.facebook.katana" handles the intent.
     */
    public boolean isFacebookInstall(Activity act, Intent intent) {
        final PackageManager pm = act.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.startsWith(FACEBOOK_PACKAGE_NAME)) {
                return true;
            }
        }
        return false;
    }
}
