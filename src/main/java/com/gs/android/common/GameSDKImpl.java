/*
 * Implements the SDK facade as one process-wide instance that games call for setup, login, account
 * screens, payments, customer support, sharing, tracking and cloud saves. init must run first: it
 * stores the application context and, once only (guarded by isInit), sets up caching, routing,
 * hosts, GameModel, the HTTP client, ads, tracking and the remote config fetches. Many entry
 * points read the current user from UserModel, then either open a screen through Router by path or
 * hand off to a helper or service. Early failures are logged through CollectionApi and reported
 * through GSCallbackHelper. GameModel holds the shared state: notifyZone records the role name
 * that the payment methods require, and logout and switchAccount clear it.
 */
package com.gs.android.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.base.apm.Skynet;
import com.base.apm.network.SkynetEventListenerFactory;
import com.base.cachelib.CacheInstaller;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.foreignsdk.base.api.model.TouristUserParceable;
import com.foreignsdk.base.api.model.UserParcelable;
import com.gs.android.ShareHelper;
import com.gs.android.ad.AdHelper;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.LanguageUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.config.ABTestConfigTask;
import com.gs.android.base.config.CommonSDKConfigTask;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfigTask;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.config.TelCountryListTask;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.model.OldUserModel;
import com.gs.android.base.model.TouristUserModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.interceptors.CommonParamsInterceptor;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.recaptcha.RecaptchaWindType;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.GooglePayService;
import com.gs.android.base.service.ILicenseCheckerCallback;
import com.gs.android.base.service.LicenseService;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.service.MessageCountArrivedCallback;
import com.gs.android.base.service.OneStorePayService;
import com.gs.android.base.service.QooAppService;
import com.gs.android.base.service.UserCenterService;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.service.WebPayService;
import com.gs.android.base.task.ActivateTask;
import com.gs.android.base.task.CreateRoleTask;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.GlobalCallbackManager;
import com.gs.android.base.utils.HwIdHelper;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.cloudstorage.CloudStorageHelper;
import com.gs.android.dc.DataCollect;
import com.gs.android.dc.domain.model.DataParamsModel;
import com.gs.android.pay.GoogleExchangeHelper;
import com.gs.android.pay.GpPayType;
import com.gs.android.pay.NotifyZoneTask;
import com.gs.android.pay.PayHelper;
import com.gs.android.pay.payHistory.HistoryOrderListener;
import com.gs.android.pay.payHistory.PayHistoryTask;
import com.gs.android.usercenterlib.UserCenterActivity;
import com.calvalio.networkprobe.GscNetworkProbeHelper;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.config.HttpConfig;
import com.http.lib.cookie.store.MemoryCookieStore;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;

public class GameSDKImpl implements IGameSDK {

    /**
     * Set on the first init call and never reset in this class, so later init calls skip the
     * one-time block; showGameTerms also does nothing until it is set.
     */
    private boolean isInit = false;
    /**
     * Application context taken from the activity passed to init. It is null before init, so any
     * method below that reads strings or calls helpers through it needs init to have run first.
     */
    private Context mContext;
    /**
     * Used as the connect, read and write timeout of the HTTP client built in init.
     */
    private static final int DEFAULT_TIME = 10;

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private GameSDKImpl() {
    }

    /**
     * Holder idiom: the JVM initialises this class, and so creates INSTANCE, once and only on the
     * first getInstance call, with no explicit locking needed.
     */
    private static class Inner {
        private static GameSDKImpl INSTANCE = new GameSDKImpl();
    }


    public static GameSDKImpl getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Runs the one-time setup only on the first call; the last three steps run on every call.
     * Order matters where later steps read earlier state: CloudStorageHelper is given the app id,
     * version, channel id and cloud storage host that GameModel.init and Host.init set up above
     * it.
     */
    @Override
    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey, GSCallback callback) {
        if (!isInit) {
            isInit = true;
            mContext = activity.getApplicationContext();
            CacheInstaller.getInstance().init(mContext);
            SDKLoader.applicationContext = mContext;

            Router.init(activity.getApplication());
            Host.init(mContext);
            GameModel.init(mContext, activity, merchantId, appId, serverId, appKey);
            LanguageUtils.translateLang(mContext);
            ToastUtils.init(activity.getApplicationContext())
                    .setBgColor(Color.BLACK)
                    .setGravity(Gravity.CENTER_HORIZONTAL)
                    .setAllowQueue(false)
                    .apply();

            // Registers the game's callback here, ahead of the config and activation requests
            // started further down.
            GSCallbackHelper.init(callback);
            // Builds the shared HTTP client: in-memory cookies, retry on, debug off, the Skynet
            // event listener factory, probe path /gapi/client/config, and CommonParamsInterceptor
            // as the only interceptor.
            HttpClientUtils.getInstance()
                    .init(mContext)
                    .config()
                    .setHttpClient(new HttpConfig.Builder(mContext)
                            .setProbePath("/gapi/client/config")
                            .setCookieStore(new MemoryCookieStore())
                            .setConnectTimeout(DEFAULT_TIME)
                            .setReadTimeout(DEFAULT_TIME)
                            .setWriteTimeout(DEFAULT_TIME)
                            .setDebug(false)
                            .setRetry(true)
                            .setFactory(new SkynetEventListenerFactory())
                            .setInterceptors(new Interceptor[]{new CommonParamsInterceptor()})
                            .build());
            AdHelper.init(activity);
            SDKLoader.init(mContext);
            AiHelpService.INSTANCE.init(activity);
            // The SDK config, common config, activation, A/B config and phone country list
            // requests are all started inside the one-time block, so a repeated init does not
            // fetch them again.
            new SDKConfigTask().doGetConfig(mContext);
            new CommonSDKConfigTask().doGetConfig(mContext);
            new ActivateTask().activate(mContext);
            ShareHelper.init(activity, activity.getApplication());
            //初始化trackdata
            TrackDataApi.initTrack(activity.getApplication());
            CloudStorageHelper.init(activity, GameModel.getAppId(), GameModel.getAppVer(), GameModel.getChannelId(), Host.cloudStorageHost);
            FeatureFlagsManager.getInstance().init();
            // Recorded only after TrackDataApi.initTrack above has run.
            TrackDataApi.clickEvent("init", "init_sdk");
            new ABTestConfigTask().doGetABConfig(mContext);
            new TelCountryListTask().doGetTelCountryList(mContext);
            QooAppService.INSTANCE.init(activity);
        }
        //每次初始化都要调用
        TrackDataApi.initSkynet(activity.getApplication());
        dcInit(activity);
        WebPayService.INSTANCE.initPayData();
    }

    /**
     * Clears any signed license data first, so a value from an earlier attempt is not carried into
     * this login. The license check runs only when LicenseService asks for it and the loaded
     * sdkConfig enables payment verification. Otherwise login proceeds at once with no signed
     * data.
     */
    @Override
    public void login(Activity activity) {
        GameModel.setSignData(null);
        //判断是否需要license校验
        if(LicenseService.INSTANCE.shouldCheckLicense() && GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnablePaymentVerification()){
            // Login continues only from allow, after the signed data is stored. dontAllow and
            // applicationError clear it and open no login screen.
            LicenseService.INSTANCE.doCheck(activity, new ILicenseCheckerCallback() {
                @Override
                public void allow(int reason, String signedData) {
                    GameModel.setSignData(signedData);
                    login();
                }

                @Override
                public void dontAllow(int reason) {
                    GameModel.setSignData(null);
                }

                @Override
                public void applicationError(int errorCode) {
                    GameModel.setSignData(null);
                }
            });
            CollectionApi.payLicenseLog("start_check_license");
        }else {
            LogUtils.d("pay_license", "do not need check license");
            GameModel.setSignData(null);
            login();
        }
    }

    /**
     * Chooses between resuming a saved session and showing the login menu. With the cache-login
     * switch on, a current user goes to CacheLoginActivity with its access key and login type.
     * With no current user, the 9626 platform tries a legacy user record and then a tourist
     * record. Every other case, including a missing sdkConfig, ends at the login menu.
     */
    private void login() {
        TrackDataApi.clickEvent("login", "trigger_login", null);
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigCacheLoginSwitch()) {
            User user = UserModel.getInstance().getUser();
            if (user != null) {
                Router.getInstance().build("/emailLogin/CacheLoginActivity")
                        .withString("access_key", user.getAccessKey())
                        .withInt("login_type", user.getLoginType()).navigation();
                return;
            } else {
                if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                    OldUserModel oldUserModel = new OldUserModel(mContext);
                    TouristUserModel touristUserModel = new TouristUserModel(mContext);
                    UserParcelable userinfo = oldUserModel.getUserinfo();
                    TouristUserParceable touristUserinfo = touristUserModel.getTouristUserinfo();
                    String accessKey;
                    if (userinfo != null && !TextUtils.isEmpty(userinfo.access_token)) {
                        accessKey = userinfo.access_token;
                        LogUtils.d("login", "user_recover_success");
                        // Maps the legacy platform code to a login type. The codes 0, 1, 2 and 5
                        // pass through unchanged; any other value, such as 4, leaves -1.
                        int loginType = -1;
                        if (userinfo.platform == 0)
                            loginType = 0;
                        else if (userinfo.platform == 1)
                            loginType = 1;
                        else if (userinfo.platform == 2)
                            loginType = 2;
                        else if (userinfo.platform == 5)
                            loginType = 5;
                        Router.getInstance().build("/emailLogin/CacheLoginActivity")
                                .withString("access_key", accessKey)
                                .withInt("login_type", loginType).navigation();
                        return;
                    } else if (touristUserinfo != null && !TextUtils.isEmpty(touristUserinfo.access_token) && !TextUtils.isEmpty("" + touristUserinfo.uid) && touristUserinfo.is_login) {
                        accessKey = touristUserinfo.access_token;
                        LogUtils.d("login", "tourist_recover_success");
                        // Clears the stored tourist record before navigating, so the same record
                        // is not resumed on a later login.
                        touristUserModel.putTouristUserinfo(null);
                        Router.getInstance().build("/emailLogin/CacheLoginActivity")
                                .withString("access_key", accessKey)
                                .withInt("login_type", 3).navigation();
                        return;
                    }
                }
            }
        }
        LoginService.INSTANCE.jumpToLoginMenu();
    }

    /**
     * Does nothing when no user is signed in. Clearing the role id and name means pay, manageSub
     * and receiveExchangeProduct fail with the notify-zone error until notifyZone is called again.
     */
    @Override
    public void logout() {
        if (UserModel.getInstance().getUser() != null) {
            GameModel.setRoleId(null);
            GameModel.setRoleName(null);
            LogoutTask logoutTask = new LogoutTask();
            logoutTask.logout();
            GSCallbackHelper.onLogout();
        }
    }

    /**
     * Login state is simply whether UserModel currently holds a user.
     */
    @Override
    public boolean isLogin() {
        return UserModel.getInstance().getUser() != null;
    }

    /**
     * Acts only on the 9966 platform; the role-aware overload below covers every other platform.
     * Login type 3 is passed to the screen as the tourist flag.
     */
    @Override
    public void userCenter() {
        if (!GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            Router.getInstance()
                    .build("/userCenter/UserCenterActivity")
                    .withBoolean("isTourist", user.getLoginType() == 3)
                    .navigation();
        }
    }

    /**
     * Returns at once on the 9966 platform. Role details reach the screen through
     * UserCenterActivity's static fields, set before navigation. An empty roleId is replaced by
     * the udid and adid joined with a colon, e.g. "u1:a1".
     */
    @Override
    public void userCenter(String roleId, String roleName, String cpServerId, String customData) {
        if (GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            UserCenterActivity.mRoleId = roleId;
            if (TextUtils.isEmpty(roleId)) {
                UserCenterActivity.mRoleId = GameModel.getUdid() + ":" + GameModel.getAdid();
            }
            UserCenterActivity.mRoleName = roleName;
            UserCenterActivity.mCpServerId = cpServerId;
            UserCenterActivity.mCustomData = customData;
            Router.getInstance()
                    .build("/userCenter/UserCenterActivity")
                    .withBoolean("isTourist", user.getLoginType() == 3)
                    .navigation();
        }
    }

    /**
     * Opens the binding screen only for a user whose login type is neither 3 nor -1. Otherwise it
     * reports at once that the bind view closed, so the game still receives a close callback.
     */
    @Override
    public void userInformationBind() {
        User user = UserModel.getInstance().getUser();
        if (user != null && user.getLoginType() != 3
                && user.getLoginType() != -1) {
            Router.getInstance()
                    .build("/userInforBind/UserInformationBindingActivity")
                    .withBoolean("needCallBack", true)
                    .navigation();
        } else {
            GSCallbackHelper.onBindInfoViewClosed();
        }
    }

    @Override
    public void showNotice(String url) {
        Router.getInstance().build("/web/NotificationActivity")
                .withString("url", url)
                .navigation();
    }

    @Override
    public void recaptcha(String url, RecaptchaWindType recaptchaWindType, final RecaptchaResultCallBack callback) {
        RecaptchaManager.recaptcha(url, recaptchaWindType, callback);
    }

    @Override
    public void probeNetwork(Context context, NetworkProbeListener listener) {
        GscNetworkProbeHelper.probeNetwork(context, listener);
    }

    /**
     * Returns silently when nobody is logged in; the role and server ids are passed to the
     * questionnaire page as extras.
     */
    @Override
    public void questionnaire(String roleId, String cpServerId) {
        User user = UserModel.getInstance().getUser();
        if (user == null)
            return;
        Router.getInstance().build("/web/QuestionnaireActivity")
                .withString("role_id", roleId)
                .withString("cp_server_id", cpServerId)
                .navigation();
    }

    /**
     * Answers through callbacks, not a return value. With no user it sends code 10 and a localised
     * not-logged-in message; otherwise it sends a Bundle of the user's fields. expire_times is the
     * decimal string of getExpires, while login_type stays an int.
     */
    @Override
    public void userInfo() {
        User user = UserModel.getInstance().getUser();
        if (user == null) {
            GSCallbackHelper.onGetUserInfoFailed(10,
                    mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_user_not_login_or_login_timeout")));
        } else {
            Bundle data = new Bundle();
            data.putString("uid", user.getUid());
            data.putString("username", user.getuName());
            data.putString("access_token", user.getAccessKey());
            data.putString("expire_times", String.valueOf(user.getExpires()));
            data.putString("refresh_token", user.getRefreshToken());
            data.putString("avatar", user.getFace());
            data.putString("s_avatar", user.getsFace());
            data.putInt("login_type", user.getLoginType());
            data.putString("id_token", user.getIdToken());
            GSCallbackHelper.onGetUserInfoSuccess(data);
        }
    }

    /**
     * Acts only with a signed-in user. It stores the server name, role id and role name in
     * GameModel, where the payment methods check the role name, then reports the zone with the
     * user's access key.
     */
    @Override
    public void notifyZone(String serverName, String roleId, String roleName, String cpServerId, String cpServerName) {
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            GameModel.setServerName(serverName);
            GameModel.setRoleId(roleId);
            GameModel.setRoleName(roleName);
            new NotifyZoneTask().notifyZone(serverName, roleId, roleName, cpServerId, cpServerName, user.getAccessKey());
        }
    }

    /**
     * Ignored when no user is signed in; otherwise the role is reported both to CreateRoleTask and
     * to AdHelper.
     */
    @Override
    public void createRole(String roleId, String roleName, String cpServeId, String cpServerName) {
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            new CreateRoleTask().createRole(roleId, roleName, cpServeId, cpServerName);
            AdHelper.createRole(mContext);
        }
    }

    /**
     * Makes two checks before paying, each logged through CollectionApi with -9999 and reported
     * through onPayFailed: code 4 when no user is signed in, and code 5 when notifyZone has not
     * set a role name. Only after both pass are AdHelper and PayHelper called, with the user's uid
     * and name.
     */
    @Override
    public void pay(String cpServerId, String cpServerName, String outOrderNo, CommonPayData payData, String notifyUrl, String extensionInfo, GpPayType gpPayType) {
        User user = UserModel.getInstance().getUser();
        if (user == null) {
            String errorMsg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_user_not_login_or_login_timeout"));
            CollectionApi.gPay(payData.getProductId(), outOrderNo, "", "", 4, errorMsg, -9999, "");
            GSCallbackHelper.onPayFailed(4, errorMsg);
        } else {
            String roleName = GameModel.getRoleName();
            if (TextUtils.isEmpty(roleName)) {
                String errorMsg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_notify_zone_before_pay"));
                CollectionApi.gPay(payData.getProductId(), outOrderNo, "", "", 5, errorMsg, -9999, "");
                GSCallbackHelper.onPayFailed(5, errorMsg);
            } else {
                AdHelper.startPay(mContext);
                PayHelper payHelper = new PayHelper();
                payHelper.pay(user.getUid(), user.getuName(), cpServerId, cpServerName, outOrderNo, payData, notifyUrl, extensionInfo, gpPayType);
            }
        }
    }

    /**
     * Overload that wraps a bare product id in CommonPayData and then applies the same checks.
     */
    public void pay(String cpServerId, String cpServerName, String outOrderNo, String productId, String notifyUrl, String extensionInfo, GpPayType gpPayType) {
        pay(cpServerId, cpServerName, outOrderNo, new CommonPayData(productId), notifyUrl, extensionInfo, gpPayType);
    }

    /**
     * Uses the same login and role-name checks as pay, with codes 4 and 5, but logs through
     * gManageSub.
     */
    @Override
    public void manageSub(Activity activity, String productId) {
        User user = UserModel.getInstance().getUser();
        if (user == null) {
            String errorMsg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_user_not_login_or_login_timeout"));
            CollectionApi.gManageSub(productId, 4, errorMsg, -9999, "");
            GSCallbackHelper.onPayFailed(4, errorMsg);
        } else {
            String roleName = GameModel.getRoleName();
            if (TextUtils.isEmpty(roleName)) {
                String errorMsg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_notify_zone_before_pay"));
                CollectionApi.gManageSub(productId, 5, errorMsg, -9999, "");
                GSCallbackHelper.onPayFailed(5, errorMsg);
            } else {
                PayHelper payHelper = new PayHelper();
                payHelper.manageSub(activity, productId);
            }
        }
    }

    /**
     * Builds the agreement URL with type=3; the 0914 platform uses a lower-case page name. A
     * stored region group id of zero or more is appended: area 2 with group 7 gives
     * ...&type=3&cp_server_area=2&region_group_id=7. A negative value adds nothing.
     */
    @Override
    public void showUserAgreement(int cpServerArea) {
        String userAgreementUrl = Host.loginContractHost + "/userAgreement.html?game_id=" + GameModel.getAppId() + "&type=3&cp_server_area=" + cpServerArea;
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            userAgreementUrl = Host.loginContractHost + "/useragreement.html?game_id=" + GameModel.getAppId() + "&type=3&cp_server_area=" + cpServerArea;
        }
        int region_group_id = GameSpUtils.getInstance().getInt("current_region_group_id");
        if (region_group_id >= 0) {
            userAgreementUrl += "&region_group_id=" + region_group_id;
        }
        Router.getInstance()
                .build("/web/AgreementFullActivity")
                .withString("url", userAgreementUrl)
                .navigation();
    }

    /**
     * Follows the same URL rules as showUserAgreement, but with type=4.
     */
    @Override
    public void showPrivacyPolicy(int cpServerArea) {
        String privacyPolicy = Host.loginContractHost + "/userAgreement.html?game_id=" + GameModel.getAppId() + "&type=4&cp_server_area=" + cpServerArea;
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            privacyPolicy = Host.loginContractHost + "/useragreement.html?game_id=" + GameModel.getAppId() + "&type=4&cp_server_area=" + cpServerArea;
        }
        int region_group_id = GameSpUtils.getInstance().getInt("current_region_group_id");
        if (region_group_id >= 0) {
            privacyPolicy += "&region_group_id=" + region_group_id;
        }
        Router.getInstance()
                .build("/web/AgreementFullActivity")
                .withString("url", privacyPolicy)
                .navigation();
    }

    /**
     * Acts only after init. Any exception from navigation or tracking is caught and ignored, so
     * the caller sees no error.
     */
    @Override
    public void showGameTerms() {
        if (isInit) {
            try {
                Router.getInstance().build("/loginMenu/PreLoginContractsActivity").navigation();
                TrackDataApi.pageViewEvent("game_terms", "trigger");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Without a user it logs and reports code 4. Otherwise PayHistoryTask runs the paged query.
     * The listener's nextPageToken parameter hides the method's own, so success logs the token for
     * the next page while failure logs the token that was requested.
     */
    @Override
    public void queryHistoryOrders(int queryPeriod, final long startTime, final long endTime, final int pageSize, final String nextPageToken) {
        User user = UserModel.getInstance().getUser();
        if (user == null) {
            String errorMsg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_user_not_login_or_login_timeout"));
            CollectionApi.queryOrders(false, 4, errorMsg, startTime, endTime, pageSize, nextPageToken);
            GSCallbackHelper.onQueryHistoryOrdersFail(4, errorMsg);
        } else {
            new PayHistoryTask().execute(queryPeriod, startTime, endTime, pageSize, nextPageToken, new HistoryOrderListener() {
                @Override
                public void onSuccess(String orders, String nextPageToken) {
                    CollectionApi.queryOrders(true, 0, "", startTime, endTime, pageSize, nextPageToken);
                    GSCallbackHelper.onQueryHistoryOrdersSuccess(orders, nextPageToken);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    CollectionApi.queryOrders(false, errorCode, errorMsg, startTime, endTime, pageSize, nextPageToken);
                    GSCallbackHelper.onQueryHistoryOrdersFail(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Relies on mContext from init; no login check is made here.
     */
    @Override
    public void queryExchangeProducts() {
        new GoogleExchangeHelper().queryExchangeProducts(mContext);
    }

    /**
     * Fails early when there is no user or no role name, logging through CollectionApi.receive
     * before reporting the failure. Otherwise it hands the order to GoogleExchangeHelper.
     */
    @Override
    public void receiveExchangeProduct(String cpServerId, String cpServerName, String outOrderNo, String productId, String notifyUrl, String extensionInfo) {
        User user = UserModel.getInstance().getUser();
        if (user == null) {
            String errorMsg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_user_not_login_or_login_timeout"));
            CollectionApi.receive(productId, outOrderNo, "", "", 3, errorMsg, -9999, "");
            GSCallbackHelper.onReceiveExchangeProductFail(3, errorMsg);
        } else {
            String roleName = GameModel.getRoleName();
            if (TextUtils.isEmpty(roleName)) {
                String errorMsg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_notify_zone_before_pay"));
                CollectionApi.receive(productId, outOrderNo, "", "", 5, errorMsg, -9999, "");
                GSCallbackHelper.onReceiveExchangeProductFail(3, errorMsg);
            } else {
                new GoogleExchangeHelper().receiveExchangeProduct(mContext, cpServerId, cpServerName, outOrderNo, productId, notifyUrl, extensionInfo);
            }
        }
    }

    @Override
    public void appsflyerTrackEvent(Context context, String eventKey, Map<String, Object> eventValues) {
        AdHelper.appsflyerTrackEvent(context, eventKey, eventValues);
    }

    @Override
    public void firebaseTrackEvent(Context context, String eventKey, Map<String, Object> eventValues) {
        AdHelper.firebaseTrackEvent(context, eventKey, eventValues);
    }

    @Override
    public void internalTrackEvent(String eventKey, String pageName, String moduleName, Map<String, Object> eventValues) {
        TrackDataApi.internalTrackEvent(eventKey, pageName, moduleName, eventValues);
    }

    /**
     * Returns at once on the 9966 platform, which uses the no-argument overload instead. An empty
     * roleId falls back to udid:adid as the support user id. A cs page view with type 2 is tracked
     * after showAllFAQSections is called.
     */
    @Override
    public void customerService(Activity activity, String roleId, String roleName, String cpServerid, String customData) {
        if (GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }
        String userId = roleId;
        if (TextUtils.isEmpty(roleId)) {
            userId = GameModel.getUdid() + ":" + GameModel.getAdid();
        }
        AiHelpService.INSTANCE.showAllFAQSections(activity, userId, roleName, cpServerid, customData);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(2));
        TrackDataApi.pageViewEvent("cs", "trigger", params);
    }

    /**
     * Acts only on the 9966 platform and opens the in-app customer service page.
     */
    @Override
    public void customerService() {
        if (!GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }
        Router.getInstance()
                .build("/web/CustomerServiceActivity")
                .navigation();
    }

    @Override
    public void startUnreadMessageCountPolling(final MessageCountArrivedCallback messageCountArrivedCallback) {
        AiHelpService.INSTANCE.startUnreadMessageCountPolling(messageCountArrivedCallback);
    }

    /**
     * Mirrors customerService: it is skipped on 9966, uses the same udid:adid fallback, and sends
     * the last two fields as empty strings.
     */
    @Override
    public void updateCSUserInfo(String roleId, String roleName, String cpServerid, String customData) {
        if (GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }
        String userId = roleId;
        if (TextUtils.isEmpty(roleId)) {
            userId = GameModel.getUdid() + ":" + GameModel.getAdid();
        }
        AiHelpService.INSTANCE.updateUserInfo(userId, roleName, cpServerid, customData, "", "");
    }

    /**
     * init registers the first callback through GSCallbackHelper.init; this method goes through
     * GSCallbackHelper.addCallback instead.
     */
    @Override
    public void addCallback(GSCallback callback) {
        GSCallbackHelper.addCallback(callback);
    }

    @Override
    public void appOnline(Activity activity) {
        DataCollect.getInstance().appOnline(activity);
    }

    @Override
    public void appOffline(Activity activity) {
        DataCollect.getInstance().appOffline(activity);
    }

    /**
     * Tears down in this order: data collection, then the "login" hook added by dcInit, then the
     * Skynet plugins if Skynet is installed, then the license service.
     */
    @Override
    public void appDestroy(Activity activity) {
        DataCollect.getInstance().appDestroy(activity);
        dcDestroy(activity);
        if (Skynet.isInstalled()) {
            Skynet.with().stopAllPlugins();
        }
        LicenseService.INSTANCE.onDestroy();
    }

    @Override
    public void facebookShare(Activity activity, String content) {
        ShareHelper.facebookShare(activity, content);
    }

    @Override
    public void facebookShare(Activity activity, Uri uri) {
        ShareHelper.facebookShare(activity, uri);
    }

    @Override
    public void twitterShare(Activity activity, String content) {
        ShareHelper.twitterShare(activity, content);
    }

    /**
     * The text-and-Uri variant maps to ShareHelper.twitterShareImage; the other share overloads
     * map one to one.
     */
    @Override
    public void twitterShare(Activity activity, String content, Uri uri) {
        ShareHelper.twitterShareImage(activity, content, uri);
    }

    /**
     * Prefers the udid held in GameModel and falls back to HwIdHelper when it is empty; that
     * fallback needs mContext from init.
     */
    @Override
    public String getUDID() {
        String udid = GameModel.getUdid();
        if (TextUtils.isEmpty(udid)) {
            udid = HwIdHelper.getUdid(mContext);

        }
        return udid;
    }

    /**
     * Does nothing with no user. Unlike logout, it clears only the local session through
     * logoutLocal, signals onSwitchAccount, then reopens the login flow directly, skipping the
     * license check in login(Activity).
     */
    @Override
    public void switchAccount() {
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            GameModel.setRoleId(null);
            GameModel.setRoleName(null);
            LogoutTask logoutTask = new LogoutTask();
            logoutTask.logoutLocal();
            GSCallbackHelper.onSwitchAccount();
            login();
        }
    }

    @Override
    public boolean getNightPushEnabled() {
        // Enabled only when the stored value is exactly 1; 0 is the default when nothing is
        // stored.
        return GameSpUtils.getInstance().getInt("night_agreement_status", 0) == 1;
    }

    /**
     * Saves the choice locally first, then syncs it to the server. agreement_data is a JSON object
     * with key "6" set to 1 or 0, e.g. {"6":1}, sent with the current time in milliseconds as ts.
     */
    @Override
    public void setNightPushEnabled(boolean enable) {
        Map<String, String> params = new HashMap<String, String>(2);
        JsonObject jsonObject = new JsonObject();
        GameSpUtils.getInstance().putInt("night_agreement_status", enable ? 1 : 0);
        jsonObject.addProperty(String.valueOf(6), Integer.valueOf(enable ? 1 : 0));
        params.put("agreement_data", jsonObject.toString());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        NetworkUtil.execute(Host.contractsConfigHostV2, "/gapi/client/sync_agreement_status", params, new StringCallback());
    }

    /**
     * The pay type becomes one flag, true only for GpPayType.SUBS, passed to each of the three
     * store services. The web pay service receives only the context.
     */
    @Override
    public void queryProductSkuDetails(Context context, final ArrayList<String> productIdList, GpPayType gpPayType) {
        GooglePayService.INSTANCE.queryProductSkuDetails(context,productIdList, gpPayType ==GpPayType.SUBS);
        QooAppService.INSTANCE.queryProductSkuDetails(context,productIdList, gpPayType ==GpPayType.SUBS);
        OneStorePayService.INSTANCE.queryProductSkuDetails(context,productIdList, gpPayType ==GpPayType.SUBS);
        WebPayService.INSTANCE.queryProductSkuDetails(context);
    }

    /**
     * Registers a hook under the "login" key that starts data collection once a login callback
     * delivers uid and mid in its Bundle. Merchant, app and server ids are read from GameModel
     * when the hook fires, not when it is registered.
     */
    private void dcInit(final Activity activity) {
        GlobalCallbackManager.getInstance().registerCallback("login",
                new GlobalCallbackManager.DataCallback() {
                    @Override
                    public void callback(Bundle bundle) {
                        LogUtils.d("dcInit", "start dcInit");
                        DataParamsModel dataParamsModel = new DataParamsModel();
                        dataParamsModel.setMerchant_id(GameModel.getMerchantId());
                        dataParamsModel.setApp_id(GameModel.getAppId());
                        dataParamsModel.setServer_id(GameModel.getServerId());
                        String uid = bundle.getString("uid");
                        String mid = bundle.getString("mid");
                        dataParamsModel.setUid(uid);
                        dataParamsModel.setMid(mid);
                        DataCollect.getInstance().dCInit(activity, dataParamsModel);
                        LogUtils.d("dcInit", "dcInit success");
                    }
                });
    }

    /**
     * Removes the "login" hook that dcInit registered; appDestroy calls this.
     */
    private void dcDestroy(final Activity activity) {
        GlobalCallbackManager.getInstance().removeCallback("login");
    }

    @Override
    public void openArchiveManager(Activity activity, String localFilePath, String localArchiveDesc, long localArchiveTime, GSGameSdkCallbackListener callback) {
        // Every cloud save operation here delegates to CloudStorageHelper, which init configured
        // with the app id, version, channel and cloud storage host.
        CloudStorageHelper.openArchiveManager(activity, localFilePath, localArchiveDesc, localArchiveTime, callback);
    }

    @Override
    public void fetchArchiveInfo(Activity activity, GSGameSdkCallbackListener callback) {
        CloudStorageHelper.fetchArchiveInfo(activity, callback);
    }

    @Override
    public void uploadArchive(Activity activity, String localFilePath, String localArchiveDesc, long localArchiveTime, String archiveSlot, GSGameSdkCallbackListener callback) {
        CloudStorageHelper.uploadArchive(activity, localFilePath, localArchiveDesc, localArchiveTime, archiveSlot, callback);
    }

    @Override
    public void downloadArchive(Activity activity, String archiveId, String localFilePath, GSGameSdkCallbackListener callback) {
        CloudStorageHelper.downloadArchive(activity, archiveId, localFilePath, callback);
    }


    @Override
    public void deleteArchive(Activity activity, String archiveId, GSGameSdkCallbackListener callback) {
        CloudStorageHelper.deleteArchive(activity, archiveId, callback);
    }

    @Override
    public void fetchUserMessages(IUserMessagesCallback userMessagesCallback) {
        // Message and bind-info fetches go to the user center and user information services, with
        // the given callback passed through unchanged.
        UserCenterService.INSTANCE.fetchUserMessages(userMessagesCallback);
    }

    @Override
    public void fetchUserBindInfor(IUserBindInforCallback userBindInforCallback) {
        UserInformationService.INSTANCE.fetchUserBindInfor(userBindInforCallback);
    }
}
