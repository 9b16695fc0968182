/*
 * Obtains the Firebase messaging registration token, sends it to the configured hosts through
 * GSPushReportHelper, and records events through an IGSPushReport loaded by reflection. The token
 * lives in a static field, so every instance shares it for the life of the process; an empty value
 * means no token has been fetched yet. The first startPush fetches the token asynchronously and
 * reports push_start on success. Later calls reuse the cached token and report push_login.
 */
package com.gs.android.pushlib;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class GSFirebaseServiceImpl {
    private static final String TAG = "GSFirebaseServiceImpl";
    /**
     * Written only by the token callback and read by startPush and postToken.
     */
    private static String fcmToken = "";
    private IGSPushReport mGSPushReport;

    public GSFirebaseServiceImpl() {

    }

    public void startPush() {
        // With no cached token, the post and the report happen later inside the completion
        // listener rather than here.
        if (TextUtils.isEmpty(fcmToken)) {
            getFCMToken();
        } else {
            postToken();
            reportToken(GSConstants.EVENT_LOGIN, new HashMap<String, String>());
        }
    }

    /**
     * Always starts at host index 0; GSPushReportHelper moves on to later hosts by itself when an
     * attempt fails.
     */
    public void postToken() {
        //try to report token
        GSPushReportHelper.postRequest(fcmToken, 0);

    }


    public void reportToken(String eventID, Map<String, String> data) {
        // report the event through the optional report implementation
        GSPushLog.i(TAG, "reportToken start");
        // Loading is retried on every call until an instance is obtained, so a missing class costs
        // a failed lookup and a log line each time.
        if (mGSPushReport == null) {
            try {
                Class clazz = Class.forName(GSConstants.REPORT_CLASS_PATH_DEFAULT);
                Object mPushReport = clazz.newInstance();
                if (mPushReport instanceof IGSPushReport) {
                    mGSPushReport = (IGSPushReport) clazz.newInstance();
                }
            } catch (Throwable throwable) {
                GSPushLog.e(TAG, throwable.getMessage());
            }
        }
        if (mGSPushReport != null) {
            mGSPushReport.reportTrackData(GSConstants.PAGENAME, eventID, data);
            GSPushLog.i(TAG, "reportToken eventId=" + eventID);
        }
    }


    private void getFCMToken() {
        // Without the Firebase messaging class on the classpath, the FirebaseMessaging call would
        // fail, so no token is fetched and nothing is posted or reported.
        if (!checkFCMLib()) {
            return;
        }

        //FCM token to the server
        GSPushLog.i(TAG, "Fetching FCM start");
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            GSPushLog.e(TAG, "Fetching FCM registration token failed" + task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();

                        GSPushLog.e(TAG, "Fetching FCM registration token is " + token);
                        //set to the global
                        fcmToken = token;
                        postToken();
                        reportToken(GSConstants.EVENT_START, new HashMap<String, String>());
                    }
                });
    }

    private boolean checkFCMLib() {
        try {
            Class.forName(GSConstants.FCM_CLASS_PATH_DEFAULT);
            return true;
        } catch (Throwable throwable) {
            GSPushLog.e(TAG, "checkFCMLib is error");
            return false;
        }
    }

}
