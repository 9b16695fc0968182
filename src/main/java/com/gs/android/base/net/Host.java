/*
 * Holds the SDK's service base urls in static fields that request code reads directly. init loads
 * comma-separated defaults from string resources into arrays and copies them into mutable lists;
 * on the 0914 platform it instead builds most of them from one api host string by appending a
 * per-service path. updateHost later replaces the base, login, pay, collection and
 * customer-service entries from server config, taking the https list when its switch is on and the
 * list is non-empty, otherwise the http list if that is non-empty. init must run before any list
 * is read or updateHost is called, because every list field is null until then.
 */
package com.gs.android.base.net;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Host {

    /**
     * 默认的域名
     */
    public static  List<String> baseHost;
    /**
     * 上传数据地址
     */
    public static List<String> uploadHost;
    /**
     * 登陆相关域名
     */
    public static List<String> loginHost;
    /**
     * 数据收集
     */
    public static List<String>  collectionHost;
    /**
     * 合同相关域名
     */
    public static List<String> contractsConfigHost;
    /**
     * 合同相关域名 V2
     */
    public static List<String> contractsConfigHostV2;
    /**
     * aihelp的域名
     */
    public static List<String> configAiHelpCsHost;
    /**
     * 云存储配置的域名
     */
    public static List<String> cloudStorageHost;
    /**
     * 支付域名
     */
    public static List<String> payHost;

    /**
     * 合同地址
     */
    public static  String loginContractHost;
    /**
     * 官方客服服务
     */
    public static  String customerServiceUrl;

    /**
     * 官方支付服务
     */
    public static  String officialPayServiceUrl;

    /**
     * 默认支持 http 服务的地址
     */
    private static String[] defaultBaseHttpHost;
    /**
     * 默认支持 https 服务的地址
     */
    private static String[] defaultBaseHttpsHost;
    /**
     * 登陆模块支持 http 服务的地址
     */
    private static String[] defaultLoginHttpHost;
    /**
     * 登陆模块支持 https 服务的地址
     */
    private static String[] defaultLoginHttpsHost;
    /**
     * 支付模块支持 http 服务的地址
     */
    private static String[] defaultPayHttpHost;
    /**
     * 支付模块支持 https 服务的地址
     */
    private static String[] defaultPayHttpsHost;

    /**
     * Filled by init from its resource, or with the /support suffix on the 0914 platform, then
     * copied into contractsConfigHost.
     */
    private static String[] defaultContractsConfigHost;

    /**
     * Same source and suffix rule as defaultContractsConfigHost; copied into
     * contractsConfigHostV2.
     */
    private static String[] defaultContractsConfigHostV2;


    /**
     * 数据收集上报 http 服务的地址
     */
    private static String[] defaultCollectionHttpHost;

    /**
     * aihelp默认的服务地址
     */
    private static String[] defaultConfigAiHelpCsHost;
    /**
     * 云存储默认的地址
     */
    private static String[] defaultCloudStorageHost;
    /**
     * 数据收集上报 https 服务的地址
     */
    private static String[] defaultCollectionHttpsHost;


    /**
     * 默认配置的上传地址
     */
    private static String[] defaultUploadHost;

    /**
     * 默认用户协议地址
     */
    public static  String defaultUserAgreementUrl;

    /**
     * 默认用户隐私政策地址
     */
    public static  String defaultUserPrivacyUrl;


    /**
     * 默认的问卷调查
     */
    public static  String defaultQuestionnaireHost;

    /**
     * 公告的域名
     */
    public static List<String> announcementHost;

    /**
     * 全局域名
     */
    public static List<String> domainHost;

    /**
     * apm上报
     */
    public static String trackApmConfigHost;
    /**
     * A single url, not a list; on the 0914 platform init sets it to the first api host plus the
     * report path.
     */
    public static String trackApmReportHost;

    /**
     * feature flag
     */
    public static String featureFlagsHost;




    /**
     * 初始化 域名信息
     */
    public static void  init(Context context) {

        // The http and https base arrays are both read from the same https resource, so they start
        // equal; only the https array is copied into baseHost at the end of init. Example: "a,b"
        // splits to ["a","b"], and an empty string splits to [""].
        defaultBaseHttpHost = context.getString(ResourceUtil.getStringId(context,"gs_string_base_https_host")).split(",");

        defaultBaseHttpsHost = context.getString(ResourceUtil.getStringId(context,"gs_string_base_https_host")).split(",");

        // The login and pay pairs follow the same pattern: both arrays read the https resource,
        // and only the https one feeds loginHost or payHost.
        defaultLoginHttpHost = context.getString(ResourceUtil.getStringId(context,"gs_string_login_https_host")).split(",");

        defaultLoginHttpsHost = context.getString(ResourceUtil.getStringId(context,"gs_string_login_https_host")).split(",");

        defaultPayHttpHost = context.getString(ResourceUtil.getStringId(context,"gs_string_pay_https_host")).split(",");

        defaultPayHttpsHost = context.getString(ResourceUtil.getStringId(context,"gs_string_pay_https_host")).split(",");

        defaultContractsConfigHost = context.getString(ResourceUtil.getStringId(context,"gs_string_contracts_config_host")).split(",");

        defaultContractsConfigHostV2 = context.getString(ResourceUtil.getStringId(context,"gs_string_contracts_config_hostV2")).split(",");

        // Upload hosts are not rewritten on the 0914 platform, so uploadHost always comes from
        // this resource.
        defaultUploadHost = context.getString(ResourceUtil.getStringId(context,"gs_string_upload_host")).split(",");

        defaultCollectionHttpHost = context.getString(ResourceUtil.getStringId(context,"gs_string_collections_https_host")).split(",");

        defaultCollectionHttpsHost = context.getString(ResourceUtil.getStringId(context,"gs_string_collections_https_host")).split(",");

        defaultConfigAiHelpCsHost = context.getString(ResourceUtil.getStringId(context,"gs_string_config_cs_aihelp_host")).split(",");

        // Single-url values are read whole, without splitting on commas.
        loginContractHost = context.getString(ResourceUtil.getStringId(context,"gs_string_contracts_host"));

        customerServiceUrl = context.getString(ResourceUtil.getStringId(context,"gs_string_customer_service_url"));

        officialPayServiceUrl = context.getString(ResourceUtil.getStringId(context,"gs_string_official_pay_url"));

        defaultUserAgreementUrl = context.getString(ResourceUtil.getStringId(context,"gs_string_default_user_agreement_url"));

        defaultUserPrivacyUrl = context.getString(ResourceUtil.getStringId(context,"gs_string_default_user_privacy_url"));

        defaultQuestionnaireHost = context.getString(ResourceUtil.getStringId(context,"gs_string_default_questionnaire_url"));

        trackApmConfigHost = context.getString(ResourceUtil.getStringId(context,"gs_string_apm_config_host"));

        trackApmReportHost = context.getString(ResourceUtil.getStringId(context,"gs_string_apm_report_host"));

        featureFlagsHost = context.getString(ResourceUtil.getStringId(context, "gs_string_feature_flags"));

        defaultCloudStorageHost = context.getString(ResourceUtil.getStringId(context,"gs_string_cloud_storage")).split(",");

        // These entries feed both announcementHost and domainHost, unless the 0914 branch replaces
        // them.
        String[] announcements = context.getString(ResourceUtil.getStringId(context,"gs_string_announcement_url")).split(",");

        // On this platform every service shares the api hosts, told apart by the path appended
        // through hostDecoration.
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            // 0914使用的是gs_string_api_host
            announcements = context.getString(ResourceUtil.getStringId(context,"gs_string_api_host")).split(",");
            // The base http array is emptied, so getDefaultBaseHttpHost returns a zero-length
            // array until updateHost fills it.
            defaultBaseHttpHost = new String[]{};
            // Example: api host "h" becomes "h/passport" in both the base and login https arrays.
            defaultBaseHttpsHost = hostDecoration(announcements, "/passport");
            defaultLoginHttpsHost = hostDecoration(announcements, "/passport");
            // Pay, contracts, collection, support and cloud storage each get their own path on the
            // same hosts, e.g. "h/pay" or "h/infoc".
            defaultPayHttpsHost = hostDecoration(announcements, "/pay");
            defaultContractsConfigHost = hostDecoration(announcements, "/support");
            defaultContractsConfigHostV2 = hostDecoration(announcements, "/support");
            defaultCollectionHttpsHost = hostDecoration(announcements, "/infoc");
            defaultConfigAiHelpCsHost = hostDecoration(announcements, "/cs");
            defaultCloudStorageHost = hostDecoration(announcements, "/cloud-storage");

            // apm配置和上报地址
            String[] checkPriceHost = hostDecoration(announcements, "/log/collector/admin/config");
            String[] reportPriceHost = hostDecoration(announcements, "/log/collector/api/report");
            // split returns an empty array only for a string made of commas alone; the length
            // checks then keep the resource values read above.
            if (checkPriceHost.length > 0) {
                trackApmConfigHost = checkPriceHost[0];
            }
            if (reportPriceHost.length > 0) {
                trackApmReportHost = reportPriceHost[0];
            }

            // Feature flags take the first api host with no path added.
            if (announcements.length > 0) {
                featureFlagsHost = announcements[0];
            }

            // 合同、问卷调查和官方支付地址使用gs_string_web_host
            String webHost = context.getString(ResourceUtil.getStringId(context,"gs_string_web_host"));
            // The contract, questionnaire and official pay urls all derive from one web host; the
            // pay url is that host plus "/simulator/pay".
            loginContractHost = webHost;
            defaultQuestionnaireHost = webHost;
            officialPayServiceUrl = webHost + "/simulator/pay";
        }

        // Each list is a new ArrayList, so it can be modified without writing through to the
        // default arrays; the http arrays are never copied here.
        baseHost = new ArrayList<>(Arrays.asList(defaultBaseHttpsHost));
        loginHost = new ArrayList<>(Arrays.asList(defaultLoginHttpsHost));
        uploadHost = new ArrayList<>(Arrays.asList(defaultUploadHost));
        collectionHost = new ArrayList<>(Arrays.asList(defaultCollectionHttpsHost));
        contractsConfigHost = new ArrayList<>(Arrays.asList(defaultContractsConfigHost));
        contractsConfigHostV2 = new ArrayList<>(Arrays.asList(defaultContractsConfigHostV2));
        configAiHelpCsHost = new ArrayList<>(Arrays.asList(defaultConfigAiHelpCsHost));
        cloudStorageHost= new ArrayList<>(Arrays.asList(defaultCloudStorageHost));
        payHost = new ArrayList<>(Arrays.asList(defaultPayHttpsHost));
        // announcementHost and domainHost hold the same entries but are separate lists.
        announcementHost = new ArrayList<>(Arrays.asList(announcements));
        domainHost = new ArrayList<>(Arrays.asList(announcements));
    }

    /**
     * Does nothing for a null config. Contract, upload, announcement and cloud storage lists are
     * never touched here.
     */
    public static void updateHost(SDKConfig sdkConfig) {

        if (sdkConfig == null)  return;

        // Example: with the https switch off and a non-empty http list "x,y", baseHost becomes [x,
        // y] (or [x/passport, y/passport] on the 0914 platform); if both lists are empty, baseHost
        // keeps its current value.
        if (sdkConfig.getConfigHttps() && !TextUtils.isEmpty(sdkConfig.getHttpsList())) {
            defaultBaseHttpsHost = sdkConfig.getHttpsList().split(",");
            // hostDecoration adds the path only on the 0914 platform and leaves the array as it is
            // elsewhere.
            defaultBaseHttpsHost = hostDecoration(defaultBaseHttpsHost, "/passport");

            baseHost = new ArrayList<>(Arrays.asList(defaultBaseHttpsHost));
        } else if (!TextUtils.isEmpty(sdkConfig.getHttpList())){
            defaultBaseHttpHost = sdkConfig.getHttpList().split(",");
            defaultBaseHttpHost = hostDecoration(defaultBaseHttpHost, "/passport");

            baseHost = new ArrayList<>(Arrays.asList(defaultBaseHttpHost));
        }

        // Login, pay and collection use the same https-then-http choice with their own switch,
        // lists and path suffix.
        if (sdkConfig.getConfigLoginAndroidHttps() && !TextUtils.isEmpty(sdkConfig.getConfigLoginHttps())) {
            defaultLoginHttpsHost = sdkConfig.getConfigLoginHttps().split(",");
            defaultLoginHttpsHost = hostDecoration(defaultLoginHttpsHost, "/passport");

            loginHost = new ArrayList<>(Arrays.asList(defaultLoginHttpsHost));
        } else if (!TextUtils.isEmpty(sdkConfig.getConfigLoginHttp())){
            defaultLoginHttpHost = sdkConfig.getConfigLoginHttp().split(",");
            defaultLoginHttpHost = hostDecoration(defaultLoginHttpHost, "/passport");

            loginHost = new ArrayList<>(Arrays.asList(defaultLoginHttpHost));
        }

        if (sdkConfig.getConfigPayAndroidHttpsSwitch() && !TextUtils.isEmpty(sdkConfig.getConfigPayHttpsUrl())) {
            defaultPayHttpsHost = sdkConfig.getConfigPayHttpsUrl().split(",");
            defaultPayHttpsHost = hostDecoration(defaultPayHttpsHost, "/pay");

            payHost = new ArrayList<>(Arrays.asList(defaultPayHttpsHost));
        } else if (!TextUtils.isEmpty(sdkConfig.getConfigPayHttpUrl())) {
            defaultPayHttpHost = sdkConfig.getConfigPayHttpUrl().split(",");
            defaultPayHttpHost = hostDecoration(defaultPayHttpHost, "/pay");

            payHost = new ArrayList<>(Arrays.asList(defaultPayHttpHost));
        }


        if (sdkConfig.getConfigGameinfocAndroidHttpsSwitch() && !TextUtils.isEmpty(sdkConfig.getConfigGameinfocHttpsUrl())){
            defaultCollectionHttpsHost = sdkConfig.getConfigGameinfocHttpsUrl().split(",");
            defaultCollectionHttpsHost = hostDecoration(defaultCollectionHttpsHost, "/infoc");

            collectionHost =new ArrayList<>(Arrays.asList(defaultCollectionHttpsHost));
        } else if (!TextUtils.isEmpty(sdkConfig.getConfigGameinfocHttpUrl())) {

            defaultCollectionHttpHost = sdkConfig.getConfigGameinfocHttpUrl().split(",");
            defaultCollectionHttpHost = hostDecoration(defaultCollectionHttpHost, "/infoc");

            collectionHost =new ArrayList<>(Arrays.asList(defaultCollectionHttpHost));
        }

        // The support host has no https switch; any non-empty common api url replaces it, with
        // "/cs" appended on the 0914 platform.
        if (!TextUtils.isEmpty(sdkConfig.getConfigCommonApiUrl())){

            defaultConfigAiHelpCsHost = sdkConfig.getConfigCommonApiUrl().split(",");
            defaultConfigAiHelpCsHost = hostDecoration(defaultConfigAiHelpCsHost, "/cs");

            configAiHelpCsHost = new ArrayList<>(Arrays.asList(defaultConfigAiHelpCsHost));
        }

        // Only null is checked here, so an empty string from the config replaces the default
        // agreement url; the privacy and customer-service urls below work the same way.
        if (sdkConfig.getConfigUserAgreementUrl() != null){

            defaultUserAgreementUrl = sdkConfig.getConfigUserAgreementUrl();
        }

        if (sdkConfig.getConfigUserPrivacyUrl() != null){

            defaultUserPrivacyUrl = sdkConfig.getConfigUserPrivacyUrl();
        }
        if (sdkConfig.getConfigCustomerServiceCenterUrl() != null){

            customerServiceUrl = sdkConfig.getConfigCustomerServiceCenterUrl();
        }
    }

    public static String[] getDefaultBaseHttpHost() {
        return defaultBaseHttpHost;
    }

    /**
     * Replaces the array alone; baseHost is not rebuilt from it.
     */
    public static void setDefaultBaseHttpHost(String[] defaultBaseHttpHost) {
        Host.defaultBaseHttpHost = defaultBaseHttpHost;
    }

    public static String[] getDefaultBaseHttpsHost() {
        return defaultBaseHttpsHost;
    }

    public static void setDefaultBaseHttpsHost(String[] defaultBaseHttpsHost) {
        Host.defaultBaseHttpsHost = defaultBaseHttpsHost;
    }

    // 对host根据model增加后缀
    public static String[] hostDecoration(String[]  strSources, String  model) {
        // Example on the 0914 platform: ["h1","h2"] with "/pay" gives a new array
        // ["h1/pay","h2/pay"]; on other platforms the same array instance is returned.
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            String[] strings = new String[strSources.length];
            for (int i = 0; i < strSources.length; i++) {
                String host = strSources[i];
                strings[i] = host +  model;
            }
            return strings;
        } else {
            return strSources;
        }
    }

}
