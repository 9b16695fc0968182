/*
 * Holds the SDK's remote configuration as a Gson-mapped bean, with each field bound to a JSON key
 * by @SerializedName. Most switches are stored as strings and read as booleans by comparing with
 * "1", so any other value, including null, reads as off. Some getters return the raw string
 * instead. Both constructors seed the email list, the agreement and privacy URLs and two switches
 * from the application context, Host defaults and string resources. SDKConfigTask then parses
 * cached or fetched JSON over these seeds and publishes the result through GameModel.sdkConfig.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.bussnessUtils.LanguageUtils;
import com.gs.android.base.model.CountryCode;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.ResourceUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SDKConfig {

    /**
     * Parsed and exposed through a getter pair only; nothing in this class reads it.
     */
    @SerializedName("config_common_api_url")
    private String configCommonApiUrl;
    /**
     * Defaults to "1", so getConfigHttps is true when the JSON omits the key. SDKConfigTask reads
     * that switch to choose between the default HTTPS and HTTP base hosts.
     */
    @SerializedName("config_https")
    private String configHttps = "1";

    @SerializedName("config_ios_https")
    private String configIosHttps;

    /**
     * Raw strings passed through untouched; this class neither splits nor checks them.
     */
    @SerializedName("https_list")
    private String httpsList;
    @SerializedName("http_list")
    private String httpList;

    @SerializedName("config_login_http")
    private String configLoginHttp;
    @SerializedName("config_login_https")
    private String configLoginHttps;
    @SerializedName("config_login_ios_https")
    private String configLoginIosHttps;
    /**
     * Read through getConfigLoginAndroidHttps as a boolean that is true only for exactly "1".
     */
    @SerializedName("config_login_android_https")
    private String configLoginAndroidHttps = "1";

    @SerializedName("config_register_http")
    private String configRegisterHttp;
    @SerializedName("config_register_https")
    private String configRegisterHttps;
    @SerializedName("config_register_ios_https")
    private String configRegisterIosHttps;
    /**
     * Defaults to "1" like its login counterpart, but its getter returns the raw string, so
     * callers do their own comparison.
     */
    @SerializedName("config_register_android_https")
    private String configRegisterAndroidHttps = "1";

    @SerializedName("config_pay_http_url")
    private String configPayHttpUrl;
    @SerializedName("config_pay_https_url")
    private String configPayHttpsUrl;

    /**
     * Read as a boolean: on by default, and off for any value other than "1".
     */
    @SerializedName("config_pay_report")
    private String configPayReport = "1";

    @SerializedName("config_gameinfoc_http_url")
    private String configGameinfocHttpUrl;
    @SerializedName("config_gameinfoc_https_url")
    private String configGameinfocHttpsUrl;
    /**
     * Has no initializer, so getConfigGameinfocAndroidHttpsSwitch is false unless the JSON sends
     * "1". This differs from the other Android HTTPS switches, which default to "1".
     */
    @SerializedName("config_gameinfoc_android_https_switch")
    private String configGameinfocAndroidHttpsSwitch;
    @SerializedName("config_gameinfoc_ios_https")
    private String configGameinfocIosHttps;

    @SerializedName("config_customer_service_center_url")
    private String configCustomerServiceCenterUrl;

    /**
     * Overwritten in the constructor with Host.defaultUserAgreementUrl, so it is never left null
     * by construction alone.
     */
    @SerializedName("config_user_agreement_url")
    private String configUserAgreementUrl;
    @SerializedName("config_user_privacy_url")
    private String configUserPrivacyUrl;

    /**
     * Both constructors replace this "0" with a string resource in SDKConfig(Context), because
     * field initializers run before the constructor body.
     */
    @SerializedName("config_tourist_save_switch")
    private String configTouristSaveSwitch = "0";

    /**
     * Replaced from a string resource in the same way as configTouristSaveSwitch, so this "0" does
     * not survive construction either.
     */
    @SerializedName("config_account_revoke_switch")
    private String configAccountRevokeSwitch = "0";

    /**
     * Public and kept as a string; getRealBindInfoShowCount turns it into an int, with -1 meaning
     * absent or unparseable.
     */
    @SerializedName("config_bind_info_show_interval")
    public String configBindInfoShowInterval;

    @SerializedName("config_enable_twitter_share")
    private String configEnableTwitterShare = "1";
    @SerializedName("config_enable_twitter_web_share")
    private String configEnableTwitterWebShare = "1";
    @SerializedName("config_enable_twitter_client_share")
    private String configEnableTwitterClientShare = "1";

    /**
     * Starts as an empty string rather than null, so SDKConfigTask passes "" to AiHelp when the
     * key is missing.
     */
    @SerializedName("current_region_code")
    private String currentRegionCode = "";

    /**
     * Gets no seed, so it stays null unless the JSON or the setter supplies it.
     */
    @SerializedName("config_default_country")
    private CountryCode configDefaultCountry;
    /**
     * Seeded in the constructor and refilled lazily in getConfigEmailList whenever it becomes
     * null.
     */
    @SerializedName("config_email_list")
    private List<String> configEmailList;

    @SerializedName("config_login_switch")
    private String configLoginSwitch = "1";
    @SerializedName("config_cache_login_switch")
    private String configCacheLoginSwitch = "1";
    /**
     * Off by default, unlike the general and cached login switches above, which default to "1".
     */
    @SerializedName("config_tourist_login_switch")
    private String configTouristLoginSwitch = "0";
    @SerializedName("config_enable_google_login")
    private String configEnableGoogleLogin = "1";
    @SerializedName("config_enable_apple_login")
    private String configEnableAppleLogin = "0";

    @SerializedName("config_pay_android_https_switch")
    private String configPayAndroidHttpsSwitch = "1";
    /**
     * Defaults to "1", but its getter returns the string instead of a boolean.
     */
    @SerializedName("config_pay_ios_https_switch")
    private String configPayIosHttpsSwitch = "1";


    /**
     * A primitive int, so it reads as 0 when the key is missing.
     */
    @SerializedName("crule_ver")
    private int configCrulesVersion;
    @SerializedName("crule")
    private String configCrules;

    /**
     * Has no default, so getConfigEnablePaymentVerification is false unless the JSON sends "1".
     * SDKConfigTask needs it true before it runs the license pre-check.
     */
    @SerializedName("config_payment_verification_google")
    private String configPaymentVerificationGoogle;

    /**
     * Defaults to "1", and isConfigSmsLoginSwitchOpen also treats null as open.
     */
    @SerializedName("config_sms_login_switch")
    private String configSmsLoginSwitch = "1";
    @SerializedName("config_enable_facebook_login")
    private String configEnableFacebookLogin = "0";
    @SerializedName("config_enable_twitter_login")
    private String configEnableTwitterLogin = "0";

    /**
     * Defaults to "1", and isConfigEnableSmsBindOpen also treats null as open.
     */
    @SerializedName("config_enable_sms_bind")
    private String configEnableSmsBind = "1";
    @SerializedName("config_enable_facebook_bind")
    private String configEnableFacebookBind = "0";
    @SerializedName("config_enable_twitter_bind")
    private String configEnableTwitterBind = "0";

    @SerializedName("config_enable_message_view")
    private String configEnableMessageView = "0";


    /**
     * Gson builds the config of /gapi/client/config and of the cache through this, so keys the
     * JSON leaves out keep the field defaults and the seeds below.
     */
    public SDKConfig() {
        // The application context must be reachable through GameModel at parse time, because the
        // seeding constructor reads resources and the default email list through it.
        this(GameModel.getApplicationContext());
    }

    /**
     * Field initializers have already run when this body starts. The two switch assignments here
     * therefore replace their "0" defaults with the resource strings
     * "game_sdk_visitor_cache_enable" and "game_sdk_account_revoke_enable".
     */
    public SDKConfig(Context context) {
        configEmailList = LanguageUtils.getDefaultEmailList(context);
        configUserAgreementUrl = Host.defaultUserAgreementUrl;
        configUserPrivacyUrl = Host.defaultUserPrivacyUrl;
        configTouristSaveSwitch = ResourceUtil.getString(context, "game_sdk_visitor_cache_enable");
        configAccountRevokeSwitch = ResourceUtil.getString(context, "game_sdk_account_revoke_enable");
    }

    /**
     * Only the exact string "1" counts as true; "0", "true", "" and null all give false.
     */
    public boolean getConfigHttps() {
        return "1".equals(configHttps);
    }

    public void setConfigHttps(String configHttps) {
        this.configHttps = configHttps;
    }

    public String getConfigIosHttps() {
        return configIosHttps;
    }

    public void setConfigIosHttps(String configIosHttps) {
        this.configIosHttps = configIosHttps;
    }

    public String getHttpList() {
        return httpList;
    }

    public void setHttpList(String httpList) {
        this.httpList = httpList;
    }

    public String getHttpsList() {
        return httpsList;
    }

    public void setHttpsList(String httpsList) {
        this.httpsList = httpsList;
    }

    public String getConfigGameinfocHttpUrl() {
        return configGameinfocHttpUrl;
    }

    public void setConfigGameinfocHttpUrl(String configGameinfocHttpUrl) {
        this.configGameinfocHttpUrl = configGameinfocHttpUrl;
    }

    public String getConfigGameinfocHttpsUrl() {
        return configGameinfocHttpsUrl;
    }

    public void setConfigGameinfocHttpsUrl(String configGameinfocHttpsUrl) {
        this.configGameinfocHttpsUrl = configGameinfocHttpsUrl;
    }

    public String getConfigGameinfocIosHttps() {
        return configGameinfocIosHttps;
    }

    public void setConfigGameinfocIosHttps(String configGameinfocIosHttps) {
        this.configGameinfocIosHttps = configGameinfocIosHttps;
    }

    public String getConfigLoginHttp() {
        return configLoginHttp;
    }

    public void setConfigLoginHttp(String configLoginHttp) {
        this.configLoginHttp = configLoginHttp;
    }

    public String getConfigLoginHttps() {
        return configLoginHttps;
    }

    public void setConfigLoginHttps(String configLoginHttps) {
        this.configLoginHttps = configLoginHttps;
    }

    public String getConfigLoginIosHttps() {
        return configLoginIosHttps;
    }

    public void setConfigLoginIosHttps(String configLoginIosHttps) {
        this.configLoginIosHttps = configLoginIosHttps;
    }

    /**
     * Same rule as getConfigHttps: the "1" default reads true, and any other sent value turns it
     * off.
     */
    public boolean getConfigLoginAndroidHttps() {
        return "1".equals(configLoginAndroidHttps);
    }

    public void setConfigLoginAndroidHttps(String configLoginAndroidHttps) {
        this.configLoginAndroidHttps = configLoginAndroidHttps;
    }

    public String getConfigRegisterHttp() {
        return configRegisterHttp;
    }

    public void setConfigRegisterHttp(String configRegisterHttp) {
        this.configRegisterHttp = configRegisterHttp;
    }

    public String getConfigRegisterHttps() {
        return configRegisterHttps;
    }

    public void setConfigRegisterHttps(String configRegisterHttps) {
        this.configRegisterHttps = configRegisterHttps;
    }

    public String getConfigRegisterIosHttps() {
        return configRegisterIosHttps;
    }

    public void setConfigRegisterIosHttps(String configRegisterIosHttps) {
        this.configRegisterIosHttps = configRegisterIosHttps;
    }

    /**
     * Returns the raw string, so a null sent in the JSON reaches callers as null.
     */
    public String getConfigRegisterAndroidHttps() {
        return configRegisterAndroidHttps;
    }

    public void setConfigRegisterAndroidHttps(String configRegisterAndroidHttps) {
        this.configRegisterAndroidHttps = configRegisterAndroidHttps;
    }

    public boolean getConfigPayReport() {
        return "1".equals(configPayReport);
    }

    public void setConfigPayReport(String configPayReport) {
        this.configPayReport = configPayReport;
    }

    public String getConfigCustomerServiceCenterUrl() {
        return configCustomerServiceCenterUrl;
    }

    public void setConfigCustomerServiceCenterUrl(String configCustomerServiceCenterUrl) {
        this.configCustomerServiceCenterUrl = configCustomerServiceCenterUrl;
    }

    public String getConfigUserAgreementUrl() {
        return configUserAgreementUrl;
    }

    public void setConfigUserAgreementUrl(String configUserAgreementUrl) {
        this.configUserAgreementUrl = configUserAgreementUrl;
    }

    public String getConfigUserPrivacyUrl() {
        return configUserPrivacyUrl;
    }

    public void setConfigUserPrivacyUrl(String configUserPrivacyUrl) {
        this.configUserPrivacyUrl = configUserPrivacyUrl;
    }

    /**
     * Reflects the resource value seeded in the constructor unless the JSON overrides it; the
     * resource must hold exactly "1" to be on.
     */
    public boolean getConfigTouristSaveSwitch() {
        return "1".equals(configTouristSaveSwitch);
    }

    public void setConfigTouristSaveSwitch(String configTouristSaveSwitch) {
        this.configTouristSaveSwitch = configTouristSaveSwitch;
    }

    public boolean getConfigAccountRevokeSwitch() {
        return "1".equals(configAccountRevokeSwitch);
    }

    public void setConfigAccountRevokeSwitch(String configAccountRevokeSwitch) {
        this.configAccountRevokeSwitch = configAccountRevokeSwitch;
    }

    public String getConfigEnableTwitterShare() {
        return configEnableTwitterShare;
    }

    public void setConfigEnableTwitterShare(String configEnableTwitterShare) {
        this.configEnableTwitterShare = configEnableTwitterShare;
    }

    public String getConfigEnableTwitterWebShare() {
        return configEnableTwitterWebShare;
    }

    public void setConfigEnableTwitterWebShare(String configEnableTwitterWebShare) {
        this.configEnableTwitterWebShare = configEnableTwitterWebShare;
    }

    public String getConfigEnableTwitterClientShare() {
        return configEnableTwitterClientShare;
    }

    public void setConfigEnableTwitterClientShare(String configEnableTwitterClientShare) {
        this.configEnableTwitterClientShare = configEnableTwitterClientShare;
    }

    public CountryCode getConfigDefaultCountry() {
        return configDefaultCountry;
    }

    public void setConfigDefaultCountry(CountryCode configDefaultCountry) {
        this.configDefaultCountry = configDefaultCountry;
    }

    /**
     * Rebuilds the default list when the field is null, for example after setConfigEmailList(null)
     * or an explicit JSON null. The rebuilt list is stored back, so later calls return that same
     * list instead of rebuilding it.
     */
    public List<String> getConfigEmailList() {
        // Uses GameModel's application context, not a context passed in, so it works on instances
        // built by Gson.
        if (configEmailList == null) {
            configEmailList = LanguageUtils.getDefaultEmailList(GameModel.getApplicationContext());
        }
        return configEmailList;
    }

    public void setConfigEmailList(List<String> configEmailList) {
        this.configEmailList = configEmailList;
    }

    public boolean getConfigLoginSwitch() {
        return "1".equals(configLoginSwitch);
    }

    public void setConfigLoginSwitch(String configLoginSwitch) {
        this.configLoginSwitch = configLoginSwitch;
    }

    public boolean getConfigCacheLoginSwitch() {
        return "1".equals(configCacheLoginSwitch);
    }

    public void setConfigCacheLoginSwitch(String configCacheLoginSwitch) {
        this.configCacheLoginSwitch = configCacheLoginSwitch;
    }

    public boolean getConfigTouristLoginSwitch() {
        return "1".equals(configTouristLoginSwitch);
    }

    public void setConfigTouristLoginSwitch(String configTouristLoginSwitch) {
        this.configTouristLoginSwitch = configTouristLoginSwitch;
    }

    public boolean getConfigEnableGoogleLogin() {
        return "1".equals(configEnableGoogleLogin);
    }

    public void setConfigEnableGoogleLogin(String configEnableGoogleLogin) {
        this.configEnableGoogleLogin = configEnableGoogleLogin;
    }

    public boolean getConfigEnableAppleLogin() {
        return "1".equals(configEnableAppleLogin);
    }

    public void setConfigEnableAppleLogin(String configEnableAppleLogin) {
        this.configEnableAppleLogin = configEnableAppleLogin;
    }


    public boolean getConfigPayAndroidHttpsSwitch() {
        return "1".equals(configPayAndroidHttpsSwitch);
    }

    public void setConfigPayAndroidHttpsSwitch(String configPayAndroidHttpsSwitch) {
        this.configPayAndroidHttpsSwitch = configPayAndroidHttpsSwitch;
    }

    /**
     * Kept as a string, unlike getConfigPayAndroidHttpsSwitch, which converts to a boolean.
     */
    public String getConfigPayIosHttpsSwitch() {
        return configPayIosHttpsSwitch;
    }

    public void setConfigPayIosHttpsSwitch(String configPayIosHttpsSwitch) {
        this.configPayIosHttpsSwitch = configPayIosHttpsSwitch;
    }

    public String getConfigPayHttpUrl() {
        return configPayHttpUrl;
    }

    public void setConfigPayHttpUrl(String configPayHttpUrl) {
        this.configPayHttpUrl = configPayHttpUrl;
    }

    public String getConfigPayHttpsUrl() {
        return configPayHttpsUrl;
    }

    public void setConfigPayHttpsUrl(String configPayHttpsUrl) {
        this.configPayHttpsUrl = configPayHttpsUrl;
    }

    public boolean getConfigGameinfocAndroidHttpsSwitch() {
        return "1".equals(configGameinfocAndroidHttpsSwitch);
    }

    public void setConfigGameinfocAndroidHttpsSwitch(String configGameinfocAndroidHttpsSwitch) {
        this.configGameinfocAndroidHttpsSwitch = configGameinfocAndroidHttpsSwitch;
    }

    public String getConfigCommonApiUrl() {
        return configCommonApiUrl;
    }

    public void setConfigCommonApiUrl(String configCommonApiUrl) {
        this.configCommonApiUrl = configCommonApiUrl;
    }

    public String getConfigCrules() {
        return configCrules;
    }

    public void setConfigCrules(String configCrules) {
        this.configCrules = configCrules;
    }

    public int getConfigCrulesVersion() {
        return configCrulesVersion;
    }

    public void setConfigCrulesVersion(int configCrulesVersion) {
        this.configCrulesVersion = configCrulesVersion;
    }

    /**
     * Reads the Google payment verification key; it is false while the key is absent because that
     * field has no default.
     */
    public boolean getConfigEnablePaymentVerification() {
        return "1".equals(configPaymentVerificationGoogle);
    }

    /**
     * Returns a boxed Boolean that is true for null or "1". For example, null gives true and "0"
     * gives false.
     */
    public Boolean isConfigSmsLoginSwitchOpen() {
        return configSmsLoginSwitch == null || "1".equals(configSmsLoginSwitch);
    }

    /**
     * Requires exactly "1"; unlike the SMS checks, a null value counts as closed.
     */
    public Boolean isConfigEnableFacebookLoginOpen() {
        return "1".equals(configEnableFacebookLogin);
    }

    public Boolean isConfigEnableTwitterLoginOpen() {
        return "1".equals(configEnableTwitterLogin);
    }

    /**
     * Same null-as-open rule as isConfigSmsLoginSwitchOpen.
     */
    public Boolean isConfigEnableSmsBindOpen() {
        return configEnableSmsBind == null || "1".equals(configEnableSmsBind);
    }

    public String getCurrentRegionCode() {
        return currentRegionCode;
    }

    public void setCurrentRegionCode(String currentRegionCode) {
        this.currentRegionCode = currentRegionCode;
    }

    public Boolean isConfigEnableFacebookBindOpen() {
        return "1".equals(configEnableFacebookBind);
    }

    public Boolean isConfigEnableTwitterBindOpen() {
        return "1".equals(configEnableTwitterBind);
    }

    public Boolean isConfigEnableUserMessageOpen() {
        return "1".equals(configEnableMessageView);
    }

    /**
     * Parses configBindInfoShowInterval and returns -1 for null, empty or unparseable text. For
     * example, "3" gives 3, "" gives -1 and "abc" gives -1. A sent "-1" also gives -1, which
     * callers cannot tell apart from a missing value.
     */
    public int getRealBindInfoShowCount() {
        if (TextUtils.isEmpty(configBindInfoShowInterval)) {
            return -1;
        }
        // Integer.parseInt does not trim whitespace, so " 3" throws and yields -1.
        try {
            return Integer.parseInt(configBindInfoShowInterval);
        } catch (Exception e) {
            return -1;
        }
    }
}
