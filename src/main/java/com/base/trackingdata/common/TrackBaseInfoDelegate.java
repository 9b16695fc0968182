package com.base.trackingdata.common;

/**
 * Supplies the app's identity and device values used when building and sending tracking logs.
 */
public interface TrackBaseInfoDelegate {

    /**
     * 作为log日志上报的 appid
     * @return
     */
    String getLogAppId();

    /**
     * 作为log上报的 topicID
     * @return
     */
    String getLogTopicId();

    /**
     * 从那里获取配置，为空 不从云端获取配置
     * @return
     */
    String getConfigUrl();

    /**
     * 从哪里上报数据
     * @return
     */
    String getReportUrl();


    /**
     * Whether reporting is switched on for the host app.
     */
    boolean enableReport();
    String getUid();


    /**
     * 商家id
     * @return
     */
    String getMerchantId();

    /**
     * 商品id
     * @return
     */
    String getProductId();

    String getChannelId();
    String getServerId();
    String getBuvid();
    String getAdid();

    /**
     * 获取 bdid
     * @return
     */
    String getBdid();

    /**
     * Device and SDK identity values; callers may return empty strings.
     */
    String getSdkType();
    String getGameId();
    String getSdkVer();
    String getModel();
    String getOSVersion();
    String getUdid();
    String getGameOpenId();

    String getOneSdkVersion();
    String getBrand();
}
