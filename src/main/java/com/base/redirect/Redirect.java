/*
 * Dispatches a RedirectModel to one of three launch paths by its type: an ACTION_VIEW intent for a
 * deep-link scheme, a system chooser for outside web URLs, or the Router for in-app pages. Each
 * path reports success through RedirectCallback.onSuccess with the model that actually opened. On
 * failure it re-enters redirectInternal with the model's fallbackModel and isBackup set to true,
 * so a chain of fallbacks is tried in order. When a step fails and no fallback remains, most paths
 * send a "redirect_fail" event to Track and then call redirectFailure. A null context on the
 * scheme and web paths fails at once, without trying the fallback.
 */
package com.base.redirect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.base.trackingdata.constants.LogLevel;

import java.util.HashMap;
import java.util.Map;

public class Redirect {

    private static Redirect INSTANCE = null;

    /**
     * Lazily creates the shared instance with double-checked locking; later calls return the same
     * object.
     */
    public static Redirect getInstance() {
        if (INSTANCE == null) {
            synchronized (Redirect.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Redirect();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Used when a caller passes a null callback, so every branch below can call the callback
     * without null checks; both methods do nothing.
     */
    private RedirectCallback emptyCallback = new RedirectCallback() {
        @Override
        public void onSuccess(boolean isBackup, RedirectModel redirect) {
        }

        @Override
        public void redirectFailure(String errorCode, String errorMsg) {
        }
    };

    /**
     * These builders only create a model; it is started with redirect or RedirectModel.navigation.
     */
    public RedirectModel build(int redirectType, String redirectUrl) {
        return build(redirectType, redirectUrl, null);
    }

    public RedirectModel build(int redirectType, String redirectUrl, Map<String, Object> params) {
        return new RedirectModel(redirectType, redirectUrl, params);
    }

    public RedirectModel build(int redirectType, String redirectUrl, Map<String, Object> params, String targetPackageName) {
        return new RedirectModel(redirectType, redirectUrl, params, targetPackageName);
    }

    /**
     * Public entry point; isBackup starts false and becomes true only once a fallback model is
     * reached.
     */
    public void redirect(Context activity, RedirectModel redirect, RedirectCallback redirectCallBack) {
        redirectInternal(activity, redirect, false, redirectCallBack);
    }

    private void redirectInternal(Context activity, RedirectModel redirect, boolean isBackup, RedirectCallback redirectCallBack) {
        if (redirectCallBack == null)
            redirectCallBack = emptyCallback;
        // A model that fails validation still gets its fallback tried, for example type 0 from the
        // no-argument RedirectModel constructor or an empty URL. The fallback is validated again
        // on re-entry.
        if (!checkParam(redirect)) {
            if (redirect != null && redirect.fallbackModel != null) {
                redirectInternal(activity, redirect.fallbackModel, true, redirectCallBack);
            } else {
                // Failure payload: isBackup is "1" when the failing model was reached as a
                // fallback, and redirectUrl is added only when the model itself is non-null.
                Map<String, String> content = new HashMap<>(2);
                content.put("isBackup", isBackup ? "1" : "0");
                if (redirect != null) {
                    content.put("redirectUrl", redirect.redirectUrl);
                }
                Track.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), content);
                redirectCallBack.redirectFailure(RedirectException.PARAM_ERROR.getCode(), RedirectException.PARAM_ERROR.getMessage());
            }
            return;
        }
        // From here on, each handler owns success, fallback and failure reporting for this model.
        switch (redirect.redirectType) {
            case RedirectType.SCHEME:
                redirectByScheme(activity, redirect, isBackup, redirectCallBack);
                break;
            case RedirectType.OUTSIDE_WEB:
                redirectToWeb(activity, redirect, isBackup, redirectCallBack);
                break;
            case RedirectType.INSIDE:
                redirectToInside(activity, redirect, isBackup, redirectCallBack);
                break;
            default:
                redirectCallBack.redirectFailure(RedirectException.REDIRECT_TYPE_ERROR.getCode(), RedirectException.REDIRECT_TYPE_ERROR.getMessage());
                break;
        }
    }

    private void redirectByScheme(Context activity, RedirectModel redirect, boolean isBackup, RedirectCallback redirectCallBack) {
        // A null context fails with PARAM_ERROR straight away, without trying fallbackModel or
        // sending a tracking event.
        if (activity == null) {
            redirectCallBack.redirectFailure(RedirectException.PARAM_ERROR.getCode(), RedirectException.PARAM_ERROR.getMessage());
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uri.parse(formatParam(redirect.redirectUrl, redirect.params)));
        // A null targetPackageName lets any app handle the intent; a set one restricts resolution
        // to that package.
        intent.setPackage(redirect.targetPackageName);
        // Resolving first means a URL that no installed app handles goes to the fallback instead
        // of reaching startActivity.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            redirectCallBack.onSuccess(isBackup, redirect);
        } else {
            if (redirect.fallbackModel != null) {
                redirectInternal(activity, redirect.fallbackModel, true, redirectCallBack);
            } else {
                Map<String, String> content = new HashMap<>(2);
                content.put("isBackup", isBackup ? "1" : "0");
                if (redirect != null) {
                    content.put("redirectUrl", redirect.redirectUrl);
                }
                Track.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), content);
                redirectCallBack.redirectFailure(RedirectException.URL_ERROR.getCode(), RedirectException.URL_ERROR.getMessage());
            }
        }
    }

    private void redirectToInside(final Context activity, final RedirectModel redirectModel, final boolean isBackup, final RedirectCallback redirectCallBack) {
        // Each param becomes a String extra via toString, so withInt("id", 5) arrives as "5".
        // Entries with an empty key or a null value are dropped.
        Bundle extras = new Bundle();
        if (redirectModel.params != null && redirectModel.params.size() > 0) {
            for (Map.Entry<String, Object> entry : redirectModel.params.entrySet()) {
                if (entry.getKey() != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    extras.putString(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        try {
            // The outcome arrives through NavCallback: onArrival reports success for this model,
            // and onLost tries the fallback or fails with INSIDE_ERROR.
            Router.getInstance().build(redirectModel.redirectUrl)
                    .with(extras)
                    .navigation(activity, new NavCallback() {

                        @Override
                        public void onArrival(Postcard postcard) {
                            redirectCallBack.onSuccess(isBackup, redirectModel);
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            if (redirectModel.fallbackModel != null) {
                                redirectInternal(activity, redirectModel.fallbackModel, true, redirectCallBack);
                            } else {
                                Map<String, String> content = new HashMap<>(2);
                                content.put("isBackup", isBackup ? "1" : "0");
                                if (redirectModel != null) {
                                    content.put("redirectUrl", redirectModel.redirectUrl);
                                }
                                Track.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), content);
                                redirectCallBack.redirectFailure(RedirectException.INSIDE_ERROR.getCode(), RedirectException.INSIDE_ERROR.getMessage());
                            }
                        }

                    });
        } catch (Exception e) {
            // An exception thrown while building or navigating is handled like onLost. Without a
            // fallback, it reports the REDIRECT_TYPE_ERROR code with the exception's own message.
            if (redirectModel.fallbackModel != null) {
                redirectInternal(activity, redirectModel.fallbackModel, true, redirectCallBack);
            } else {
                Map<String, String> content = new HashMap<>(2);
                content.put("isBackup", isBackup ? "1" : "0");
                if (redirectModel != null) {
                    content.put("redirectUrl", redirectModel.redirectUrl);
                }
                Track.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), content);
                redirectCallBack.redirectFailure(RedirectException.REDIRECT_TYPE_ERROR.getCode(), e.getMessage());
            }
        }
    }

    private void redirectToWeb(Context activity, RedirectModel redirect, boolean isBackup, RedirectCallback redirectCallBack) {
        if (activity == null) {
            redirectCallBack.redirectFailure(RedirectException.PARAM_ERROR.getCode(), RedirectException.PARAM_ERROR.getMessage());
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uri.parse(formatParam(redirect.redirectUrl, redirect.params)));
        // Only ActivityNotFoundException is caught, and it leads to the fallback or URL_ERROR;
        // other exceptions propagate to the caller.
        try {
            // The chooser wraps the view intent and is the intent actually started, so it needs
            // its own new-task flag; the title is fixed text.
            Intent chooserIntent = Intent.createChooser(intent, "Please choose");
            if (!(activity instanceof Activity)) {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(chooserIntent);
            redirectCallBack.onSuccess(isBackup, redirect);
        } catch (ActivityNotFoundException e) {
            if (redirect.fallbackModel != null) {
                redirectInternal(activity, redirect.fallbackModel, true, redirectCallBack);
            } else {
                Map<String, String> content = new HashMap<>(2);
                content.put("isBackup", isBackup ? "1" : "0");
                if (redirect != null) {
                    content.put("redirectUrl", redirect.redirectUrl);
                }
                Track.getInstance().reportCustomEvent(true, "common_redirect", "redirect_fail", null, LogLevel.normal.getLevel(), content);
                redirectCallBack.redirectFailure(RedirectException.URL_ERROR.getCode(), RedirectException.URL_ERROR.getMessage());
            }
        }
    }

    /**
     * A model is valid only if it is non-null, its type runs from SCHEME (1) to INSIDE (3)
     * inclusive, and its URL is neither null nor empty.
     */
    private boolean checkParam(RedirectModel redirect) {
        return redirect != null
                && redirect.redirectType >= RedirectType.SCHEME
                && redirect.redirectType <= RedirectType.INSIDE
                && !TextUtils.isEmpty(redirect.redirectUrl);
    }

    private String formatParam(String redirectUrl, Map<String, Object> params) {
        if (params != null && params.size() > 0) {
            Uri.Builder uri = Uri.parse(redirectUrl).buildUpon();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object value = entry.getValue();
                if (value != null) {
                    uri.appendQueryParameter(key, String.valueOf(value)).build();
                }
            }
            redirectUrl = uri.build().toString();
        }
        return redirectUrl;
    }

}
