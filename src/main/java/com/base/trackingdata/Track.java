/*
 * Collects analytics events into TrackModel records and passes them to TrackActions, or stores
 * them in a static list until setup finishes. All state is static, so the singleton from
 * getInstance is only an entry point. init(Application, delegate) reads ids and URLs from the
 * delegate and calls the full init, which fills the static fields, loads the persisted config,
 * sends the stored events and sets isInit. The report methods go through the toTrack overloads,
 * which add start/end or url/title extras and call formatData. init(Application, reportUrl) may
 * run first, so that the full init skips setup already done.
 */
package com.base.trackingdata;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.api.TrackApi;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.config.TrackConfigHelper;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.constants.LogLevel;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.constants.TrackType;
import com.base.trackingdata.dispather.BaseAPI;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageLooper;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;
import com.base.trackingdata.storage.presistent.config.PersistentLoader;
import com.base.trackingdata.utils.NetworkUtils;
import com.base.trackingdata.utils.TestPrintCallback;
import com.base.trackingdata.utils.TrackId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Track单例
 */
public class Track implements BaseAPI {
    public static String WHITE_EVENT_ID = "";
    /**
     * Set by init(Application, delegate); setWhiteList reads the device udid from it.
     */
    public static TrackBaseInfoDelegate mDelegate;
    /**
     * Filled by the full init, where each null or empty argument becomes "" rather than null.
     */
    public static String appId, channelId, proid, merchatId, sdkType, sdkVer, serverId;
    public static String trackConfigUrl, reportUrl;
    /**
     * 日志等级开关
     */
    public static boolean logLevelDispensable = true, logLevelNormal = true,
            logLevelImportant = true,
            logLevelFull = true, logWhiteList = false;
    /**
     * 硬件设备信息上报开关
     */
    public static boolean reportDeviceInfo = true, reportCustomDeviceInfo = true,
            reportDeviceInfoOnlyInit = true;
    //加密还是未加密
    public static boolean isEncrypt = false;
    //是否远程发送服务开关
    public static boolean isOpenRemote = false;
    //openId 和trackId
    public static String open_id = "0", track_id = "";
    /**
     * Replaced by both trackLogin overloads; getTrackConfig sends it to TrackApi.getConfig instead
     * of taking it as a parameter.
     */
    public static String user_id = "0";
    //初始化完成前缓存的埋点数据
    private static List<TrackModel> cacheTrack = new ArrayList<>();
    /**
     * Read once, at the end of a full init; it is not refreshed afterwards.
     */
    public static String networkType = "";
    /**
     * Set by the first constructor call only if still zero; product events store now minus this
     * value, in milliseconds, under "time".
     */
    public static long start_time = 0;
    public static boolean isSample = true;
    public static TestPrintCallback mPrintCallback;
    /**
     * Maps a page name to the millisecond time of its last "<page>.start…" product event;
     * reportProductEvent uses it to work out "stage_time".
     */
    public static HashMap<String, Long> stage_times = new HashMap<>();
    /**
     * 产生时的时间
     */
    private static String appStartTime = "";
    /**
     * Blocks a second full init, and decides whether toTrack dispatches an event or adds it to
     * cacheTrack.
     */
    private static boolean isInit = false;
    /**
     * SDK启动开关(如果是false，那么就不能采集和发送数据)
     */
    private static boolean isOpenLocal = true;
    /**
     * Replaced by formatCommonDeviceInfo; each model from formatData keeps a reference to
     * whichever map is current when it is built.
     */
    private static Map<String, String> commonSystemDevice;
    private static Application mContext;
    private static Class<?> trackClazz;
    /**
     * The single instance, built lazily by either getInstance overload.
     */
    private static Track track;
    /**
     * Starts as an empty TrackConfig from the constructor, then is replaced by the persisted
     * config during init or by a fetched remote config.
     */
    private static TrackConfig trackConfig;
    /**
     * Taken from TrackActions.getInstance in the constructor; the report methods pass it on to
     * toTrack as a parameter.
     */
    private static TrackActions trackActions;
    /**
     * Wraps the persisted "TRACK_CONFIG" entry, whose get() returns the stored JSON string.
     */
    private static RemoteSDKConfig remoteSDKConfig;
    private Object object;
    /**
     * Set by init(Application, reportUrl) so the full init does not rebuild the HTTP client,
     * loader, config and device map.
     */
    private boolean contentProviderInitFlag;

    /**
     * Runs once, because both getInstance overloads construct only while track is null.
     */
    private Track() {

        // A start_time that is already non-zero is kept, so elapsed times are measured from that
        // earlier moment.
        if (start_time == 0L) {
            start_time = System.currentTimeMillis();
        }

        TrackId.buildTrackId();

        EventMessageLooper.getInstance().startLooper();

        trackConfig = new TrackConfig();
        trackActions = TrackActions.getInstance();
    }

    /**
     * 初始化操作
     */
    public void init(Application application, TrackBaseInfoDelegate delegate) {

        // Returns with isInit still false, so events reported later keep going into cacheTrack.
        if (application == null || delegate == null) {
            return;
        }
        this.mContext = application;
        this.mDelegate = delegate;
        // The delegate gives no encryption flag, so the current static isEncrypt is passed
        // through. Its buvid goes in as userId, game id as appId and udid as open_id.
        init(delegate.enableReport(),
                application,
                delegate.getConfigUrl(),
                delegate.getReportUrl(),
                delegate.getProductId(),
                delegate.getBuvid(),
                delegate.getGameId(),
                delegate.getUdid(),
                delegate.getServerId(),
                delegate.getChannelId(),
                delegate.getMerchantId(),
                delegate.getSdkType(),
                delegate.getSdkVer(),
                isEncrypt,
                delegate.getLogAppId(),
                delegate.getLogTopicId());
    }

    /**
     * Fills the log app id and topic id with the current TrackConstants values, so the full init
     * writes them back unchanged apart from the topic suffix.
     */
    private void init(boolean isOpen,
                      Application application,
                      String trackConfigUrl,
                      String reportUrl,
                      String proid,
                      String userId,
                      String appId,
                      String open_id,
                      String serverId,
                      String channelId,
                      String merchatId,
                      String sdkType,
                      String sdkVer,
                      boolean isEncrypt) {

        init(isOpen, application, trackConfigUrl, reportUrl, proid, userId, appId, open_id, serverId, channelId, merchatId, sdkType, sdkVer,
                isEncrypt, TrackConstants.APPID, TrackConstants.TOPICID);
    }

    /**
     * @param application
     * @param reportUrl 上报地址
     */
    public void init(Application application, String reportUrl) {
        // Partial setup. It loads the persisted config, sets the context, device map and HTTP
        // client, and forces isOpenLocal on. It leaves isInit false, so events are still stored
        // until the full init runs.
        this.mContext = application;
        PersistentLoader.initLoader(application);
        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
        // The persisted entry holds a JSON string, and TrackConfigHelper turns it into the config
        // that is in use.
        setTrackConfig(TrackConfigHelper.toJsonConfig((String) remoteSDKConfig.get()));
        GlobeContext.setGlobeContext(application);
        formatCommonDeviceInfo();
        HttpClientUtils.getInstance().init();
        this.isOpenLocal = true;
        this.reportUrl = TextUtils.isEmpty(reportUrl) ? "" : reportUrl;
        this.contentProviderInitFlag = true;
    }

    /**
     * 初始化操作
     *
     * @param isOpenLocal
     * @param application
     * @param trackConfigUrl
     * @param proid
     * @param open_id
     * @param appId
     * @param serverId
     * @param channelId
     * @param isEncrypt
     */
    private void init(boolean isOpenLocal, Application application,
                      String trackConfigUrl,
                      String reportUrl,
                      String proid,
                      String userId,
                      String appId,
                      String open_id,
                      String serverId,
                      String channelId, String merchatId,
                      String sdkType, String sdkVer, boolean isEncrypt,
                      String APPID, String TOPICID) {

        // Both guards return before any field changes; after one successful run, every later call
        // does nothing.
        if (application == null) {
            return;
        }

        if (isInit) {
            return;
        }

        this.mContext = application;
        // Each value is stored as "" when null or empty, so later string use never meets null from
        // these fields.
        this.appId = TextUtils.isEmpty(appId) ? "" : appId;
        this.serverId = TextUtils.isEmpty(serverId) ? "" : serverId;
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.merchatId = TextUtils.isEmpty(merchatId) ? "" : merchatId;
        this.sdkType = TextUtils.isEmpty(sdkType) ? "" : sdkType;
        this.sdkVer = TextUtils.isEmpty(sdkVer) ? "" : sdkVer;
        this.proid = TextUtils.isEmpty(proid) ? "" : proid;
        this.trackConfigUrl = TextUtils.isEmpty(trackConfigUrl) ? "" : trackConfigUrl;
        this.reportUrl = TextUtils.isEmpty(reportUrl) ? "" : reportUrl;
        TrackConstants.APPID = APPID;
        // The project id becomes a suffix: TOPICID "t" with proid "p1" gives "t-p1", and an empty
        // proid leaves "t".
        TrackConstants.TOPICID = TOPICID + (TextUtils.isEmpty(proid) ? "" : ("-" + proid));
        this.isEncrypt = isEncrypt;
        this.isOpenLocal = isOpenLocal;

        // When disabled, it returns before the flush and before isInit is set, so events keep
        // collecting in cacheTrack and a later init call can run the full setup again.
        if (!isOpenLocal) return;

        // Skipped when init(Application, reportUrl) already did the same setup, so the work is not
        // repeated.
        if (!contentProviderInitFlag) {
            HttpClientUtils.getInstance().init();
            PersistentLoader.initLoader(application);
            remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
            setTrackConfig(TrackConfigHelper.toJsonConfig((String) remoteSDKConfig.get()));
            GlobeContext.setGlobeContext(application);
            formatCommonDeviceInfo();
        }

        // Runs while isInit is still false, so the stored events reach trackActions in the order
        // they were reported.
        reportCacheTrack();

        networkType = NetworkUtils.getNetworkType(application);

        // From here on, toTrack dispatches directly instead of storing.
        isInit = true;
    }

    /**
     * 重置switch
     *
     * @param isOpenLocal
     * @param isOpenRemote
     * @param isEncrypt
     */
    public static void resetSwitchState(boolean isOpenLocal, boolean isOpenRemote, boolean isEncrypt) {
        // Updates the three static switches. Turning remote on also posts EventMessage(2), the
        // same message reportLocal posts, and any exception from the queue is ignored.
        Track.isOpenLocal = isOpenLocal;
        Track.isOpenRemote = isOpenRemote;
        Track.isEncrypt = isEncrypt;
        if (isOpenRemote) {
            try {
                EventMessageQueue.getInstance().put(new EventMessage(2));
            } catch (Exception e) {
            }
        }
    }

    public static void reportLocal() {
        // Unlike resetSwitchState, this posts the message with no try block, so an exception from
        // put reaches the caller.
        isOpenRemote = true;
        EventMessageQueue.getInstance().put(new EventMessage(2));
    }

    /**
     * 重置设备信息开关
     *
     * @param reportDeviceInfo           基础设备信息
     * @param reportCustomDeviceInfo     自定义设备信息
     * @param reportDeviceInfoOnlyInit   基础设备信息
     */
    public static void resetDeviceState(boolean reportDeviceInfo,
                                        boolean reportCustomDeviceInfo,
                                        boolean reportDeviceInfoOnlyInit) {
        // Only stores the three flags; nothing in this class reads them.
        Track.reportDeviceInfo = reportDeviceInfo;
        Track.reportCustomDeviceInfo = reportCustomDeviceInfo;
        Track.reportDeviceInfoOnlyInit = reportDeviceInfoOnlyInit;
    }

    public void setTestPrintCallback(TestPrintCallback callback) {
        // Stored in the static mPrintCallback, so it applies to the whole class.
        this.mPrintCallback = callback;
    }

    /**
     * 刷新埋点信息
     */
    public void update() {
        // Does nothing while the local switch is off; otherwise installs a new device map for
        // events formatted afterwards.
        if (!isOpenLocal) return;
        formatCommonDeviceInfo();
    }

    /**
     * 封装前置埋点信息
     */
    private static void formatCommonDeviceInfo() {
        // Each call makes a new empty map, so models formatted earlier keep the previous map
        // object.
        Map<String, String> commonInfo = new HashMap<>();
        commonSystemDevice = commonInfo;
    }

    /**
     * 单例模式
     *
     * @return
     */
    public synchronized static Track getInstance() {
        if (track == null) {
            track = new Track();
        }
        return track;
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public synchronized static Track getInstance(Application context) {
        // The context is only used when this call creates the instance; if one already exists, the
        // argument is ignored.
        if (track == null) {

            GlobeContext.setGlobeContext(context);
            track = new Track();
            mContext = context;
        }
        return track;
    }

    /**
     * 获取远程埋点配置
     *
     * @param appId  元游戏id
     * @param url
     */
    private static void getTrackConfig(String url, String reportUrl, String pro_id, String open_id, String appId, String device, final RemoteSDKConfig remoteSDKConfig) {
        // Sends the time in milliseconds as a string. On success it reads "data" into a
        // TrackConfig, stores the result with TrackConfigHelper.updateLocalConfig, then makes it
        // the current config.
        long time = System.currentTimeMillis();
        String timesTamp = (time) + "";
        TrackApi.getConfig(url, reportUrl, pro_id, open_id, user_id, device, appId, timesTamp, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    try {
                        JSONObject rootJson = new JSONObject(json);
                        TrackConfig trackConfig = new TrackConfig();
                        // optString returns "" when "data" is missing, and new JSONObject("")
                        // throws; the catch below then keeps the previous config.
                        JSONObject dataJson = new JSONObject(rootJson.optString("data"));
                        // Each optString gives "" for a missing key, so that field is set to "".
                        trackConfig.setBatch_count(dataJson.optString("batchCount"));
                        trackConfig.setCache_threshold(dataJson.optString("cacheThreshold"));
                        trackConfig.setInterval(dataJson.optString("interval"));
                        trackConfig.setLocal_factor(dataJson.optString("localFactor"));
                        trackConfig.setLog_enable(dataJson.optString("logEnable"));
                        trackConfig.setLog_stale(dataJson.optString("logStale"));
                        trackConfig.setLocal_max_count(dataJson.optString("localMaxCount"));
                        trackConfig.setWifi_only(dataJson.optString("wifiOnly"));
                        trackConfig.setCache_threshold(dataJson.optString("cacheThreshold"));
                        trackConfig.setLog_level(dataJson.optString("logLevel"));
                        trackConfig.setMaxinterval(dataJson.optString("maxinterval"));
                        // Persisted before it is put in use, so the stored copy and the current
                        // config come from the same remote values.
                        TrackConfigHelper.updateLocalConfig
                                (TrackConfigHelper.getRemoteTrackConfig(trackConfig), remoteSDKConfig);
                        setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig));
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Only "0" clears the flag; any other value, including null, leaves it as it is, and this
     * setter never sets it back to true.
     */
    public void setLogLevelDispensable(String local_conf) {
        if (local_conf != null && local_conf.equals("0")) {
            logLevelDispensable = false;
        }
    }

    public void setLogLevelNormal(String local_conf) {
        if (local_conf != null && local_conf.equals("0")) {
            logLevelNormal = false;
        }
    }

    public void setLogLevelImportant(String local_conf) {
        if (local_conf != null && local_conf.equals("0")) {
            logLevelImportant = false;
        }
    }

    public void setLogLevelFull(String local_conf) {
        if (local_conf != null && local_conf.equals("0")) {
            logLevelFull = false;
        }
    }

    /**
     * mDelegate must already be set by init(Application, delegate). The check is a substring
     * match: a list "abc,def" with udid "def" sets the flag, and nothing here clears it again.
     */
    public void setWhiteList(String logWhiteList) {
        if (mDelegate.getUdid() == null || TextUtils.isEmpty(mDelegate.getUdid()) || logWhiteList == null) {
            return;
        }

        if (logWhiteList.contains(mDelegate.getUdid())) {
            this.logWhiteList = true;
        }
    }

    /**
     * @param eventId
     * @param extension
     */
    @Override
    @Deprecated
    public void reportEvent(String eventId, Map<String, String> extension) {
        // Builds a BaseBean directly and sends it, without formatData, the cache or the
        // isOpenLocal check. Extension entries become one JSON string, and any exception is
        // ignored.
        BaseBean bean = new BaseBean();
        bean.setEventId(eventId);
        try {
            if (extension != null) {
                JSONObject extensionJson = new JSONObject();
                for (Map.Entry<String, String> entry : extension.entrySet()) {
                    extensionJson.put(entry.getKey(), entry.getValue());
                }
                bean.setTrackDetail(extensionJson.toString());
            }
            ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(bean);
        } catch (Exception e) {
        }
    }

    /**
     * @param page_name 页面名称
     * @param eventId   事件ID
     * @param extension 事件扩展数组
     */
    @Override
    public void reportCustomEvent(String page_name, String eventName,
                                  String eventId,
                                  Map<String, String> extension, StringCallback callback) {
        // Uses mode 0 for the call below.
        reportCustomEvent(page_name, eventName, eventId, extension, 0, callback);
    }

    /**
     * @param page_name 页面名称
     * @param eventName 模块名称
     * @param eventId   事件ID
     * @param extension 事件扩展数组
     */
    @Override
    public void reportCustomEvent(String page_name, String eventName,
                                  String eventId, Map<String, String> extension,
                                  int mode,
                                  StringCallback callback) {

        // Forced, important-level CUSTOM record sent at once through ReportTrackInfo; it is never
        // stored before init and is not checked against isOpenLocal.
        TrackModel trackModel = formatData(true, page_name, eventName, eventId, LogLevel.important.getLevel(), extension, TrackType.CUSTOM.getType());
        ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(TrackActions.getInstance().formatBaseBean(trackModel), mode, callback);
    }

    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    @Override
    public void reportNetwork(Request request, String responseBody, String clientVer) {
    }

    @Override
    public void reportClickEvent(boolean isSpecial, String page_name, String eventId, String modelType, String logLevel, Map<String, String> extension) {
        // toTrack takes model_name before eventId, so modelType and eventId swap places here; the
        // other wrappers below do the same.
        toTrack(isSpecial, page_name, modelType, eventId, logLevel, extension, trackActions, TrackType.CLICK.getType());
    }

    @Override
    public void reportPageViewEvent(boolean isSpecial, String page_name, String eventId, String modelType, String logLevel, Map<String, String> extension) {
        toTrack(isSpecial, page_name, modelType, eventId, logLevel, extension, trackActions, TrackType.PV.getType());
    }

    @Override
    public void reportExposureEvent(boolean isSpecial, String page_name, String eventId,
                                    String modelType, String logLevel, Map<String, String> extension, long start_time, long end_time) {
        // The exposure start and end times become the "start" and "end" extension entries.
        toTrack(isSpecial, page_name, modelType, eventId, logLevel, extension, trackActions, TrackType.EXPOSURE.getType(), start_time, end_time);
    }

    @Override
    public void reportSystemEvent(boolean isSpecial, String page_name, String eventId, String modelType, String logLevel, Map<String, String> extension) {
        toTrack(isSpecial, page_name, modelType, eventId, logLevel, extension, trackActions, TrackType.SYSTEM.getType());
    }

    @Override
    public void reportClickH5Event(boolean isSpecial, String page_name, String eventId, String modelType, String logLevel, Map<String, String> extension) {
        toTrack(isSpecial, page_name, modelType, eventId, logLevel, extension, trackActions, TrackType.H5CLICK.getType());
    }

    @Override
    public void reportPageViewH5Event(boolean isSpecial, String page_name, String eventId, String modelType, String logLevel, String title, String pageUrl, Map<String, String> extension) {
        // The title and page URL go into both the extension and the model's own fields.
        toTrack(isSpecial, page_name, modelType, eventId, logLevel, extension, trackActions, TrackType.H5PV.getType(), title, pageUrl);
    }

    @Override
    public void reportCustomEvent(boolean isSpecial, String pageName, String eventId, String modelType, String logLevel, Map<String, String> extension) {
        // Events with an empty page name or event id are dropped without a record.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(eventId)) {
            return;
        }

        // Working on a copy means the caller's map never gets the "time" entry.
        Map<String, String> map = new HashMap<>();

        if (extension != null) {
            map.putAll(extension);
        }

        /** 统一event_id. 这些页面名称必须加api  */
        if ("hot_update".equals(pageName)
                || "hot_upgrade".equals(pageName)
                || pageName.startsWith("game_")) {
            if (!eventId.contains(".")) {
                eventId = pageName + "." + eventId + ".api";
            }
            map.put("time", String.valueOf(System.currentTimeMillis() - start_time));
            toTrack(isSpecial, pageName,
                    modelType, eventId, logLevel, map,
                    trackActions,
                    TrackType.PRODUCT.getType());
        } else {
            toTrack(isSpecial, pageName, modelType, eventId, logLevel, map, trackActions, TrackType.CUSTOM.getType());
        }
    }

    @Override
    public void reportProductEvent(String pageName, String eventId, Map<String, String> map) {

        // map2 is the caller's own map when it is non-null, so "time" and "stage_time" are written
        // into it.
        Map<String, String> map2 = map;

        if (map2 == null) {
            map2 = new HashMap<String, String>();
        }
        map2.put("time", String.valueOf(System.currentTimeMillis() - start_time));
        try {
            // Page "pay" with id "pay.start" stores now. A later "pay.done" then gets stage_time
            // equal to now minus that stored time. An exception in this block, such as a null
            // eventId, is ignored and the event is still sent.
            if (eventId.startsWith(pageName + ".start")) {
                stage_times.put(pageName, System.currentTimeMillis());
            }

            if (stage_times != null && stage_times.containsKey(pageName)) {
                map2.put("stage_time", String.valueOf((System.currentTimeMillis() - stage_times.get(pageName))));
            }
        } catch (Exception e) {
        }
        // Always forced, important-level and PRODUCT typed, with an empty model name.
        toTrack(true, pageName, "", eventId, LogLevel.important.getLevel(), map2, trackActions, TrackType.PRODUCT.getType());
    }

    @Override
    public void reportExposureH5Event(boolean isSpecial, String page_name, String eventId, String modelType, String logLevel, String title, String pageUrl, Map<String, String> extension, long start_time, long end_time) {
        toTrack(isSpecial, page_name, modelType, eventId, logLevel, extension, trackActions, TrackType.H5EXPOSURE.getType(), start_time, end_time, title, pageUrl);
    }

    @Override
    public void reportFlutterClickEvent(boolean isSpecial, String pageName, String eventId, String modelType, String logLevel, Map<String, String> extension) {
        // The Flutter wrappers differ only in track type; each one hands its arguments straight to
        // the plain toTrack.
        toTrack(isSpecial, pageName, modelType, eventId, logLevel, extension, trackActions, TrackType.FLUTTER_CLICK.getType());
    }

    @Override
    public void reportFlutterPvEvent(boolean isSpecial, String pageName, String eventId, String modelType, String logLevel, Map<String, String> extension) {
        toTrack(isSpecial, pageName, modelType, eventId, logLevel, extension, trackActions, TrackType.FLUTTER_PV.getType());
    }

    @Override
    public void reportFlutterExposureEvent(boolean isSpecial, String pageName, String eventId, String modelType, String logLevel, Map<String, String> extension, long start_time, long end_time) {
        toTrack(isSpecial, pageName, modelType, eventId, logLevel, extension, trackActions, TrackType.FLUTTER_EXPOSURE.getType(), start_time, end_time);
    }

    /**
     * Unlike reportCustomEvent, this one does no empty-id check, no id rewriting and no "time"
     * entry.
     */
    @Override
    public void reportFlutterCustomEvent(boolean isSpecial, String pageName, String eventId, String modelType, String logLevel, Map<String, String> extension) {
        toTrack(isSpecial, pageName, modelType, eventId, logLevel, extension, trackActions, TrackType.FLUTTER_CUSTOM.getType());

    }

    /**
     * Same path as reportSystemEvent, with the Flutter system track type.
     */
    @Override
    public void reportFlutterSystemEvent(boolean isSpecial, String pageName, String eventId, String modelType, String logLevel, Map<String, String> extension) {
        toTrack(isSpecial, pageName, modelType, eventId, logLevel, extension, trackActions, TrackType.FLUTTER_SYSTEM.getType());
    }

    /**
     * 旧登录
     *
     * @param open_id
     */
    @Override
    public void trackLogin(String open_id) {
        // Sets only user_id; open_id keeps its earlier value.
        this.user_id = open_id;
    }

    @Override
    public void autoTrack(String event, JSONObject extension) {
    }

    @Override
    public void trackLogin(String open_id, String openId) {
        // The first argument goes to user_id and the second to open_id.
        this.user_id = open_id;
        this.open_id = openId;
    }

    /**
     * The model is built before the state check. After init it is dispatched, or dropped without
     * storing when isOpenLocal is off. Before init it is stored whatever the switch says.
     */
    private void toTrack(boolean isSpecial, String page_name, String model_name,
                         String eventId,
                         String logLevel, Map<String, String> extension, TrackActions trackActions,
                         String trackType) {
        TrackModel trackModel = formatData(isSpecial, page_name, model_name, eventId, logLevel, extension, trackType);
        if (isInit && trackActions != null) {
            if (!isOpenLocal) return;//本地开关关闭时停止发送数据
            trackActions.acceptInfo(trackModel);
        } else {
            cacheTrack.add(trackModel);
        }
    }

    /**
     * Copies the extension and adds the times as decimal strings, so 1000 and 2500 give "1000" and
     * "2500"; caller keys "start" or "end" are overwritten.
     */
    private void toTrack(boolean isSpecial, String page_name, String model_name,
                         String eventId,
                         String logLevel, Map<String, String> extension,
                         TrackActions trackActions, String trackType, long start, long end) {
        Map<String, String> map = new HashMap<>();

        if (extension != null) {
            map.putAll(extension);
        }
        map.put("start", start + "");
        map.put("end", end + "");
        TrackModel trackModel = formatData(isSpecial, page_name, model_name, eventId, logLevel, map, trackType);
        if (isInit && trackActions != null) {
            if (!isOpenLocal) return;
            trackActions.acceptInfo(trackModel);
        } else {
            cacheTrack.add(trackModel);
        }
    }

    /**
     * A null pageUrl or title is stored as a null value in the map, and in the model fields as
     * well.
     */
    private void toTrack(boolean isSpecial, String page_name, String model_name,
                         String eventId, String logLevel,
                         Map<String, String> extension, TrackActions trackActions,
                         String trackType, String title, String pageUrl) {
        Map<String, String> map = new HashMap<>();

        if (extension != null) {
            map.putAll(extension);
        }
        map.put("url", pageUrl);
        map.put("title", title);

        TrackModel trackModel = formatData(isSpecial, page_name, model_name, eventId, logLevel, map, trackType);
        trackModel.setTitle(title);
        trackModel.setUrl(pageUrl);
        if (isInit && trackActions != null) {
            if (!isOpenLocal) return;
            trackActions.acceptInfo(trackModel);
        } else {
            cacheTrack.add(trackModel);
        }
    }

    /**
     * Combines both extras: start/end times and url/title in a copied map, with the title and URL
     * also set on the model.
     */
    private void toTrack(boolean isSpecial, String page_name, String model_name, String eventId, String logLevel, Map<String, String> extension, TrackActions trackActions, String trackType, long start, long end, String title, String pageUrl) {
        Map<String, String> map = new HashMap<>();

        if (extension != null) {
            map.putAll(extension);
        }
        map.put("start", start + "");
        map.put("end", end + "");
        map.put("url", pageUrl);
        map.put("title", title);

        TrackModel trackModel = formatData(isSpecial, page_name, model_name, eventId, logLevel, map, trackType);
        trackModel.setTitle(title);
        trackModel.setUrl(pageUrl);

        if (isInit && trackActions != null) {
            if (!isOpenLocal) return;
            trackActions.acceptInfo(trackModel);
        } else {
            cacheTrack.add(trackModel);
        }
    }

    /**
     * 在SDK初始化的时候,上传没有上传的埋点
     */
    private void reportCacheTrack() {
        // Hands each stored model over in the order it was added, then empties the list so the
        // same events are not sent twice.
        if (cacheTrack != null && cacheTrack.size() > 0) {
            for (int i = 0; i < cacheTrack.size(); i++) {
                if (trackActions != null) {
                    trackActions.acceptInfo(cacheTrack.get(i));
                }
            }
            cacheTrack.clear();
        }
    }

    /**
     * Synchronized and static. The log time is taken when the model is built, so an event stored
     * before init keeps the time it was reported.
     */
    private synchronized static TrackModel formatData(boolean isSpecial, String page_name,
                                                      String model_name,
                                                      String eventId, String logLevel,
                                                      Map<String, String> extension, String trackType) {
        //必填项目
        TrackModel trackModel = new TrackModel();
        trackModel.setForce(isSpecial);//是否是关键log
        trackModel.setEvent_id(eventId);
        // A null extension becomes an empty map; a non-null one is stored as the same map object.
        trackModel.setExtension(extension == null ? new HashMap<String, String>() : extension);
        trackModel.setPage_name(page_name);
        trackModel.setModel_name(model_name);
        trackModel.setTrackType(trackType);
        trackModel.setLogLevel(logLevel);
        trackModel.setCommonDeviceInfo(commonSystemDevice);
        trackModel.setLogTime(System.currentTimeMillis());

        return trackModel;
    }

    /**
     * Returns the latest stored row for the device number as a JSON string; any exception,
     * including a null row, gives null.
     */
    public String queryLatestBean(Context context, String deviceNo) {
        try {
            BaseBean baseBean = DbDataHelper.getInstance().queryLatestBean(context, deviceNo);
            JSONObject object = new JSONObject();
            object.put("logid", baseBean.logid);
            object.put("trackDetail", baseBean.trackDetail);
            object.put("eventId", baseBean.eventId);
            object.put("pageName", baseBean.pageName);
            object.put("logType", baseBean.logType);
            object.put("user_id", baseBean.user_id);
            object.put("deviceInfo", baseBean.deviceInfo);
            object.put("logLevel", baseBean.logLevel);
            object.put("trace_id", baseBean.trace_id);
            object.put("server_id", baseBean.server_id);
            object.put("game_id", baseBean.game_id);
            object.put("sdk_ver", baseBean.sdk_ver);
            object.put("app_id", baseBean.app_id);
            object.put("model_name", baseBean.model_name);
            object.put("is_focus", baseBean.is_focus);
            object.put("trackSn", baseBean.trackSn);
            object.put("Uploaded", baseBean.Uploaded);
            object.put("isWrite", baseBean.isWrite);
            return object.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }

    public static TrackConfig getTrackConfig() {
        return trackConfig;
    }

    /**
     * Private; only the init paths and the remote config fetch replace the current config.
     */
    private static void setTrackConfig(TrackConfig config) {
        trackConfig = config;
    }

    /**
     * Holds whatever setAppStartTime last stored; it starts as "".
     */
    public static String getAppStartTime() {
        return appStartTime;
    }

    public static void setAppStartTime(String appStartTime) {
        Track.appStartTime = appStartTime;
    }
}
