/*
 * Bridges the SDK to the Track analytics library and the Skynet monitoring library through static
 * methods only. initTrack registers a delegate that Track queries for URLs, IDs and device fields,
 * each read live from GameModel, UserModel or Host. initSkynet builds Skynet with a crash plugin
 * and a network trace plugin, guarded by the static isApmInit flag. The remaining methods build
 * string maps for login, registration, guest upgrade, share, pay, contract and mail outcomes and
 * hand them to the no-argument Track.getInstance() as click, page view or custom events.
 */
package com.gs.android.base.trackdata;

import android.app.Application;
import android.os.Build;

import com.base.apm.Skynet;
import com.base.apm.jcrash.JCrashPlugin;
import com.base.apm.network.NetworkPlugin;
import com.base.apm.network.NetworkTraceConfig;
import com.base.apm.plugin.Plugin;
import com.base.trackingdata.Track;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class TrackDataApi {
    private static final String TAG = "TrackDataApi";
    /**
     * Set on the first initSkynet call and never cleared, so later calls skip building and only
     * restart plugins.
     */
    private static boolean isApmInit = false;

    /**
     * The Application is passed both to Track.getInstance and to init; the anonymous delegate
     * stores no values itself, so every getter reflects GameModel, UserModel and Host at the
     * moment Track calls it.
     */
    public static void initTrack(final Application context){
        Track.getInstance(context).init(context, new TrackBaseInfoDelegate() {
            @Override
            public String getConfigUrl() {
                return Host.trackApmConfigHost;
            }

            @Override
            public String getReportUrl() {
                return Host.trackApmReportHost;
            }

            @Override
            public String getProductId() {
                return GameModel.getCurrentPlatform().getApmProductId();
            }

            @Override
            public String getGameId() {
                return GameModel.getAppId();
            }

            @Override
            public String getServerId() {
                return GameModel.getServerId();
            }

            @Override
            public String getChannelId() {
                return GameModel.getChannelId();
            }

            @Override
            public String getMerchantId() {
                return GameModel.getMerchantId();
            }

            @Override
            public String getLogAppId() {
                return GameModel.getCurrentPlatform().getApmLogAppId();
            }

            @Override
            public String getLogTopicId() {
                return GameModel.getCurrentPlatform().getApmLogTopicId();
            }

            @Override
            public String getUdid() {
                return GameModel.getUdid();
            }

            @Override
            public String getModel() {
                return GameModel.getModel();
            }

            @Override
            public String getBrand() {
                return Build.BRAND;
            }

            @Override
            public String getOSVersion() {
                return GameModel.getPfVer();
            }

            @Override
            public String getUid() {
                // When UserModel holds no user, the UID is reported as an empty string rather than
                // null.
                User user = UserModel.getInstance().getUser();
                if (user != null){
                    return user.getUid();
                }
                return "";
            }

            @Override
            public String getAdid() {
                return GameModel.getAdid();
            }

            @Override
            public String getOneSdkVersion() {
                return GameModel.getOneSdkVersion();
            }

            @Override
            public boolean enableReport() {
                // Reporting is unconditionally on; nothing here can disable it.
                return true;
            }

            // The three identifiers from here on are always empty, and the SDK type and version
            // are fixed strings rather than read from GameModel.
            @Override
            public String getBdid() {
                return "";
            }

            @Override
            public String getBuvid() {
                return "";
            }

            @Override
            public String getGameOpenId() {
                return "";
            }

            @Override
            public String getSdkType(){
                return "global_8877";
            }

            @Override
            public String getSdkVer(){
                return "3.16.0";
            }
        });
        // These static Track settings are applied after init returns, on every initTrack call.
        Track.isSample = false;
        Track.resetSwitchState(true, true, false);
        Track.resetDeviceState(true, true, false);
    }

    public static void initSkynet(Application application){
        // Repeat call: Skynet already exists, so its plugins are only checked and started again.
        if (isApmInit) {
            HashSet<Plugin> plugins = Skynet.with().getPlugins();
            // Only the first plugin the HashSet iterator yields is checked; a null set or a
            // stopped plugin triggers startAllPlugins for all of them.
            if (plugins == null || plugins.iterator().next().isPluginStarted() == false) {
                Skynet.with().startAllPlugins();
            }
            return;
        }
        isApmInit = true;
        Skynet.Builder builder= new Skynet.Builder(application);
        builder.isDebug(false);
        // add plugin
        builder.plugin(new JCrashPlugin());
        // Network tracing records both successful and failed requests, with an aggregation count
        // of 10 handed to the plugin config.
        NetworkTraceConfig.Builder builder1= new NetworkTraceConfig.Builder();
        builder1.traceNetSuccessEnable(true);
        builder1.traceNetFailEnable(true);
        builder1.setAggregationNum(10);
        builder.plugin(new NetworkPlugin(builder1.build()));
        // Both plugins and the patch listener must be on the builder before build() and
        // Skynet.init, and plugins are started only after init.
        builder.patchListener(new DefaultSkynetPluginListener(application));
        Skynet.init(builder.build());

        // start plugin
        Skynet.with().startAllPlugins();
    }

    /**
     * Every report wrapper passes true first and "2" fifth; all but internalTrackEvent pass an
     * empty fourth argument, so they differ only in Track method, page, event and params.
     */
    public static void clickEvent(String pageName,String eventID){
        LogUtils.d(TAG,"clickEvent pageName："+pageName+" eventID："+eventID);
        Track.getInstance().reportClickEvent(true,pageName,eventID,"","2",null);
    }

    /**
     * Copies eventValues into a String-valued map through String.valueOf: {"count": 3, "vip":
     * null} becomes {"count": "3", "vip": "null"}. A null eventValues reports an empty map, not
     * null.
     */
    public static void internalTrackEvent(String eventKey, String pageName, String moduleName, Map<String, Object> eventValues){
        HashMap<String, String> params = new HashMap<>();
        try {
            if (eventValues != null){
                for(Map.Entry<String,Object> entry: eventValues.entrySet()) {
                    String mapKey = entry.getKey();
                    String mapValue = String.valueOf(entry.getValue());
                    params.put(mapKey,mapValue);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Here eventKey is the event id and moduleName fills the fourth argument instead of an
        // empty string.
        Track.getInstance().reportPageViewEvent(true,pageName,eventKey,moduleName,"2",params);
    }

    public static void clickEvent(String pageName,String eventID,Map<String,String> params){
        // A null params map logs as an empty string and is passed to Track as null.
        String paramsStr = "";
        if (params != null) {
            paramsStr = params.toString();
        }
        LogUtils.d(TAG, "clickEvent pageName：" + pageName + " eventID：" + eventID + "params " + paramsStr);
        Track.getInstance().reportClickEvent(true,pageName,eventID,"","2",params);
    }

    public static void pageViewEvent(String pageName,String eventID){
        LogUtils.d(TAG,"pageViewEvent pageName："+pageName+" eventID："+eventID);
        Track.getInstance().reportPageViewEvent(true,pageName,eventID,"","2",null);
    }

    public static void pageViewEvent(String pageName,String eventID,Map<String,String> params){
        String paramsStr = "";
        if (params != null) {
            paramsStr = params.toString();
        }

        LogUtils.d(TAG, "pageViewEvent pageName：" + pageName + " eventID：" + eventID + "params " + paramsStr);
        Track.getInstance().reportPageViewEvent(true,pageName,eventID,"","2",params);
    }

    public static void customEvent(String pageName,String eventID){
        Track.getInstance().reportCustomEvent(true, pageName, eventID, "", "2", null);
    }

    public static void customEvent(String pageName,String eventID, Map<String,String> params){
        Track.getInstance().reportCustomEvent(true, pageName, eventID, "", "2", params);
    }

    /**
     * Shorthand that records the login as not coming from a cached session.
     */
    public static void loginResult(String type, boolean result, int code, String message){
        loginResult(type, false, result, code, message);
    }

    public static void registerResult(boolean result, int code, String message){
        Map<String,String>params = new HashMap<>();
        // Booleans are encoded as "1" for true and "2" for false in every outcome map here, e.g. a
        // failed register with code 500 yields result=2, code=500.
        params.put("result", (result?"1":"2"));
        params.put("code", String.valueOf(code));
        params.put("message", message);
        pageViewEvent("register", "register_result", params);
    }

    public static void loginResult(String type, boolean isCacheLogin, boolean result, int code, String message){
        LogUtils.d(TAG,"loginResult type："+type+"isSuccess："+result+ " code "+ code + " message " +message);
        Map<String,String>params = new HashMap<>();
        params.put("type", type);
        params.put("result", (result?"1":"2"));
        params.put("code", String.valueOf(code));
        params.put("message", message);
        params.put("is_cache_login", (isCacheLogin?"1":"2"));
        pageViewEvent("login", "login_result", params);
    }

    public static void chooseAccountType(String accountType){
        LogUtils.d(TAG,"chooseAccountType accountType："+accountType);
        Map<String,String>params = new HashMap<>();
        params.put("type", accountType);
        // Recorded as a click on the login page, while the login outcome itself is a page view.
        clickEvent("login", "choose_account_type", params);
    }

    public static void guestUpgrade(String type){
        Map<String,String>params = new HashMap<>();
        params.put("type", type);
        pageViewEvent("guest", "guest_upgrade", params);
    }


    public static void guestUpgradeResult(String type, boolean result, int code, String message){
        Map<String,String>params = new HashMap<>();
        params.put("type", type);
        params.put("result", (result?"1":"2"));
        params.put("code", String.valueOf(code));
        params.put("message", message);
        pageViewEvent("guest", "guest_upgrade_result", params);
    }

    /**
     * result is passed through as a number string, not mapped to "1"/"2", so the caller decides
     * its meaning.
     */
    public static void shareResult(String type, int result, String message){
        Map<String,String>params = new HashMap<>();
        params.put("type", type);
        params.put("result", String.valueOf(result));
        params.put("message", message);
        pageViewEvent("share", "share_result", params);
    }

    /**
     * Writes "type" into the caller's map when one is given, so that map must be mutable and any
     * existing "type" entry is overwritten; a null map is replaced by a new one.
     */
    public static void payLog(String type, Map<String,String>params){
        if (params == null){
            params = new HashMap<>();
        }
        params.put("type", type);
        pageViewEvent("pay", "pay_infor", params);
    }

    public static void payResult(String type, boolean result, int code, String message){
        Map<String,String>params = new HashMap<>();
        params.put("type", type);
        params.put("result", (result?"1":"2"));
        params.put("code", String.valueOf(code));
        params.put("message", message);
        pageViewEvent("pay", "pay_result", params);
    }

    /**
     * The caller picks page and event names; only result, code and message are added, with no
     * type.
     */
    public static void contractConfigResult(String pageName, String eventId, boolean result, int code, String message){
        Map<String,String>params = new HashMap<>();
        params.put("result", (result?"1":"2"));
        params.put("code", String.valueOf(code));
        params.put("message", message);
        pageViewEvent(pageName, eventId, params);
    }

    /**
     * Same pattern, but records type and code with no result or message.
     */
    public static void contractResult(String pageName, String eventId, String type, int code){
        Map<String,String>params = new HashMap<>();
        params.put("type", type);
        params.put("code", String.valueOf(code));
        pageViewEvent(pageName, eventId, params);
    }

    /**
     * Fixed failure record on the mail_service page: result 2, code 30000, message "data_error";
     * emailVerifyDowngrade differs only in its event id.
     */
    public static void sendEmailDowngrade(){
        Map<String,String>params = new HashMap<>();
        params.put("result", String.valueOf(2));
        params.put("code", String.valueOf(30000));
        params.put("message", "data_error");
        pageViewEvent("mail_service", "send_result", params);
    }

    public static void emailVerifyDowngrade(){
        Map<String,String>params = new HashMap<>();
        params.put("result", String.valueOf(2));
        params.put("code", String.valueOf(30000));
        params.put("message", "data_error");
        pageViewEvent("mail_service", "verify_result", params);
    }
}
