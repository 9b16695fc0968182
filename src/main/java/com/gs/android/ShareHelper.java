/*
 * Reads Facebook and Twitter credentials from string resources, initializes the matching share
 * SDKs, and then offers four share entry points: Facebook text, Facebook image, Twitter text and
 * Twitter text with image. init must run first, because each share method logs and returns early
 * while its credential fields are empty. Every share records a click event tagged with a
 * per-method type and hands the work to the share SDK with a listener. Each listener outcome
 * builds a localized message from the activity's resources, reports it to GSCallbackHelper, and
 * records the outcome through both TrackDataApi and OperationsTrackDataApi.
 */
package com.gs.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.base.facebook.FaceBookShare;
import com.base.facebook.IShare;
import com.base.twitter.TwitterShare;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareHelper {
    private static String TAG = "ShareHelper";
    private static final int IMAGE_PERMISSION_CODE = 10086;
    private static final int SD_CARD_PERMISSION_CODE = 10087;
    /**
     * Set only by init; it stays null if init never ran or the resource read threw, and then both
     * Facebook share methods return early.
     */
    private static String facebookAppId;
    /**
     * Key and secret are read in one try block, so if the secret read throws, the key may be set
     * while the secret stays null; the guards in both Twitter methods require both to be
     * non-empty.
     */
    private static String twitterAppKey;
    private static String twitterConsumerSecret;

    /**
     * Each provider is set up in its own try block, so a missing Facebook resource or a failing
     * Facebook init does not stop Twitter setup; exceptions are caught and only logged.
     */
    public static void init(Context context, Application application) {
        try {
            facebookAppId = context.getString(ResourceUtil.getStringId(context, "facebook_app_id"));
            if (!TextUtils.isEmpty(facebookAppId)) {
                // If this init throws, facebookAppId already holds the id, and the share methods'
                // guard checks only the id, so a share can still start.
                FaceBookShare.init(application, facebookAppId);
                LogUtils.d(TAG, "fb_init_success");
            } else {
                LogUtils.d(TAG, "fb_init_fail facebook_app_id is null");
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
        //Twitter 分享部分
        try {
            twitterAppKey = context.getString(ResourceUtil.getStringId(context, "consumer_key"));
            twitterConsumerSecret = context.getString(ResourceUtil.getStringId(context, "consumer_secret"));
            if (!TextUtils.isEmpty(twitterAppKey) && !TextUtils.isEmpty(twitterConsumerSecret)) {
                TwitterShare.initTwitter(application, twitterAppKey, twitterConsumerSecret);
                LogUtils.d(TAG, "twitter_init_success");
            } else {
                LogUtils.d(TAG, "twitter_init_failed_params_null");
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    /**
     * Shares text to Facebook; in every outcome GSCallbackHelper receives 0 as its first argument,
     * where the Twitter methods pass 1.
     */
    public static void facebookShare(Activity activity, String content) {
        if (TextUtils.isEmpty(facebookAppId)) {
            LogUtils.d(TAG, "facebook share can not start,because facebook app id is null");
            return;
        }
        LogUtils.d(TAG, "fb_share_start");
        // Type "7" tags this entry point in both the click event and the later shareResult event,
        // so the two records for one share carry the same type.
        Map<String,String> map = new HashMap<>();
        map.put("type","7");
        TrackDataApi.clickEvent("share","share",map);
        FaceBookShare.getInstance().shareToFaceBook(activity, content, new IShare() {
                @Override
                public void onSuccess(Sharer.Result result) {
                        // The text is resolved only when the listener fires, from the activity
                        // passed to this method, using shared resource names for success, cancel
                        // and failure.
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_success"));
                        GSCallbackHelper.onShareSuccess(0, msg);
                        LogUtils.d(TAG, "fb_share_success");
                        // Tracking result codes differ from the GSCallbackHelper codes: here
                        // success is 1, failure 2 and cancel 3, while onShareFailed uses 1 for
                        // cancel and 2 for failure; for example, a cancelled Facebook text share
                        // sends onShareFailed(0, 1, msg) but shareResult("7", 3, msg).
                        TrackDataApi.shareResult("7",1,msg);
                        // The second pageViewEvent argument tells the entry points apart, 1
                        // through 4 in method order, and the result map repeats the shareResult
                        // code as a string.
                        OperationsTrackDataApi.pageViewEvent("share_event","1",OperationsTrackDataApi.createStringHashMap("result","1"));
                    }

                @Override public void onCancel() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_cancel"));
                        GSCallbackHelper.onShareFailed(0, 1, msg);
                        LogUtils.d(TAG, "fb_share_cancel");
                    TrackDataApi.shareResult("7",3,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","1",OperationsTrackDataApi.createStringHashMap("result","3"));
                    }

                @Override public void onError(FacebookException error) {
                        // The stack trace is printed, but the exception is not passed on; callers
                        // receive only the generic failure message.
                        error.printStackTrace();
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                        GSCallbackHelper.onShareFailed(0, 2, msg);
                        LogUtils.d(TAG, "fb_share_onError");
                    TrackDataApi.shareResult("7",2,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","1",OperationsTrackDataApi.createStringHashMap("result","2"));
                    }
            });
    }

    /**
     * Same flow as the text variant, but the image is passed as a Uri, and the events use type "8"
     * and page view argument "2".
     */
    public static void facebookShare(Activity activity, Uri uri) {
        if (TextUtils.isEmpty(facebookAppId)) {
            LogUtils.d(TAG, "facebook share can not start,because facebook app id is null");
            return;
        }
        LogUtils.d(TAG, "fb_share_start");
        Map<String,String> map = new HashMap<>();
        map.put("type","8");
        TrackDataApi.clickEvent("share","share",map);
        FaceBookShare.getInstance().shareImageToFaceBook(activity, uri, new IShare() {
                @Override
                public void onSuccess(Sharer.Result result) {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_success"));
                        GSCallbackHelper.onShareSuccess(0, msg);
                        LogUtils.d(TAG, "fb_share_success");
                    TrackDataApi.shareResult("8",1,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","2",OperationsTrackDataApi.createStringHashMap("result","1"));
                    }

                @Override public void onCancel() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_cancel"));
                        GSCallbackHelper.onShareFailed(0, 1, msg);
                        LogUtils.d(TAG, "fb_share_cancel");
                    TrackDataApi.shareResult("8",3,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","2",OperationsTrackDataApi.createStringHashMap("result","3"));
                    }

                @Override public void onError(FacebookException error) {
                        error.printStackTrace();
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                        GSCallbackHelper.onShareFailed(0, 2, msg);
                        LogUtils.d(TAG, "fb_share_onError");
                    TrackDataApi.shareResult("8",2,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","2",OperationsTrackDataApi.createStringHashMap("result","2"));
                    }
            });
    }

    /**
     * Shares text to Twitter; the listener has four outcomes, and GSCallbackHelper receives 1 as
     * its first argument in each of them.
     */
    public static void twitterShare(Activity activity, String content) {
        // Both key and secret must be non-empty; a partly completed init leaves one of them null
        // and blocks the share here.
        if (TextUtils.isEmpty(twitterAppKey) || TextUtils.isEmpty(twitterConsumerSecret)) {
            LogUtils.d(TAG, "twitter share can not start,because twitter app id is null");
            return;
        }

        LogUtils.d(TAG, "tw_share_start");
        Map<String,String> map = new HashMap<>();
        // Type "9" ties the click event to the shareResult events sent from the listener below.
        map.put("type","9");
        TrackDataApi.clickEvent("share","share",map);
        TwitterShare.getInstance().shareTwitterContent(activity, content, new com.base.twitter.IShare() {
                @Override
                public void success() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_success"));
                        GSCallbackHelper.onShareSuccess(1, msg);
                        LogUtils.d(TAG, "tw_share_success");
                    TrackDataApi.shareResult("9",1,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","3",OperationsTrackDataApi.createStringHashMap("result","1"));
                    }

                @Override
                public void cancle() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_cancel"));
                        GSCallbackHelper.onShareFailed(1, 1, msg);
                        LogUtils.d(TAG, "tw_share_cancel");
                    TrackDataApi.shareResult("9",3,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","3",OperationsTrackDataApi.createStringHashMap("result","3"));
                    }

                @Override
                public void failure() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                        GSCallbackHelper.onShareFailed(1, 2, msg);
                        LogUtils.d(TAG, "tw_share_failed");
                    TrackDataApi.shareResult("9",2,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","3",OperationsTrackDataApi.createStringHashMap("result","2"));
                    }

                // An authorization failure is reported exactly like failure(), with reason 2 and
                // result 2, so callers cannot tell the two apart; only the log tag differs.
                @Override
                public void authFailure() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                        GSCallbackHelper.onShareFailed(1, 2, msg);
                        LogUtils.d(TAG, "tw_share_auth_failed");
                    TrackDataApi.shareResult("9",2,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","3",OperationsTrackDataApi.createStringHashMap("result","2"));
                    }
            });
    }

    /**
     * Shares text plus an image Uri to Twitter, with the same guard and outcome mapping as
     * twitterShare, but with type "10" and page view argument "4".
     */
    public static void twitterShareImage(Activity activity, String content, Uri uri) {
        if (TextUtils.isEmpty(twitterAppKey) || TextUtils.isEmpty(twitterConsumerSecret)) {
            LogUtils.d(TAG, "twitter share can not start,because twitter app id is null");
            return;
        }
        LogUtils.d(TAG, "tw_share_start");
        Map<String,String> map = new HashMap<>();
        map.put("type","10");
        TrackDataApi.clickEvent("share","share",map);
        TwitterShare.getInstance().shareTwitterImage(activity, content, uri, new com.base.twitter.IShare() {
                @Override
                public void success() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_success"));
                        GSCallbackHelper.onShareSuccess(1, msg);
                        LogUtils.d(TAG, "tw_share_success");
                    TrackDataApi.shareResult("10",1,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","4",OperationsTrackDataApi.createStringHashMap("result","1"));
                    }

                @Override
                public void cancle() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_cancel"));
                        GSCallbackHelper.onShareFailed(1, 1, msg);
                        LogUtils.d(TAG, "tw_share_cancel");
                    TrackDataApi.shareResult("10",3,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","4",OperationsTrackDataApi.createStringHashMap("result","3"));
                    }

                @Override
                public void failure() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                        GSCallbackHelper.onShareFailed(1, 2, msg);
                        LogUtils.d(TAG, "tw_share_failed");
                    TrackDataApi.shareResult("10",2,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","4",OperationsTrackDataApi.createStringHashMap("result","2"));
                    }

                @Override
                public void authFailure() {
                        String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                        GSCallbackHelper.onShareFailed(1, 2, msg);
                        LogUtils.d(TAG, "tw_share_auth_failed");
                    TrackDataApi.shareResult("10",2,msg);
                    OperationsTrackDataApi.pageViewEvent("share_event","4",OperationsTrackDataApi.createStringHashMap("result","2"));
                    }
            });
    }
}
