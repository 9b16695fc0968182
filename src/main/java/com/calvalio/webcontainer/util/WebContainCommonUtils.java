/*
 * Process-wide static store for the Application, a host activity, a current activity and a public
 * agreement flag. Activities are held through WeakReference so a finished activity can still be
 * collected. Their getters return null both before any setter has run and after the referent is
 * gone, so callers must handle null.
 */
package com.calvalio.webcontainer.util;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

public class WebContainCommonUtils {

    public static boolean isAgreementFailed;
    private static Application application;
    private static WeakReference<Activity> hostActivity;
    private static WeakReference<Activity> currentActivity;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        WebContainCommonUtils.application = application;
    }

    public static Activity getHostActivity() {
        return hostActivity == null ? null : hostActivity.get();
    }

    public static void setHostActivity(Activity hostActivity) {
        WebContainCommonUtils.hostActivity = new WeakReference<>(hostActivity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        WebContainCommonUtils.currentActivity = new WeakReference<>(activity);
    }

}
