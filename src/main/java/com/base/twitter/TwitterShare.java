/*
 * Starts a share of text or an image to the Twitter app. initTwitter configures the Twitter SDK
 * with the app's key and secret. Each share method first checks whether an app from a package
 * starting with com.twitter.android accepts a matching ACTION_SEND intent. If one does,
 * TwitterShareActivity opens the composer and reports the result through IShare; otherwise the
 * callback gets failure() at once.
 */
package com.base.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.net.URL;
import java.util.List;

public class TwitterShare {

    private static final String MIME_TYPE_PLAIN_TEXT = "text/plain";
    private static final String MIME_TYPE_JPEG = "image/jpeg";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile TwitterShare TWITTERSHARE;
    private static boolean isInit = false;

    /**
     * 初始化
     */
    public static void initTwitter(Application context, String key, String secret) {
        // Only the first call initializes the SDK, so keys given in later calls are ignored.
        if (!isInit) {
            Twitter.initialize(new TwitterConfig.Builder(context)
                    .twitterAuthConfig(new TwitterAuthConfig(key, secret))
                    .build());
        }
        isInit = true;
    }

    public static TwitterShare getInstance() {
        if (TWITTERSHARE == null) {
            synchronized (TwitterShare.class) {
                if (TWITTERSHARE == null) {
                    TWITTERSHARE = new TwitterShare();
                }
            }
        }
        return TWITTERSHARE;
    }

    public void shareTwitterContent(Activity act, String content, IShare share) {
        // The intent built by the check is only inspected, not launched; sharing goes through
        // TwitterShareActivity.
        boolean isExit = isTwitterInstall(act, content, null, null);
        if (isExit) {
            TwitterShareActivity.startShare(act, content, share);
        } else {
            if (null != share) {
                share.failure();
            }
        }
    }

    public void shareTwitterImage(Activity act, String content, Uri imagUrl, IShare share) {
        // Passing the image makes the check look for apps that accept image/jpeg rather than plain
        // text.
        boolean isExit = isTwitterInstall(act, content, imagUrl, null);
        if (isExit) {
            TwitterShareActivity.startShare(act, content,imagUrl, share);
        } else {
            if (null != share) {
                share.failure();
            }
        }
    }

    /**
     * Builds the share text as the title, then a space and the URL when both are present, for
     * example "Hi" and a URL give "Hi " plus the URL. It returns whether a Twitter activity can
     * receive the intent.
     */
    public boolean isTwitterInstall(Activity act, String title, Uri imageUri, URL url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            builder.append(title);
        }
        if (url != null) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(url.toString());
        }
        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        intent.setType(MIME_TYPE_PLAIN_TEXT);
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // With an image, the type changes from text/plain to image/jpeg, so only apps that
            // accept JPEG images match.
            intent.setType(MIME_TYPE_JPEG);
        }
        final PackageManager pm = act.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that would answer an implicit intent, which are
        // those in the default category.
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : matches) {
            // A prefix match also accepts packages whose names extend com.twitter.android.
            if (info.activityInfo.packageName.startsWith(TWITTER_PACKAGE_NAME)) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return true;
            }
        }
        // False also covers the case where no app at all accepts the intent.
        return false;
    }
}
