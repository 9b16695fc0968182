/*
 * Opens a web-based human-verification screen from server-supplied data and reports the outcome
 * both to the analytics logger and to the caller's callback. The map overload checks the data,
 * Base64-decodes the URL and maps a numeric layout code to a window size, then hands off to the
 * URL overload. The URL overload registers a wrapping result callback with
 * RecaptchaCallBackManager and then routes to one of three activity paths. Each step logs its own
 * code: 10000 to 10002 for validation failures, 10003 when the window is shown, and 10004 or 10005
 * for the final result.
 */
package com.gs.android.base.recaptcha;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.Base64;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;

public class RecaptchaManager {
    /**
     * 打开H5人机识别界面
     *
     * @param data 后台返回的H5人机识别数据集合
     */

    public static void recaptcha(Map<String, Object> data, RecaptchaResultCallBack callback) {
        if (data != null && data.containsKey("redirect_url")) {
            String url = "";
            if (data.get("redirect_url") instanceof String) {
                url = (String) data.get("redirect_url");
            }
            // Accepts the layout code as a Double or as a numeric string; any other type leaves
            // type null, which takes the "url is null" failure branch below.
            Double type = null;
            if (data.get("webview_layout") instanceof Double) {
                type = (Double) data.get("webview_layout");
            } else if (data.get("webview_layout") instanceof String) {
                // A non-numeric string makes Double.valueOf throw NumberFormatException, which
                // leaves this method without the toast or onFail.
                type = Double.valueOf((String) data.get("webview_layout"));
            }

            if (type != null && url != null && !TextUtils.isEmpty(url)) {
                String decodeUrl = Base64.decodeToString(url);

                if (!TextUtils.isEmpty(decodeUrl)) {
                    // Codes are compared after truncation, so 1.7 becomes 1 and picks MIDDLE; any
                    // value other than 0, 1 or 2 keeps the SMALL default.
                    RecaptchaWindType recaptchaWindType = RecaptchaWindType.SMALL;
                    if (type.intValue() == 0) {
                        recaptchaWindType = RecaptchaWindType.SMALL;
                    }

                    if (type.intValue() == 1) {
                        recaptchaWindType = RecaptchaWindType.MIDDLE;
                    }

                    if (type.intValue() == 2) {
                        recaptchaWindType = RecaptchaWindType.MAX;
                    }
                    CollectionApi.login(false, -1, false, 10003, "show recaptcha wind,type is " + type);
                    recaptcha(decodeUrl, recaptchaWindType, callback);
                    // Returning here skips the shared failure toast and onFail below, which are
                    // reached only from the three error branches.
                    return;
                } else {
                    CollectionApi.login(false, -1, false, 10002, "url decode fail");
                }
            } else {
                CollectionApi.login(false, -1, false, 10001, "url is null");
            }
        } else {
            CollectionApi.login(false, -1, false, 10000, "data is null or data not contains url");
        }

        // The toast is skipped when no application context is set, but the callback still receives
        // onFail.
        if (null != GameModel.getApplicationContext()) {
            ToastUtils.showToast(GameModel.getApplicationContext().getString(ResourceUtil.getStringId(GameModel.getApplicationContext(), "gs_string_recaptcha_failed")));
        }
        if (callback != null) {
            callback.onFail();
        }
    }

    /**
     * 打开H5人机识别界面
     *
     * @param url                H5人机识别地址
     * @param recaptchaWindType SMALL->小窗，MIDDLE->中窗，MAX->全屏小窗
     */

    public static void recaptcha(String url, RecaptchaWindType recaptchaWindType, RecaptchaResultCallBack callback) {
        // The wrapper is registered before navigation so it is in place when the opened screen
        // reports a result; it adds analytics logging around the caller's callback.
        RecaptchaCallBackManager.setRecaptchaResultCallBack(new RecaptchaResultCallBack() {
            @Override
            public void onSuccess(String data) {
                CollectionApi.login(true, -1, false, 10004, "recaptcha success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
                LogUtils.d("RecaptchaCallBackManager", "onSuccess");
            }

            @Override
            public void onFail() {
                // Failure handling is posted to the main looper so the toast and the caller's
                // onFail run on the UI thread whatever thread reported it; onSuccess runs on the
                // reporting thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != GameModel.getApplicationContext()) {
                            ToastUtils.showToast(GameModel.getApplicationContext().getString(ResourceUtil.getStringId(GameModel.getApplicationContext(), "gs_string_recaptcha_failed")));
                        }

                        CollectionApi.login(false, -1, false, 10005, "recaptcha failed");
                        if (callback != null) {
                            callback.onFail();
                        }
                        LogUtils.d("RecaptchaCallBackManager", "onFail");
                    }
                });
            }
        });

        String routerPath = "/web/RecaptchaActivitySmall";

        // A null recaptchaWindType would throw NullPointerException here; the map overload never
        // passes null.
        switch (recaptchaWindType) {
            case SMALL:
                routerPath = "/web/RecaptchaActivitySmall";
                break;
            case MIDDLE:
                routerPath = "/web/RecaptchaActivityMiddle";
                break;
            case MAX:
                routerPath = "/web/RecaptchaActivityMax";
                break;
        }

        // The URL travels to the routed activity as the "url" string extra.
        Router.getInstance().build(routerPath).withString("url", url).navigation();
    }
}
