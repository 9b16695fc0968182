/*
 * Passes a share request to the Twitter SDK's TweetComposer. startShare launches this activity and
 * stores the text, image, callback and share kind in static fields. onCreate reads them and opens
 * the composer for a result, and onActivityResult maps the result code to success, cancel or
 * failure before finishing. Because the request lives in static fields, a second share started
 * before the first ends replaces it.
 */
package com.base.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;

public class TwitterShareActivity extends Activity {
    /**
     * Lets onActivityResult recognize the composer's result.
     */
    private final int TWEET_COMPOSER_REQUEST_CODE = 100001;
    private static IShare mIShare;
    private static Uri image;
    private static String mContent;
    private static String shareType = "";

    @Override
    public void finish() {
        super.finish();
        // Disabling the exit animation keeps this intermediate screen from visibly sliding away.
        overridePendingTransition(0, 0);
    }

    public static void startShare(Activity act, String content, IShare share) {
        Intent intent = new Intent();
        intent.setClass(act, TwitterShareActivity.class);
        // startActivity only queues the launch, so when it is called on the main thread, the
        // fields set below are in place before onCreate runs.
        act.startActivity(intent);
        act.overridePendingTransition(0, 0);
        mIShare = share;
        mContent = content;
        // A text share leaves image from an earlier image share in place, and the CONTENT branch
        // does not read it.
        shareType = "CONTENT";
    }

    public static void startShare(Activity act, String content,Uri uri, IShare share) {
        Intent intent = new Intent();
        intent.setClass(act, TwitterShareActivity.class);
        act.startActivity(intent);
        act.overridePendingTransition(0, 0);
        mIShare = share;
        image = uri;
        mContent = content;
        shareType = "IMAGE";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the composer is already open, so it is not started again, and its
        // result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // Any other value, including the initial empty string, opens no composer.
        switch (shareType) {
            case "CONTENT":
                shareToTwitter(this, mContent, mIShare);
                break;
            case "IMAGE":
                shareToTwitter(this,image,mContent,mIShare);
                break;
        }
    }

    private void shareToTwitter(Activity act, Uri uri, String content, IShare share) {
        Intent intent = new TweetComposer.Builder(this)
                .text(content)
                .image(uri)
                .createIntent();
        // The composer's outcome comes back through onActivityResult under this request code.
        startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
    }

    private void shareToTwitter(Activity act, String content, IShare share) {
        Intent intent = new TweetComposer.Builder(this)
                .text(content)
                .createIntent();
        startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            // RESULT_OK maps to success, RESULT_CANCELED maps to cancle, and any other code maps
            // to failure; a null callback is skipped.
            if (resultCode == Activity.RESULT_OK) {
                if (mIShare != null)
                    mIShare.success();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (mIShare != null)
                    mIShare.cancle();
            } else {
                if (mIShare != null)
                    mIShare.failure();
            }
        }
        // Finishes for every request code.
        finish();
    }


}
