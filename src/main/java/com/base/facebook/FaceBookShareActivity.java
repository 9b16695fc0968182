package com.base.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Invisible helper activity: it hands the share to the Facebook app and turns the app's result into
 * IShare callbacks; the twin of TwitterShareActivity.
 */
public class FaceBookShareActivity extends Activity {
    private static final int FACEBOOK_SHARE_REQUEST_CODE = 100002;
    static final String EXTRA_POST_ID = "postId";
    private static IShare mIShare;
    private static Intent mShareIntent;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    static void startShare(Activity act, Intent shareIntent, IShare share) {
        mIShare = share;
        mShareIntent = shareIntent;
        Intent intent = new Intent();
        intent.setClass(act, FaceBookShareActivity.class);
        act.startActivity(intent);
        act.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mShareIntent == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(mShareIntent).setPackage(FaceBookShare.FACEBOOK_PACKAGE_NAME);
        startActivityForResult(intent, FACEBOOK_SHARE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FACEBOOK_SHARE_REQUEST_CODE && mIShare != null) {
            if (resultCode == Activity.RESULT_OK) {
                mIShare.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mIShare.onCancel();
            } else {
                mIShare.onError(new FacebookException("share failed, result " + resultCode));
            }
        }
        mShareIntent = null;
        finish();
    }
}
