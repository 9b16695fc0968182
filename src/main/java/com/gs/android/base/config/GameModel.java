/*
 * Process-wide static store of app, device and session values that init fills and the rest of the
 * SDK reads through static getters. init sets applicationContext first, because initOneSdkVersion
 * and the SDKConfig and CommonSdkConfig constructors read it. It then records the caller's
 * merchant, app and server ids and app key, and collects version, screen size, asset values,
 * device ids and device traits through helper classes. The public config objects are later
 * replaced by CommonSDKConfigTask and ABTestConfigTask when cached or server copies arrive. Role,
 * server name, ad id and similar values change through setters at any time.
 */
package com.gs.android.base.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.gs.android.base.bussnessUtils.KeyUtils;
import com.gs.android.base.platform.IPlatform;
import com.gs.android.base.platform.PlatformFactory;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.HwIdHelper;
import com.gs.android.base.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 实体对象
 */
public class GameModel {
    private static String merchantId;
    private static String appId;
    private static String serverId;
    private static String appKey;
    private static String appVer;
    private static String appVerCode;
    private static String dp;
    private static String channelId;
    private static String adExt;
    private static String udid;
    private static String installId;
    /**
     * These defaults hold until init or a setter replaces them; init always overwrites platform
     * with the name reported by getCurrentPlatform.
     */
    private static String platform = "google";
    private static String platformType = "3";
    private static String net = "";
    private static String operators = "";
    private static String model = "";
    private static String pfVer = "";
    private static String lang = "cn";
    private static String traceId = "";
    private static String isRoot;
    private static String sdkLogType = "1";
    private static String signData;
    private static String adid;
    private static String roleId;
    private static String roleName;
    private static String serverName;
    private static String brand = "";
    private static String timeZone = "";
    private static IPlatform currentPlatform;
    private static String key;
    private static String oneSdkVersion;

    /**
     * Non-null from class load, so readers get empty objects before any config arrives; sdkConfig
     * and commonSdkConfig stay null until init runs.
     */
    public static CountryListData countryListData = new CountryListData();

    public static SDKConfig sdkConfig;

    /**
     * init installs an empty instance here, and CommonSDKConfigTask later replaces it with the
     * cached or fetched config.
     */
    public static CommonSdkConfig commonSdkConfig;

    /**
     * ABTestConfigTask replaces this default with the cached or server A/B config.
     */
    public static LoginABConfigData loginABConfigData = new LoginABConfigData();

    private static Context applicationContext;

    /**
     * Creates the platform lazily, once, through PlatformFactory; synchronized so that concurrent
     * first calls share one instance.
     */
    public static synchronized IPlatform getCurrentPlatform() {
        if (currentPlatform == null) {
            currentPlatform = new PlatformFactory().getPlatForm();
        }
        return currentPlatform;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Reads ONE_SDK_VERSION from the app's manifest meta-data. If there is no meta-data bundle, or
     * applicationContext is still null, the exception is logged and oneSdkVersion stays null.
     */
    private static void initOneSdkVersion() {
        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            String applicationName = applicationContext.getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationName, PackageManager.GET_META_DATA);
            oneSdkVersion = applicationInfo.metaData.getString("ONE_SDK_VERSION");
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    public static String getOneSdkVersion() {
        return oneSdkVersion;
    }

    public static String getServerId() {
        return serverId;
    }

    public static String getMerchantId() {
        return merchantId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppVer() {
        return appVer;
    }

    public static String getAppVerCode() {
        return appVerCode;
    }

    public static String getDp() {
        return dp;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getAdExt() {
        return adExt;
    }

    public static String getUdid() {
        return udid;
    }

    public static String getServerName() {
        return serverName;
    }

    public static void setServerName(String serverName) {
        GameModel.serverName = serverName;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String roleId) {
        GameModel.roleId = roleId;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static void setRoleName(String roleName) {
        GameModel.roleName = roleName;
    }

    public static String getTimeZone() {
        return timeZone;
    }

    public static void setTimeZone(String timeZone) {
        GameModel.timeZone = timeZone;
    }

    /**
     * Returns the first line of the ext.txt asset, or "" if the asset is missing or empty.
     */
    private static String getAssetsExt(Context context) {
        return getAssets(context, "ext.txt");
    }

    /**
     * versionCode is stored as decimal text, so 42 becomes "42". If the package lookup fails, both
     * fields keep their earlier values.
     */
    private static void getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVer = info.versionName;
            appVerCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only the first line of the asset. A missing asset or a read error yields "", and
     * once the reader is opened it is closed in the finally block.
     */
    private static String getAssets(Context context, String name) {
        InputStreamReader inputReader;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(name));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            try {
                line = bufReader.readLine();
                return line != null ? line : "";
            } catch (Exception e) {
                return "";
            } finally {
                inputReader.close();
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    public static String getAdid() {
        return adid;
    }


    public static void setAdid(String adid) {
        GameModel.adid = adid;
    }

    /**
     * Joins the raw pixel width and height with "*", so a 1080 by 2340 display gives "1080*2340";
     * a null activity or any other failure gives "".
     */
    private static String getDp(Activity context) {
        String dp = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            dp = screenWidth + "*" + screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dp;
    }

    /**
     * 获取设备支持的CPU架构 列如 arm64-v8a,armeabi-v7a,armeabi
     *
     * @return 设备支持的CPU架构字符串
     */
    private static String getSupportedAbis() {
        // From API 21 the list is Build.SUPPORTED_ABIS, and before that it is CPU_ABI and
        // CPU_ABI2. Empty and "unknown" entries are dropped and the rest are comma-joined, so
        // {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a".
        try {
            String[] abis;
            if (Build.VERSION.SDK_INT >= 21) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            StringBuilder sb = new StringBuilder();
            for (String abi : abis) {
                if (!TextUtils.isEmpty(abi) && !TextUtils.equals(abi, "unknown")) {
                    sb.append(abi).append(',');
                }
            }
            // Removes the trailing comma. If nothing was appended the builder is empty, this call
            // throws, and the catch returns "unknown".
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }


    public static String getKey() {
        return key;
    }

    public static void setKey(String key) {
        GameModel.key = key;
    }

    public static void setAppId(String appId) {
        GameModel.appId = appId;
    }

    public static void setServerId(String serverId) {
        GameModel.serverId = serverId;
    }

    public static void setMerchantId(String merchantId) {
        GameModel.merchantId = merchantId;
    }

    public static void setAppKey(String appKey) {
        GameModel.appKey = appKey;
    }

    public static void setAppVer(String appVer) {
        GameModel.appVer = appVer;
    }

    public static void setAppVerCode(String appVerCode) {
        GameModel.appVerCode = appVerCode;
    }

    public static void setDp(String dp) {
        GameModel.dp = dp;
    }

    public static void setChannelId(String channelId) {
        GameModel.channelId = channelId;
    }

    public static void setAdExt(String adExt) {
        GameModel.adExt = adExt;
    }

    public static void setUdid(String udid) {
        GameModel.udid = udid;
    }

    public static String getPlatform() {
        return platform;
    }

    public static void setPlatform(String platform) {
        GameModel.platform = platform;
    }

    public static String getPlatformType() {
        return platformType;
    }

    public static void setPlatformType(String platformType) {
        GameModel.platformType = platformType;
    }

    public static String getNet() {
        return net;
    }

    public static void setNet(String net) {
        GameModel.net = net;
    }

    public static String getOperators() {
        return operators;
    }

    public static void setOperators(String operators) {
        GameModel.operators = operators;
    }

    public static String getModel() {
        return model;
    }

    public static void setModel(String model) {
        GameModel.model = model;
    }

    public static String getPfVer() {
        return pfVer;
    }

    public static String getBrand() {
        return brand;
    }

    public static void setPfVer(String pfVer) {
        GameModel.pfVer = pfVer;
    }

    public static String getLang() {
        return lang;
    }

    public static void setLang(String lang) {
        GameModel.lang = lang;
    }

    public static String getTraceId() {
        return traceId;
    }

    public static void setTraceId(String traceId) {
        GameModel.traceId = traceId;
    }

    public static String getIsRoot() {
        return isRoot;
    }

    public static void setIsRoot(String isRoot) {
        GameModel.isRoot = isRoot;
    }

    public static String getSdkLogType() {
        return sdkLogType;
    }

    public static void setSdkLogType(String sdkLogType) {
        GameModel.sdkLogType = sdkLogType;
    }

    public static String getSignData() {
        return signData;
    }

    public static void setSignData(String signData) {
        GameModel.signData = signData;
    }

    /**
     * Returns the install id that init takes from HwIdHelper; there is no setter for it.
     */
    public static String getInsTallId() {
        return installId;
    }

    /**
     * Ignores the context and always returns "100", which init stores as channelId.
     */
    private static String getAssetsChannel(Context context) {
        //不检查渠道信息
        return "100";
    }

    public static LoginABConfigData getLoginABConfigData() {
        return loginABConfigData;
    }

    /**
     * Most getters return meaningful values only after this runs. Only the application context of
     * the context argument is kept, and the activity is used only for the screen size. Each call
     * overwrites every value it collects, including any config objects already installed.
     */
    public static void init(Context context, Activity activity, String merchantId, String appId, String serverId, String appKey) {
        // Must come first, because initOneSdkVersion and the two config constructors below read
        // applicationContext.
        applicationContext = context.getApplicationContext();
        initOneSdkVersion();
        sdkConfig = new SDKConfig(applicationContext);
        // Replaces any existing config with an empty one whose getters return -1, until
        // CommonSDKConfigTask installs a cached or fetched copy.
        commonSdkConfig = new CommonSdkConfig(applicationContext);

        GameModel.merchantId = merchantId;
        GameModel.appId = appId;
        GameModel.serverId = serverId;
        GameModel.appKey = appKey;

        // Fills appVer and appVerCode.
        getAppVersion(context);

        dp = getDp(activity);
        channelId = getAssetsChannel(context);
        adExt = getAssetsExt(context);
        udid = HwIdHelper.getUdid(context);
        installId = HwIdHelper.getInstallId();
        key = KeyUtils.getsInstance(context).getKey();
        isRoot = CommonUtils.isRoot();
        pfVer = CommonUtils.getPfVer(context);
        brand = CommonUtils.getBrand(context);
        model = CommonUtils.getModel(context);
        operators = CommonUtils.getOperator(context);
        net = CommonUtils.getNetWork(context);
        // Replaces the "google" default with the name the lazily created platform reports.
        setPlatform(getCurrentPlatform().getPlatformName());
        timeZone = CommonUtils.getTimeZone();

    }
}
