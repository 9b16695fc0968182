/*
 * Reads stored tracking events from the local database, converts each into a flat key/value
 * ReportModel, and posts them as one signed JSON body through TrackApi. Events whose page name is
 * the network-probe id go to a separate probe topic, and all other events go to the main topic.
 * Beans are filtered by the sampling flags held on Track before sending. A successful upload
 * resets the report state in TrackActions and passes the rows to DataBaseManager for updating. An
 * upload error does nothing, so the rows are left as they were. The timer interval can be changed
 * at most once per instance.
 */
package com.base.trackingdata.report;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.api.TrackApi;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.constants.LogLevel;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.dispather.TrackTimer;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.model.ReportModel;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DataBaseManager;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.utils.SingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTrackInfo implements ReportStatus, ReportTrack {
    private Context context;
    /**
     * Interval in seconds passed to resetTimer. It starts at 1 and becomes 10 when a timer poll
     * finds nothing to send.
     */
    private long sampleTime = 1; //采样时间
    /**
     * One-shot gate, so that only the first resetTimer call changes the timer interval.
     */
    private boolean isWhite = true;


    private static ReportTrackInfo reportTrackInfor;

    /**
     * Lazily creates the shared instance. The context from the first call is kept, and contexts
     * passed on later calls are ignored.
     */
    public static synchronized ReportTrackInfo getInstance(Context mContext) {
        if (reportTrackInfor == null) {
            reportTrackInfor = new ReportTrackInfo(mContext);
        }
        return reportTrackInfor;
    }

    public ReportTrackInfo(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void reportInitInfo(TrackConfig config) {
        // Only the exact string "false" disables reporting; null or any other value goes on.
        if ("false".equals(config.getLog_enable())) {
            return;
        }
        if (!Track.isOpenRemote) {
            return;
        }
        // If the configured batch_count is exactly 1000, up to 1000 rows are fetched. Otherwise
        // the size is scaled by backlog through ReportTrackHelper, which can return 0 when
        // local_factor is unset.
        List<BaseBean> list = getReportData(config, checkLogeLevel(config) == Integer.parseInt("1000") ? Integer.parseInt("1000") : ReportTrackHelper.calculateSendCount(context, config));
        boolean isSendInit = prepareRequest(config, list);
        if (isSendInit)
            dispatcherLog(list);
    }

    /**
     * Splits the batch by page name so that probe events and normal events are signed and posted
     * as separate requests. An empty half sends nothing.
     */
    private void dispatcherLog(List<BaseBean> list) {
        List<BaseBean> list_normal = new ArrayList<>();
        List<BaseBean> list_probe_network = new ArrayList<>();
        for (BaseBean baseBean : list) {
            if (TrackConstants.PROBE_NETWORK_EVENT_ID.equals(baseBean.getPageName())) {
                list_probe_network.add(baseBean);
            } else {
                list_normal.add(baseBean);
            }
        }
        requestInfo(list_normal);
        requestProbeNetworkInfo(list_probe_network);
    }


    @Override
    public void reportTimerInfo(TrackConfig config) {
        if ("false".equals(config.getLog_enable())) {
            return;
        }
        if (!Track.isOpenRemote) {
            return;
        }
        // The timer path uses the configured batch_count, or 40 by default, with no backlog
        // scaling.
        List<BaseBean> list = getReportData(config, checkLogeLevel(config));
        if (list != null) {
            if (list.size() > 0) {
                dispatcherLog(list);

            } else {
                // When there is nothing to send, the interval is asked to become 10 s. This only
                // takes effect if resetTimer has not already fired once.
                sampleTime = Integer.parseInt("10");
                resetTimer(sampleTime);
            }
        } else {
            sampleTime = Integer.parseInt("10");
            resetTimer(sampleTime);
        }
    }


    @Override
    public void reportQuickInfo(BaseBean baseBean) {
        // Sends one bean at once. A "java_crash" event is sent even when remote reporting is
        // switched off.
        if ((Track.isOpenRemote || "java_crash".equals(baseBean.getEventId())))
            requestInfo(baseBean);
    }

    private boolean prepareRequest(TrackConfig config, List<BaseBean> list) {
        if (list != null && !list.isEmpty()) {
            return true;
        }
        return false;
    }


    /**
     * 功能描述：获取单次上报的条数
     */
    private int checkLogeLevel(TrackConfig request) {
        // A null config or a missing batch_count gives the default of 40. Text that is not a
        // number throws.
        if (request == null) {
            return Integer.parseInt("40");
        }
        if (request.getBatch_count() != null) {
            return Integer.parseInt(request.getBatch_count());
        } else {
            return Integer.parseInt("40");
        }

    }

    private List<BaseBean> getReportData(TrackConfig config, int batch_count) {
        List<BaseBean> list = null;
        // A null log level yields a null list, which callers treat as nothing to send.
        if (config.getLog_level() == null) {
            return list;
        }
        switch (config.getLog_level()) {
            case "2":
                list = DbDataHelper.getInstance().queryCountBean(context, LogLevel.normal.getLevel(), batch_count);
                break;
            case "3":
                list = DbDataHelper.getInstance().queryCountBean(context, LogLevel.important.getLevel(), batch_count);
                break;
            case "4":
                list = DbDataHelper.getInstance().queryCountBean(context, LogLevel.full.getLevel(), batch_count);
                break;
            // Levels other than "2", "3" and "4" (including "1") query without a level filter.
            default:
                list = DbDataHelper.getInstance().queryCountBean(context, batch_count);
                break;
        }
        return list;
    }


    //批量上报
    private synchronized void requestInfo(final List<BaseBean> baseBeanList) {
        // A null or empty list sends no request.
        if (baseBeanList != null && baseBeanList.size() > 0) {
            String jsonStr = "";
            final List<ReportModel> reportModelList = new ArrayList<>();

            try {

                for (int i = 0; i < baseBeanList.size(); i++) {
                    // Only beans accepted by isSampleTrack are serialized. Every bean of the batch
                    // is still passed to updateList, whether it was sent or not.
                    if (isSampleTrack(baseBeanList.get(i))) {
                        ReportModel reportModel = formatReportData(baseBeanList.get(i));
                        reportModelList.add(reportModel);
                    }
                }
                // No bean passed sampling, so the rows are updated at once and no request is made.
                // A database error here is swallowed.
                if (reportModelList.isEmpty()) {
                    try {
                        DataBaseManager.getInstance(context).updateList(baseBeanList);
                    } catch (Exception e) {
                    }
                    return;
                }
                jsonStr = toReportModeJsonString(reportModelList);// json数据；
            } catch (Exception e) {
                //kvs 解析json异常
            }
            // The signature is computed over the exact JSON string sent as the body, so both must
            // come from the same jsonStr.
            String splicing_data = SingUtils.signAlgorithm(jsonStr);
            TrackApi.reportInfo(TrackConstants.APPID, TrackConstants.TOPICID, splicing_data, jsonStr, new StringCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // Resets the report state, then updates the rows, then echoes each
                        // PRODUCT-type event to the print callback with its kvs. Any exception is
                        // swallowed.
                        reportSuccess();
                        DataBaseManager.getInstance(context).updateList(baseBeanList);
                        if (Track.mPrintCallback != null) {
                            for (int j = 0; j < reportModelList.size(); j++) {
                                if ("PRODUCT".equals(reportModelList.get(j).getKvs().get("log_type"))) {
                                    Track.mPrintCallback.print(reportModelList.get(j).getKvs().get("event_id"), reportModelList.get(j).getKvs());
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // On error the rows are not updated.
                @Override
                public void onError(Exception e) {

                }
            });
        }
    }


    //网络探针上报
    private synchronized void requestProbeNetworkInfo(final List<BaseBean> baseBeanList) {
        if (baseBeanList != null && baseBeanList.size() > 0) {
            String jsonStr = "";
            List<ReportModel> reportModelList = new ArrayList<>();

            try {

                for (int i = 0; i < baseBeanList.size(); i++) {

                    if (isSampleTrack(baseBeanList.get(i))) {
                        ReportModel reportModel = formatReportData(baseBeanList.get(i));
                        reportModelList.add(reportModel);
                    }
                }
                if (reportModelList.isEmpty()) {
                    try {
                        DataBaseManager.getInstance(context).updateList(baseBeanList);
                    } catch (Exception e) {
                    }
                    return;
                }
                jsonStr = toReportModeJsonString(reportModelList);// json数据；
            } catch (Exception e) {
                //kvs 解析json异常
            }
            String splicing_data = SingUtils.signAlgorithm(jsonStr);
            TrackApi.reportInfo(TrackConstants.APPID, TrackConstants.TOPIC_ID_PROBE_NETWORK, splicing_data, jsonStr, new StringCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        reportSuccess();
                        DataBaseManager.getInstance(context).updateList(baseBeanList);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * A null bean is rejected. When the whitelist flag is set, every bean passes and resetTimer is
     * tried. Otherwise the per-level flag on Track decides, and levels outside "1" to "4" are
     * rejected.
     */
    private boolean isSampleTrack(BaseBean baseBean) {
        if (baseBean != null) {
            if (Track.logWhiteList) {
                resetTimer(sampleTime);
                return true;
            }
            switch (baseBean.getLogLevel()) {
                case "1":
                    return Track.logLevelDispensable;
                case "2":
                    return Track.logLevelNormal;
                case "3":
                    return Track.logLevelImportant;
                case "4":
                    return Track.logLevelFull;
                default:
                    break;
            }
        }
        return false;
    }


    //单条上报
    private synchronized void requestInfo(final BaseBean baseBean) {
        //采样控制

        if (!isSampleTrack(baseBean)) {
            return;
        }

        final ReportModel reportModel = formatReportData(baseBean);
        final List<ReportModel> reportModelList = new ArrayList<>();
        reportModelList.add(reportModel);
        String jsonStr = toReportModeJsonString(reportModelList);// json数据；
        String splicing_data = SingUtils.signAlgorithm(jsonStr);
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    // Updates only this one row, then echoes it to the print callback if it is a
                    // PRODUCT event.
                    DataBaseManager.getInstance(context).update(baseBean);
                    if ("PRODUCT".equals(baseBean.getLogType()) && Track.mPrintCallback != null) {
                        Track.mPrintCallback.print(baseBean.getEventId(), reportModelList.get(0).getKvs());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Exception e) {

            }
        };
        // Routing checks whether the probe id appears anywhere in the serialized JSON, not only in
        // the page name as dispatcherLog does.
        if (jsonStr.contains(TrackConstants.PROBE_NETWORK_EVENT_ID)) {
            requestProbeNetworkInfo(jsonStr, splicing_data, callback);
        } else {
            TrackApi.reportInfo(TrackConstants.APPID, TrackConstants.TOPICID, splicing_data, jsonStr, callback);
        }
    }

    private void requestProbeNetworkInfo(String json, String splicing_data, StringCallback callback) {
        TrackApi.reportInfo(TrackConstants.APPID, TrackConstants.TOPIC_ID_PROBE_NETWORK, splicing_data, json, callback);
    }

    /**
     * Produces {"logs":[{"level","trace_id","log_id","ts","kvs":{...}}, ...]}. A null list or any
     * JSON error returns an empty string.
     */
    private String toReportModeJsonString(List<ReportModel> list) {
        if (list == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();//大JSON
            JSONArray jsonArray = new JSONArray();
            json.put("logs", jsonArray);

            for (ReportModel reportModelList : list) {
                JSONObject jsonObject = new JSONObject();
                //小json
                jsonObject.put("level", reportModelList.getLevel());
                jsonObject.put("trace_id", reportModelList.getTrace_id());
                jsonObject.put("log_id", reportModelList.getLog_id());
                jsonObject.put("ts", reportModelList.getTs());
                //内部JSON kvs
                JSONObject kvsJsonInner = new JSONObject();
                for (Map.Entry<String, String> entry : reportModelList.getKvs().entrySet()) {
                    kvsJsonInner.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put("kvs", kvsJsonInner);
                jsonArray.put(jsonObject);
            }
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Flattened device info is put into kvs first and the fixed keys after, so a fixed key
     * replaces a device-info key with the same name. Device info that cannot be parsed is skipped,
     * and log_id is taken from game_id.
     */
    private synchronized ReportModel formatReportData(BaseBean baseBean) {
        String logDetail = baseBean.getTrackDetail();
        ReportModel reportModel = new ReportModel();
        reportModel.setLevel(baseBean.getLogLevel());
        reportModel.setLog_id(String.valueOf(baseBean.getGame_id()));
        reportModel.setTrace_id(baseBean.getTrace_id());
        reportModel.setTs(String.valueOf(baseBean.getLogTime()));
        Map<String, String> kvs = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(baseBean.getDeviceInfo());
            Stack<JSONObject> stack = new Stack<>();
            stack.push(jsonObject);
            jsonToMap(stack, kvs);
        } catch (Exception e) {
            // Json  exception.
        }
        kvs.put("log_type", getLogType(baseBean.getLogType()));
        kvs.put("log_time", formatTime(baseBean.getLogTime()));
        kvs.put("event_id", baseBean.getEventId());
        kvs.put("page_name", baseBean.getPageName());
        kvs.put("game_open_id", Track.open_id);
        // With reportDeviceInfoOnlyInit set, device fields are attached only to "init_start"
        // events. Otherwise two separate flags control the id pair and the hardware/network group.
        if (Track.reportDeviceInfoOnlyInit) {
            if ("init_start".equals(baseBean.getEventId())) {
                kvs.put("buvid", Track.mDelegate.getBuvid());
                kvs.put("bd_id", Track.mDelegate.getBdid());
                kvs.put("pf_ver", Track.mDelegate.getOSVersion());
                kvs.put("model", Track.mDelegate.getModel());
                kvs.put("brand", Track.mDelegate.getBrand());
                kvs.put("net", Track.networkType);
            }
        } else {
            if (Track.reportCustomDeviceInfo) {
                kvs.put("buvid", Track.mDelegate.getBuvid());
                kvs.put("bd_id", Track.mDelegate.getBdid());
            }
            if (Track.reportDeviceInfo) {
                kvs.put("pf_ver", Track.mDelegate.getOSVersion());
                kvs.put("model", Track.mDelegate.getModel());
                kvs.put("brand", Track.mDelegate.getBrand());
                kvs.put("net", Track.networkType);
            }
        }
        kvs.put("channel_id", Track.channelId);
        kvs.put("udid", Track.mDelegate.getUdid());
        // adid is added only when it is non-empty. The uid below prefers the delegate's value and
        // falls back to Track.user_id.
        if (!TextUtils.isEmpty(Track.mDelegate.getAdid())) {
            kvs.put("adid", Track.mDelegate.getAdid());
        }
        kvs.put("extensions", logDetail);
        kvs.put("sdk_type", Track.sdkType);
        kvs.put("sn", String.valueOf(baseBean.getTrackSn()));
        kvs.put("is_focus", "" + baseBean.isIs_focus());
        kvs.put("uid", "" + (TextUtils.isEmpty(Track.mDelegate.getUid()) ? Track.user_id : Track.mDelegate.getUid()));
        kvs.put("sdk_ver", "" + Track.sdkVer);
        kvs.put("game_id", Track.appId);
        kvs.put("one_sdk_ver", Track.mDelegate.getOneSdkVersion());
        reportModel.setKvs(kvs);
        return reportModel;

    }

    private String formatTime(long logTime) {
        try {
            // Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time
            // zone. Any failure gives an empty string.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(logTime));
        } catch (Exception e) {
            return "";
        }
    }

    private String getLogType(String logType) {
        // A null or empty type becomes "default".
        return TextUtils.isEmpty(logType) ? "default" : logType;
    }

    /**
     * Flattens nested objects into one map with no key prefix, so an inner key can overwrite an
     * outer one of the same name. Example: {"a":"1","b":{"c":"2"}} gives a=1 and c=2, and "b"
     * itself is not stored. Each nested object is pushed and popped at once by the recursive call,
     * so recursion depth equals nesting depth.
     */
    private void jsonToMap(Stack<JSONObject> stack, Map<String, String> kvs) throws Exception {
        JSONObject jo;
        if (stack == null || stack.isEmpty() || stack.peek() == null) return;
        jo = stack.pop();
        Iterator<String> it = jo.keys();
        String strKey = "";
        while (it.hasNext()) {
            strKey = it.next();
            Object obj = jo.get(strKey);
            if (obj instanceof JSONObject) {
                stack.push((JSONObject) obj);
                jsonToMap(stack, kvs);
            } else {
                kvs.put(strKey, (String) jo.get(strKey));
            }

        }
    }

    @Override
    public void reportSuccess() {
        // Skipped when there is no context.
        if (context != null) {
            TrackActions.getInstance().resetReportState(9351);
        }
    }

    @Override
    public void reportFailure() {
        if (context != null) {
            TrackActions.getInstance().resetReportState(4933);
        }
    }

    /**
     * 功能描述：重置定时器时间
     *
     * @param time 最新间隔时间
     */

    private void resetTimer(long time) {
        if (isWhite) {
            // Converts seconds to milliseconds, so 10 becomes 10000.
            TrackTimer.getInstance().setInterval(time * 1000);
            isWhite = false;
        }
    }

    @Override
    public void reportQuickInfo(BaseBean baseBean, int retry, StringCallback stringCallback) {
        final ReportModel reportModel = formatReportData(baseBean);
        List<ReportModel> reportModelList = new ArrayList<>();
        reportModelList.add(reportModel);
        String jsonStr = toReportModeJsonString(reportModelList);// json数据；
        String splicing_data = SingUtils.signAlgorithm(jsonStr);
        TrackApi.reportInfo(TrackConstants.APPID, TrackConstants.TOPICID, splicing_data, jsonStr, retry, stringCallback);
    }

}
