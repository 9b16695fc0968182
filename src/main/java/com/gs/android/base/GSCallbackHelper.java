/*
 * Fans SDK events out to the game's listeners: one primary GSCallback set by init and a list of
 * extra callbacks filled by addCallback, both held in static fields that every method here reads.
 * SDK code calls each on... method when an operation ends. Most of these methods tell the primary
 * callback first, if one is set, then each extra callback in the order it was added. Login,
 * upgrade and session-ending events first reset user state held by service singletons. Accepting
 * or ignoring the game terms also starts a network probe config request after the listeners run.
 */
package com.gs.android.base;

import android.os.Bundle;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.model.User;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.CloudStorageService;
import com.gs.android.base.service.DcService;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GlobalCallbackManager;
import com.calvalio.networkprobe.GscNetworkProbeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GSCallbackHelper {
    /**
     * The primary listener. Each init call replaces it, and it is null until the first call, so
     * until then every dispatch below skips it.
     */
    private static GSCallback gsCallback;
    /**
     * The secondary listeners, kept in the order they were added. No method here removes entries,
     * so a registered callback keeps getting events for the life of the process.
     */
    private static final List<GSCallback> extraCallbackList = new ArrayList<>();

    /**
     * Passing null turns off primary delivery, and also turns off the extra-list delivery that
     * onLoginSuccess and onUserUpgrade nest inside the primary check.
     */
    public static void init(GSCallback gsCallback) {
        GSCallbackHelper.gsCallback = gsCallback;
    }

    public static void addCallback(GSCallback gsCallback) {
        // contains uses equals, so adding the same instance twice keeps one entry. An object that
        // is also the primary callback can still be added here, and it is then told of each event
        // twice.
        if (!extraCallbackList.contains(gsCallback)) {
            extraCallbackList.add(gsCallback);
        }
    }

    public static void onLoginSuccess(final User user) {
        // Cloud storage user info is cleared before any listener runs, so the listeners see it
        // already reset.
        CloudStorageService.INSTANCE.clearUserInfor();
        // The extra callbacks are notified only inside this block. With no primary callback set,
        // they do not hear of login success either, unlike login failure.
        if (gsCallback != null) {
            Bundle bundle = new Bundle();
            // The user must be non-null, because calling getUid on a null reference throws. The
            // keys set here are the contract listeners read from.
            bundle.putString("uid", user.getUid());
            bundle.putString("username", user.getuName());
            bundle.putString("access_token", user.getAccessKey());
            // Expiry is stored as text, so an expiry of 3600 reaches listeners as "3600" and must
            // be read with getString.
            bundle.putString("expire_times", String.valueOf(user.getExpires()));
            bundle.putString("refresh_token", user.getRefreshToken());
            bundle.putString("avatar", user.getFace());
            bundle.putString("s_avatar", user.getsFace());
            // login_type is the only int entry, so listeners must read it with getInt rather than
            // getString.
            bundle.putInt("login_type", user.getLoginType());
            bundle.putString("id_token", user.getIdToken());
            // One Bundle instance goes to every listener, so a listener that changes it alters
            // what later listeners receive.
            gsCallback.onLoginSuccess(bundle);
            if (extraCallbackList != null) {
                for (GSCallback gsCallback : extraCallbackList) {
                    gsCallback.onLoginSuccess(bundle);
                }
            }
        }
        // This runs on a pool thread after the listeners above have returned. It reports only uid
        // and mid, under the event name "login", in its own fresh Bundle.
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("uid", user.getUid());
                bundle.putString("mid", user.getMid());
                GlobalCallbackManager.getInstance().getCallback().callback("login", bundle);
            }
        });
    }

    /**
     * Failure reaches the primary callback and the extra list on their own, so extras are notified
     * even when init was never called.
     */
    public static void onLoginFailed(int code, String description) {
        if (gsCallback != null) {
            gsCallback.onLoginFailure(code, description);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onLoginFailure(code, description);
            }
        }
    }

    /**
     * Both ids are passed through unchanged. orderId and cpOrderId keep this argument order all
     * the way to the listener.
     */
    public static void onPaySuccess(String orderId, String cpOrderId) {
        if (gsCallback != null) {
            gsCallback.onPaySuccess(orderId, cpOrderId);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onPaySuccess(orderId, cpOrderId);
            }
        }
    }

    public static void onPayFailed(int code, String description) {
        if (gsCallback != null) {
            gsCallback.onPayFailure(code, description);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onPayFailure(code, description);
            }
        }
    }

    public static void onGetUserInfoSuccess(Bundle data) {
        if (gsCallback != null) {
            gsCallback.onGetUserInfoSuccess(data);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onGetUserInfoSuccess(data);
            }
        }
    }

    public static void onGetUserInfoFailed(int code, String description) {
        if (gsCallback != null) {
            gsCallback.onGetUserInfoFailure(code, description);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onGetUserInfoFailure(code, description);
            }
        }
    }

    /**
     * hasmore is passed on as a String, not parsed, so listeners read it as text.
     */
    public static void onQueryHistoryOrdersSuccess(String data, String hasmore) {
        if (gsCallback != null) {
            gsCallback.onQueryHistoryOrdersSuccess(data, hasmore);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onQueryHistoryOrdersSuccess(data, hasmore);
            }
        }
    }

    public static void onQueryHistoryOrdersFail(int code, String message) {
        if (gsCallback != null) {
            gsCallback.onQueryHistoryOrdersFailure(code, message);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onQueryHistoryOrdersFailure(code, message);
            }
        }
    }

    /**
     * Tear-down runs before notification: AI help user reset, dc stop, cloud storage clear,
     * announcement user set to null. Listeners therefore see a logged-out SDK.
     */
    public static void onLogout() {
        AiHelpService.INSTANCE.resetUserInfo();
        DcService.INSTANCE.dcStop();
        CloudStorageService.INSTANCE.clearUserInfor();
        AnnouncementService.INSTANCE.setUserInfo(null);
        if (gsCallback != null) {
            gsCallback.onLogout();
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onLogout();
            }
        }
    }

    /**
     * The cloud storage clear runs whether or not a callback is set. A null user yields an empty
     * Bundle rather than an exception. Unlike login, no avatar keys are sent, and extras are again
     * reached only when a primary callback exists.
     */
    public static void onUserUpgrade(User user) {
        CloudStorageService.INSTANCE.clearUserInfor();
        if (gsCallback != null) {
            Bundle bundle = new Bundle();
            if (user != null) {
                bundle.putString("uid", user.getUid());
                bundle.putString("username", user.getuName());
                bundle.putString("access_token", user.getAccessKey());
                bundle.putString("expire_times", String.valueOf(user.getExpires()));
                bundle.putString("refresh_token", user.getRefreshToken());
                bundle.putInt("login_type", user.getLoginType());
                bundle.putString("id_token", user.getIdToken());
            }
            gsCallback.onUserUpgrade(bundle);
            if (extraCallbackList != null) {
                for (GSCallback gsCallback : extraCallbackList) {
                    gsCallback.onUserUpgrade(bundle);
                }
            }
        }
    }

    /**
     * Uses the same four-step tear-down as onLogout, in the same order, before telling listeners.
     */
    public static void onAccountInvalid() {
        AiHelpService.INSTANCE.resetUserInfo();
        DcService.INSTANCE.dcStop();
        CloudStorageService.INSTANCE.clearUserInfor();
        AnnouncementService.INSTANCE.setUserInfo(null);
        if (gsCallback != null) {
            gsCallback.onAccountInvalid();
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onAccountInvalid();
            }
        }
    }

    public static void onShareSuccess(int platform, String message) {
        if (gsCallback != null) {
            gsCallback.onShareSuccess(platform, message);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onShareSuccess(platform, message);
            }
        }
    }

    /**
     * platform comes before the error code, so the argument order differs from the other failure
     * methods.
     */
    public static void onShareFailed(int platform, int code, String message) {
        if (gsCallback != null) {
            gsCallback.onShareFailure(platform, code, message);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onShareFailure(platform, code, message);
            }
        }
    }

    public static void onQueryExchangeProductsSuccess(List<String> productsList) {
        if (gsCallback != null) {
            gsCallback.onQueryExchangeProductsSuccess(productsList);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onQueryExchangeProductsSuccess(productsList);
            }
        }
    }

    public static void onQueryExchangeProductsFailure(int code, String message) {
        if (gsCallback != null) {
            gsCallback.onQueryExchangeProductsFailure(code, message);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onQueryExchangeProductsFailure(code, message);
            }
        }
    }

    public static void onReceiveExchangeProductSuccess(String productId, String productName, String extend) {
        if (gsCallback != null) {
            gsCallback.onReceiveExchangeProductSuccess(productId, productName, extend);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onReceiveExchangeProductSuccess(productId, productName, extend);
            }
        }
    }

    public static void onReceiveExchangeProductFail(int code, String message) {
        if (gsCallback != null) {
            gsCallback.onReceiveExchangeProductFailure(code, message);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onReceiveExchangeProductFailure(code, message);
            }
        }
    }

    /**
     * The argument is passed on unchanged. The probe config request starts only after every
     * listener has returned.
     */
    public static void onGameTermsSuccess(boolean show_nigittime_push) {
        if (gsCallback != null) {
            gsCallback.onGameTermsSuccess(show_nigittime_push);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onGameTermsSuccess(show_nigittime_push);
            }
        }
        // It uses the application context, the contracts config host, the app id, an empty string
        // and the device udid, all read from GameModel at call time.
        GscNetworkProbeHelper.requestConfig(GameModel.getApplicationContext(), Host.contractsConfigHost, GameModel.getAppId(), "",GameModel.getUdid());
    }

    /**
     * Refusal only notifies listeners; unlike acceptance or ignore, it starts no probe config
     * request.
     */
    public static void onGameTermsRefuse(int status, String message) {
        if (gsCallback != null) {
            gsCallback.onGameTermsRefuse(status, message);
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onGameTermsRefuse(status, message);
            }
        }
    }

    /**
     * Ignoring the terms ends with the same probe config request as acceptance.
     */
    public static void onGameTermsIgnore() {
        if (gsCallback != null) {
            gsCallback.onGameTermsIgnore();
        }
        if (extraCallbackList != null) {
            for (GSCallback gsCallback : extraCallbackList) {
                gsCallback.onGameTermsIgnore();
            }
        }
        GscNetworkProbeHelper.requestConfig(GameModel.getApplicationContext(), Host.contractsConfigHost, GameModel.getAppId(), "",GameModel.getUdid());
    }

    /**
     * Does the same tear-down as logout except that cloud storage user info is not cleared here.
     */
    public static void onSwitchAccount() {
        AiHelpService.INSTANCE.resetUserInfo();
        DcService.INSTANCE.dcStop();
        AnnouncementService.INSTANCE.setUserInfo(null);
        if (gsCallback != null) {
            gsCallback.onSwitchAccount();
        }
        if (extraCallbackList != null) {
            for (GSCallback gs : extraCallbackList) {
                gs.onSwitchAccount();
            }
        }
    }

    /**
     * This and the methods below reach only the primary callback. Callbacks added through
     * addCallback never receive SKU details, bind-view close or user-center close events.
     */
    public static void queryProductSkuDetailsSuccess(ArrayList<SkuDetailsEntity> detailsEntityArrayList) {
        if (gsCallback != null) {
            gsCallback.queryProductSkuDetailsSuccess(detailsEntityArrayList);
        }
    }

    public static void queryProductSkuDetailsFail(int code, String message) {
        if (gsCallback != null) {
            gsCallback.queryProductSkuDetailsFail(code, message);
        }
    }

    public static void onBindInfoViewClosed() {
        if (gsCallback != null) {
            gsCallback.onBindInfoViewClosed();
        }
    }

    /**
     * tipsData is handed over as given, with no copy or null check made here.
     */
    public static void onUserCenterClosed(Map<String,String> tipsData) {
        if (gsCallback != null) {
            gsCallback.onUserCenterClosed(tipsData);
        }
    }

}
