/*
 * Declares the calls a game makes into the SDK: setup and activity lifecycle, login and account
 * switching, payment and order queries, agreement and policy pages, role and zone reporting, event
 * tracking, social sharing, customer service, cloud archives, user messages, network probing,
 * recaptcha and a device id. Every method returns void except isLogin, getNightPushEnabled and
 * getUDID. Many calls take a listener or callback argument for their outcome.
 */
package com.gs.android.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.recaptcha.RecaptchaWindType;
import com.gs.android.base.service.MessageCountArrivedCallback;
import com.gs.android.pay.GpPayType;
import com.calvalio.networkprobe.listener.NetworkProbeListener;

import java.util.ArrayList;
import java.util.Map;

public interface IGameSDK {
    /**
     * Takes the game id, version, channel id and public key together with a GSCallback; the final
     * modifiers on an interface parameter do not bind implementations.
     */
    void init(Activity appContext, final String gameId, final String gameVersion, final String channelId, final String pubKey, GSCallback callback);

    void addCallback(GSCallback gsCallback);

    //暴露给游戏侧调用的方法
    void appOnline(Activity appContext);

    void appOffline(Activity appContext);

    void appDestroy(Activity appContext);

    void login(Activity appContext);

    void switchAccount();

    /**
     * Returns nothing and takes no listener, so any purchase result must reach the game by another
     * path.
     */
    void pay(String serverId, String roleId, String productId, CommonPayData commonPayData, String cpTradeSeq, String productName, GpPayType googlePlayPayType);

    void logout();

    void showUserAgreement(int position);

    void showGameTerms();

    void showPrivacyPolicy(int position);

    boolean isLogin();

    void notifyZone(String serverId, String roleId, String roleName, String roleLevel, String zoneId);

    void createRole(String serverId, String roleId, String roleName, String roleLevel);

    void internalTrackEvent(String eventCategory, String eventAction, String eventName, Map<String, Object> eventParams);

    void showNotice(String pos);

    void setNightPushEnabled(boolean b);

    boolean getNightPushEnabled();

    void userInformationBind();

    void fetchUserBindInfor(IUserBindInforCallback iUserBindInforCallback);

    void fetchUserMessages(IUserMessagesCallback iUserMessagesCallback);

    void facebookShare(Activity appContext, String message);

    void facebookShare(Activity appContext, Uri imageUri);

    void twitterShare(Activity appContext, String message);

    void twitterShare(Activity appContext, String message, Uri imageUri);

    void updateCSUserInfo(String serverId, String roleId, String roleName, String roleLevel);

    void customerService();

    void customerService(Activity appContext, String serverId, String roleId, String roleName, String roleLevel);

    void appsflyerTrackEvent(Context appContext, String eventName, Map<String, Object> eventParamList);

    void firebaseTrackEvent(Context appContext, String eventName, Map<String, Object> eventParamList);

    /**
     * The five archive methods here match CloudStorageHelper's static archive methods parameter
     * for parameter, each ending in a GSGameSdkCallbackListener.
     */
    void uploadArchive(Activity activity, String localFilePath, String localArchiveDesc, long localArchiveTime, String archiveSlot, GSGameSdkCallbackListener callback);

    void receiveExchangeProduct(String serverId, String roleId, String purchaseToken, String productId, String productOrderId, String switchType);

    void fetchArchiveInfo(Activity activity, GSGameSdkCallbackListener callback);

    void openArchiveManager(Activity activity, String localFilePath, String localArchiveDesc, long localArchiveTime, GSGameSdkCallbackListener callback);

    void deleteArchive(Activity activity, String archiveId, GSGameSdkCallbackListener callback);

    void downloadArchive(Activity activity, String archiveId, String localFilePath, GSGameSdkCallbackListener callback);

    void queryProductSkuDetails(Context appContext, ArrayList<String> productSkuList, GpPayType googlePlayPayType);

    /**
     * Times are long values, and paging is by pageSize plus a string token; this method has no
     * listener parameter.
     */
    void queryHistoryOrders(int queryType, long startTime, long endTime, int pageSize, String pageTokenValue);

    void manageSub(Activity appContext, String skuId);

    //查询当前支持的可置换商品
    void queryExchangeProducts();

    void userCenter();

    void userCenter(String serverId, String roleId, String roleName, String roleLevel);

    void userInfo();

    /**
     * Reports through NetworkProbeListener rather than through a return value.
     */
    void probeNetwork(Context appContext, NetworkProbeListener listener);

    void questionnaire(String className, String packageName);

    /**
     * Takes an action name and a window type, with the outcome delivered to
     * RecaptchaResultCallBack.
     */
    void recaptcha(String recaptchaAction, RecaptchaWindType recaptchaWindType, RecaptchaResultCallBack recaptchaResultCallBack);

    /**
     * Takes a MessageCountArrivedCallback that receives unread message counts.
     */
    void startUnreadMessageCountPolling(MessageCountArrivedCallback messageCountArrivedCallback);

    /**
     * Returns the device id as a String synchronously, like isLogin and getNightPushEnabled.
     */
    String getUDID();
}
