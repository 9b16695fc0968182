package com.gs.android;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.common.GameSdkCallbackListener;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.recaptcha.RecaptchaWindType;
import com.gs.android.base.service.MessageCountArrivedCallback;
import com.gs.android.base.service.WebPayService;
import com.gs.android.base.utils.GameExtraInfo;
import com.gs.android.common.GameSDKImpl;
import com.gs.android.pay.GpPayType;
import com.calvalio.networkprobe.listener.NetworkProbeListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Public facade of the SDK; every call is delegated to the single GameSDKImpl instance obtained
 * once at construction.
 */
public class GameSDK {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile GameSDK sInstance;
    private GameSDKImpl mGameSDKImpl;

    private GameSDK() {
        mGameSDKImpl = GameSDKImpl.getInstance();
    }

    public static GameSDK getInstance() {
        // First check avoids taking the lock on every call; the second check inside the lock stops
        // two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (GameSDK.class) {
                if (sInstance == null) {
                    sInstance = new GameSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化接口，必须调用
     * @param activity                  带进来的activity
     * @param merchantId                商户id
     * @param appId                     游戏id
     * @param serverId                  服务器id
     * @param appKey                    应用密钥
     * @param callback                  SDK预加载回调
     */
    public void init(Activity activity,final String merchantId, final String appId, final String serverId, final String appKey, GSCallback callback) {
        // Expected to run before the other calls here; the delegate receives the arguments exactly
        // as given and this class adds no checks of its own.
        mGameSDKImpl.init(activity, merchantId, appId, serverId, appKey, callback);
    }

    /**
     * 登录接口
     * @param activity
     */
    public void login(Activity activity) {
        mGameSDKImpl.login(activity);
    }


    /**
     * 网络探测接口
     *
     * @param context
     * @param listener 探测结果回调
     */
    public void probeNetwork(Context context, NetworkProbeListener listener) {
        mGameSDKImpl.probeNetwork(context, listener);
    }

    /**
     * 退出登录接口
     *
     */
    public void logout() {
        mGameSDKImpl.logout();
    }

    public boolean isLogin() {
        return mGameSDKImpl.isLogin();
    }

    /**
     * 传游戏信息给sdk，打开用户中心
     * @param roleId
     * @param roleName
     * @param cpServerId
     * @param customData
     */
    public void userCenter(String roleId, String roleName, String cpServerId, String customData) {
        mGameSDKImpl.userCenter(roleId,roleName,cpServerId,customData);
    }

    /**
     * 打开用户中心
     *
     */
    public void userCenter() {
        mGameSDKImpl.userCenter();
    }

    /**
     * 打开用户中心,跳转到绑定页面
     */
    public void userInformationBind() {
        mGameSDKImpl.userInformationBind();
    }

    /**
     * 打开通知
     */
    public void showNotice(String url) {
        mGameSDKImpl.showNotice(url);
    }

    /**
     * 问卷调查
     */
    public void questionnaire(String roleId, String cpServerId) {
        mGameSDKImpl.questionnaire(roleId, cpServerId);
    }

    /**
     * 获取用户信息
     */
    public void userInfo(){
        mGameSDKImpl.userInfo();
    }

    public void notifyZone(String serverName, String roleId, String roleName, String cpServerId, String cpServerName) {
        mGameSDKImpl.notifyZone(serverName, roleId, roleName, cpServerId, cpServerName);
    }

    public void createRole(String roleId, String roleName, String cpServerId, String cpServerName) {
        mGameSDKImpl.createRole(roleId, roleName, cpServerId, cpServerName);
    }

    /**
     * 支付接口
     *
     * @param cpServerId      区服
     * @param cpServerName    服名
     * @param outTradeNo      订单标识
     * @param productId       商品标识
     * @param notifyUrl       服务器回调地址
     * @param extensionInfo   扩展字段
     */
    public void pay(String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl, String extensionInfo) {
        // This overload always charges as GpPayType.INAPP; use the overload taking a GpPayType to
        // sell other product types.
        mGameSDKImpl.pay(cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo, GpPayType.INAPP);
    }

    /**
     * 支付接口
     *
     * @param cpServerId      区服
     * @param cpServerName    服名
     * @param outTradeNo      订单标识
     * @param payData         通用的支付数据
     * @param notifyUrl       服务器回调地址
     * @param extensionInfo   扩展字段
     */
    public void pay(String cpServerId, String cpServerName, String outTradeNo, CommonPayData payData, String notifyUrl, String extensionInfo) {
        // Same as the productId overload but takes a CommonPayData; the type is also fixed to
        // GpPayType.INAPP.
        mGameSDKImpl.pay(cpServerId, cpServerName, outTradeNo, payData, notifyUrl, extensionInfo, GpPayType.INAPP);
    }


    /**
     * 管理订阅接口
     *
     * @param mActivity
     * @param productId
     */
    public void manageSub(Activity mActivity, String productId) {
        mGameSDKImpl.manageSub(mActivity, productId);
    }

    /**
     * 支付接口，可指定商品类型
     *
     * @param cpServerId      区服
     * @param cpServerName    服名
     * @param outTradeNo      订单标识
     * @param productId       商品标识
     * @param notifyUrl       服务器回调地址
     * @param extensionInfo   扩展字段
     * @param gpPayType       商品类型
     */
    public void pay(String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl, String extensionInfo, GpPayType gpPayType) {
        mGameSDKImpl.pay(cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo, gpPayType);
    }

    /**
     * 用户协议
     */
    public void showUserAgreement(int cpServerArea) {
        mGameSDKImpl.showUserAgreement(cpServerArea);
    }

    /**
     * 隐私政策
     */
    public void showPrivacyPolicy(int cpServerArea) {
        mGameSDKImpl.showPrivacyPolicy(cpServerArea);
    }

    /**
     * 使用条款
     */
    public void showGameTerms() {
        mGameSDKImpl.showGameTerms();
    }

    /**
     * 查询该用户 历史订单
     *
     * @param startTime   查询开始时间, 格式为毫秒的时间戳
     * @param endTime     查询结束时间, 格式为毫秒的时间戳
     */
    public void queryHistoryOrders(final long startTime, final long endTime, final int pageSize, final String nextPageToken) {
        // Passes -1 as queryPeriod so that the explicit startTime and endTime take effect; for
        // example, startTime 1000 and endTime 2000 select that millisecond range.
        mGameSDKImpl.queryHistoryOrders(-1, startTime, endTime, pageSize, nextPageToken);
    }

    /**
     * 查询该用户 历史订单
     *
     * @param queryPeriod   查询时间段
     * @param pageSize      每页数量
     */
    public void queryHistoryOrders(int queryPeriod, final int pageSize, final String nextPageToken) {
        // Passes -1 for both startTime and endTime so that only queryPeriod decides the range; the
        // two overloads always fill the unused fields with -1.
        mGameSDKImpl.queryHistoryOrders(queryPeriod,-1, -1, pageSize, nextPageToken);
    }

    /**
     * 请求兑换商品列表
     */
    public void queryExchangeProducts() {
        mGameSDKImpl.queryExchangeProducts();
    }

    /**
     * 领取兑换码商品
     *
     * @param cpServerId      区服
     * @param cpServerName    服名
     * @param outTradeNo      订单标识
     * @param productId       商品标识
     * @param notifyUrl       服务器回调地址
     * @param extensionInfo   扩展字段
     */
    public void receiveExchangeProduct(String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl, String extensionInfo) {
        mGameSDKImpl.receiveExchangeProduct(cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo);
    }

    /**
     * 发送Appsflyer埋点
     *
     * @param eventKey
     * @param eventValues
     */
    public void appsflyerTrackEvent(Context context, String eventKey, Map<String, Object> eventValues) {
        mGameSDKImpl.appsflyerTrackEvent(context, eventKey, eventValues);
    }

    public void firebaseTrackEvent(Context context, String eventKey, Map<String, Object> eventValues) {
        mGameSDKImpl.firebaseTrackEvent(context, eventKey, eventValues);
    }

    /**
     * 内部埋点
     * @param eventKey 事件标识
     * @param pageName 页面名称
     * @param moduleName 模块名称
     * @param eventValues 事件参数
     */
    public void internalTrackEvent(String eventKey, String pageName, String moduleName, Map<String, Object> eventValues) {
        mGameSDKImpl.internalTrackEvent(eventKey, pageName, moduleName,eventValues);
    }

    /**
     * 打开客服中心
     *
     * @param roleId       角色ID
     * @param roleName     角色名称
     * @param cpServerId   区服
     * @param customData   自定义数据
     */
    public void customerService(Activity activity, String roleId, String roleName, String cpServerId, String customData) {
        mGameSDKImpl.customerService(activity, roleId, roleName, cpServerId, customData);
    }

    /**
     * 非游戏内使用客服中心
     */
    public void customerService() {
        mGameSDKImpl.customerService();
    }

    /**
     * 用户未读消息
     */
    public void fetchUserMessages(IUserMessagesCallback userMessagesCallback) {
        // Only this method and fetchUserBindInfor check the delegate for null; the other methods
        // call it directly.
        if (mGameSDKImpl != null){
            mGameSDKImpl.fetchUserMessages(userMessagesCallback);
        }
    }

    /**
     * 用户绑定信息
     */
    public void fetchUserBindInfor(IUserBindInforCallback userBindInforCallback) {
        if (mGameSDKImpl != null){
            mGameSDKImpl.fetchUserBindInfor(userBindInforCallback);
        }
    }

    /**
     * 返回未读消息数
     * @param messageCountArrivedCallback
     */
    public void startUnreadMessageCountPolling(MessageCountArrivedCallback messageCountArrivedCallback) {
        mGameSDKImpl.startUnreadMessageCountPolling(messageCountArrivedCallback);
    }

    /**
     * 上报客服用户信息
     */
    public void updateCSUserInfo(String roleId, String roleName, String cpServerId, String customData) {
        mGameSDKImpl.updateCSUserInfo(roleId, roleName, cpServerId, customData);
    }

    /**
     * 添加GSCallback
     *
     * @param gsCallback
     */
    public void addCallback(GSCallback gsCallback) {
        mGameSDKImpl.addCallback(gsCallback);
    }

    /**
     * 设置应用程序生命周期回调
     *
     * @param activity
     */
    public void appOnline(Activity activity) {
        // appOnline, appOffline and appDestroy forward lifecycle events for the given activity and
        // should be called from the matching activity callbacks.
        mGameSDKImpl.appOnline(activity);
    }

    public void appOffline(Activity activity) {
        mGameSDKImpl.appOffline(activity);
    }

    public void appDestroy(Activity activity) {
        mGameSDKImpl.appDestroy(activity);
    }

    /**
     * Recaptcha-google接口
     *
     * @param url
     * @param recaptchaWindType
     * @param callback
     */
    public void recaptcha(String url, RecaptchaWindType recaptchaWindType, RecaptchaResultCallBack callback){
        mGameSDKImpl.recaptcha(url, recaptchaWindType, callback);
    };

    /**
     * 分享facebook
     *
     * @param activity
     * @param content
     */
    public void facebookShare(Activity activity, String content) {
        mGameSDKImpl.facebookShare(activity, content);
    }

    /**
     * 分享facebook
     *
     * @param activity
     * @param uri
     */
    public void facebookShare(Activity activity, Uri uri) {
        mGameSDKImpl.facebookShare(activity, uri);
    }

    /**
     * 分享twitter
     *
     * @param activity
     * @param content
     */
    public void twitterShare(Activity activity, String content) {
        mGameSDKImpl.twitterShare(activity, content);
    }

    /**
     * 分享twitter
     *
     * @param activity
     * @param content     //分享文字
     * @param uri
     */
    public void twitterShare(Activity activity, String content, Uri uri) {
        mGameSDKImpl.twitterShare(activity, content, uri);
    }

    /**
     * 获取UDID
     *
     * @return String
     */
    public String getUDID() {
        return mGameSDKImpl.getUDID();
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        mGameSDKImpl.switchAccount();
    }

    /**
     * 获取夜间免打扰时间段推送
     */
    public boolean getNightPushEnabled() {
        return mGameSDKImpl.getNightPushEnabled();
    }

    /**
     * 设置夜间免打扰时间段推送
     */
    public void setNightPushEnabled(boolean enable) {
        mGameSDKImpl.setNightPushEnabled(enable);
    }

    /**
     * 设置游戏扩展信息
     */
    public void setGameExtraInfo(Map<String, String> extraInfo) {
        // Goes to GameExtraInfo directly rather than through the delegate, so it can be called
        // without going through init.
        GameExtraInfo.setGameExtraInfo(extraInfo);
    }

    /**
     * 获取Google 商品列表
     * @param context Activity
     * @param productIdList 商品id列表
     * @param gpPayType inapp(一次性商品)/subs(订阅)
     */
    public void queryProductSkuDetails(Context context, ArrayList<String> productIdList, GpPayType gpPayType) {
        mGameSDKImpl.queryProductSkuDetails(context, productIdList, gpPayType);
    }

    /**
     * 打开 archive manager 界面
     * @param activity 当前界面；
     * @param localFilePath 本地存档文件的 地址路径；
     * @param localArchiveDesc 本地存档的 描述；
     * @param localArchiveTime 本地存档的 时间戳；
     * @param callback SDK回调
     */
    public void openArchiveManager(final Activity activity, final String localFilePath, final String localArchiveDesc, final long localArchiveTime, GSGameSdkCallbackListener callback) {
        mGameSDKImpl.openArchiveManager(activity, localFilePath, localArchiveDesc, localArchiveTime, callback);
    }

    /**
     * 获取服务器存档列表
     * @param activity 当前activity
     * @param callback SDK回调。
     */
    public void fetchArchiveInfo(final Activity activity, GSGameSdkCallbackListener callback) {
        mGameSDKImpl.fetchArchiveInfo(activity, callback);
    }

    /**
     * 客户端 主动上传存档接口
     * @param activity 当前activity
     * @param localFilePath 本地存档文件的 地址路径；
     * @param localArchiveDesc 本地存档的 描述
     * @param localArchiveTime 本地存档的 时间戳
     * @param archiveSlot 存档槽位
     * @param callback SDK回调
     */
    public void uploadArchive(final Activity activity, final String localFilePath, final String localArchiveDesc, final long localArchiveTime,final String archiveSlot, GSGameSdkCallbackListener callback) {
        mGameSDKImpl.uploadArchive(activity, localFilePath, localArchiveDesc, localArchiveTime, archiveSlot, callback);
    }

    /**
     * 下载存档接口
     * @param activity 当前activity
     * @param archiveId 存档ID
     * @param localFilePath 本地存放路径
     * @param callback SDK回调
     */
    public void downloadArchive(final Activity activity, final String archiveId, final String localFilePath , GSGameSdkCallbackListener callback) {
        mGameSDKImpl.downloadArchive(activity, archiveId, localFilePath, callback);
    }

    /**
     * 删除存档接口
     * @param activity 当前activity
     * @param archiveId 存档ID
     * @param callback SDK回调
     */
    public void deleteArchive(Activity activity, String archiveId, GSGameSdkCallbackListener callback){
        mGameSDKImpl.deleteArchive(activity, archiveId, callback);
    }

    /**
     * 从web查询价格接口
     * @param activity 当前activity
     * @param gameSdkCallbackListener SDK回调
     */
    public void queryPayDetails(final Activity activity, GameSdkCallbackListener gameSdkCallbackListener) {
        // Ignores the activity argument and calls WebPayService directly instead of the delegate.
        WebPayService.INSTANCE.getPayData(gameSdkCallbackListener);
    }
}
