/*
 * Turns incoming TrackModel events into BaseBean records and drives periodic reporting. A
 * singleton is built on the first getInstance; it reads the config, starts the shared TrackTimer
 * to queue a type-2 EventMessage each interval, trims and ages stored rows, and reports initial
 * info. acceptInfo converts each model, decides whether it is forced, and queues it as type 3
 * (forced) or type 1 (batched). writeTrackInfo and readTrackInfo implement TrackControlCenter
 * through DbDataHelper and ReportTrackInfo. resetReportState backs off the timer after failures
 * and restores it after a success.
 */
package com.base.trackingdata.dispather;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.config.TrackConfigHelper;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.constants.TrackType;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.utils.TrackId;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class TrackActions implements TrackControlCenter {

    /**
     *  实时日志的序列号
     */
    public static int SN_REAL_TIME;
    /**
     * 非实时日志的序列号
     */
    public static int SN_FIXED_ITEM;

    /**
     * Only these two codes change the timer in resetReportState; any other value is ignored.
     */
    public static final int STATE_SUCCESS = 9351;
    public static final int STATE_FAILED = 4933;

    /**
     * 场景/ 操作类型
     */
    public static final String WRITE = "write";

    private TrackConfig trackConfig;
    private static TrackActions trackActions;

    /**
     * In this declaration only maxInterval gets the initializer, so interval starts at 0 until the
     * constructor reads the config.
     */
    private long interval,maxInterval = Integer.parseInt(TrackConstants.MAXNTERVAL);
    /**
     * initInterval is the value a success restores; currentInterval tracks the latest backoff and
     * is compared with both bounds.
     */
    private long initInterval = Integer.parseInt(TrackConstants.INTERVAL);
    private long currentInterval = Integer.parseInt(TrackConstants.INTERVAL);

    /**
     * Any exception, such as an unparsable interval or a null config, silently skips all the setup
     * steps after it, including starting the timer.
     */
    private TrackActions(){
        try {
            trackConfig = TrackConfigHelper.getLocalConfig(Track.getRemoteSDKConfig());
            // Config values are in seconds: "10" gives interval 10 and a 10000 ms timer period.
            interval = TextUtils.isEmpty(trackConfig.getInterval()) ? 0 : Long.parseLong(trackConfig.getInterval());
            maxInterval = Long.parseLong(trackConfig.getMaxinterval());
            // 线程定时器 间隔一段时间 发起一次
            if (interval != 0){
                initInterval = interval;
                currentInterval = interval;
                TrackTimer.getInstance().setCallback(callback).setInterval(interval * 1000).start();
            }else {
                // 如果没有配置 默认10秒,马上发起一次
                TrackTimer.getInstance().setCallback(callback).setInterval(Long.parseLong(TrackConstants.INTERVAL) * 1000).start();
            }

            //  超过多少条数，删除老数据
            if (trackConfig.getLocal_max_count()!= null && Long.parseLong(trackConfig.getLocal_max_count()) != 0)
            DbDataHelper.getInstance().deleteTrackInfo(GlobeContext.getGlobeContext(),trackConfig);

            // 超过过期毫秒数的日志，修改为过期日志
            if (trackConfig.getLog_stale() != null){
                // With the default 10000, the cutoff passed on is ten seconds before construction
                // time.
                long stale = Long.parseLong(trackConfig.getLog_stale());
                if (stale != -1){
                    DbDataHelper.getInstance().updateOverData(GlobeContext.getGlobeContext(),
                            System.currentTimeMillis() - stale);
                }
            }
            // 上报初始数据
            ReportTrackInfo
                    .getInstance(GlobeContext.getGlobeContext()).reportInitInfo(trackConfig);

        }catch (Exception e){
        }
    }

    /**
     * Runs on the TrackTimer thread and only enqueues a message, so the report work happens
     * wherever EventMessageQueue is consumed.
     */
    private TrackTimer.TrackLooperCallback callback = new TrackTimer.TrackLooperCallback() {
        @Override
        public void onCallback() {
            // 定时发起请求
            EventMessageQueue.getInstance().put(new EventMessage(2));
        }
    };


    public static synchronized TrackActions getInstance() {
        if (trackActions == null){
            trackActions = new TrackActions();
        }
        return trackActions;
    }


    /**
     * The config is read again for every event, so a changed stored config takes effect without
     * restarting.
     */
    public synchronized void acceptInfo(TrackModel trackBean) {
        if (trackBean == null) return;
        //获取配置
        TrackConfig config = TrackConfigHelper.getLocalConfig(Track.getRemoteSDKConfig());
        // 把 track model 转成base bean
        BaseBean baseBean = formatBaseBean(trackBean);

        // 样本模式下只有 product 类型打上 force 标记
        if (Track.isSample){
            // 类型是product则设置为true
            baseBean.setIs_focus(TrackType.PRODUCT.getType().equals(baseBean.getLogType()));
        }

        // Order matters. In sample mode the product check replaces the model's own force flag, so
        // a forced custom event becomes batched; only afterwards does the whitelist force the
        // listed event ids.
        if (Track.WHITE_EVENT_ID.contains(baseBean.getEventId())){
            baseBean.setIs_focus(true);
        }

        if (config.getCache_threshold() != null ){

            // formatBaseBean has already stamped the sequence number, so the first event gets SN 0
            // before the counter becomes 1. The stamp follows trackBean.isForce, while the
            // increment follows the final flag.
            updateSN(baseBean.isIs_focus());

            // force 的日志实时上报，其余分组上报
            EventMessageQueue.getInstance().put(new EventMessage(baseBean.isIs_focus()?3:1,baseBean));
        }


    }

    /**
     * Its only caller here is the synchronized acceptInfo, which serializes these plain static
     * increments.
     */
    private static void updateSN(boolean isFocus){

        if (isFocus){
            SN_REAL_TIME++;
        }else {
            SN_FIXED_ITEM++;
        }
    }



    /**
     * Each call gives the bean a fresh random UUID as game_id and changes the model's own
     * extension map, creating one when it is absent.
     */
    public synchronized BaseBean formatBaseBean(TrackModel trackBean){

        BaseBean baseBean = new BaseBean();
        baseBean.setLogLevel(trackBean.getLogLevel());
        baseBean.setPageName(trackBean.getPage_name());
        baseBean.setEventId(trackBean.getEvent_id());
        baseBean.setLogType(trackBean.getTrackType());
        baseBean.setLogTime(trackBean.getLogTime());
        baseBean.setGame_id(UUID.randomUUID().toString());
        baseBean.setIsWrite(WRITE);
        baseBean.setModel_name(trackBean.getModel_name());
        baseBean.setTrace_id(TrackId.getTrackId());
        baseBean.setIs_focus(trackBean.isForce());
        baseBean.setUser_id(TextUtils.isEmpty(Track.user_id)?"":Track.user_id);
        if (trackBean.getExtension() != null) {
            // pressValue is added to every event, replacing any caller value under that key.
            trackBean.getExtension().put("pressValue", TrackWindowCallBack.pressValue);
        }else{
            Map<String,String> map = new HashMap<>();
            map.put("pressValue", TrackWindowCallBack.pressValue);
            trackBean.setExtension(map);
        }
        // A JSON failure leaves trackDetail unset instead of dropping the event.
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String,String> e : trackBean.getExtension().entrySet()){
                jsonObject.put(e.getKey(),e.getValue());
            }
            baseBean.setTrackDetail(jsonObject.toString());
        }catch (Exception e){
        }
        // 存device info
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String,String> deviceInfo = null;
            // System events take the full device map and others the common one. Empty values are
            // skipped, so a map with an empty os and model "X" stores only model.
            if (trackBean.getTrackType().equals(TrackType.SYSTEM.getType())){
                deviceInfo = trackBean.getAllSystemDeviceInfo();
            }else{
                deviceInfo = trackBean.getCommonDeviceInfo();
            }
            for (Map.Entry<String,String> e : deviceInfo.entrySet()){
                if (!TextUtils.isEmpty(e.getValue())) {
                    jsonObject.put(e.getKey(), e.getValue());
                }
            }
            baseBean.setDeviceInfo(jsonObject.toString());
        }catch (Exception e){
        }

        // Uses the counter value before acceptInfo increments it.
        if (trackBean.isForce()){
            baseBean.setTrackSn(SN_REAL_TIME);
        }else{
            baseBean.setTrackSn(SN_FIXED_ITEM);
        }
        return baseBean;
    }


    /**
     * Converts seconds to milliseconds for TrackTimer. The tick already posted keeps its old
     * delay, so the new period applies from the following tick.
     */
    private void resetTimer(long lastInteval,long interval){
        TrackTimer.getInstance().setInterval(interval * 1000);
    }

    @Override
    public void writeTrackInfo(BaseBean baseBean, Context context) {
       DbDataHelper.getInstance().insert(context,baseBean);
    }

    @Override
    public void readTrackInfo(Context context) {


        TrackConfig config = TrackConfigHelper.getLocalConfig(Track.getRemoteSDKConfig());
        ReportTrackInfo.getInstance(context).reportTimerInfo(config);

    }


    public synchronized void resetReportState(int state){

        if (state == STATE_SUCCESS){
            reportSuccess();
        }else if (state == STATE_FAILED){
            reportFailure();
        }
    }

    private void reportSuccess(){
        // Acts only after a backoff has raised currentInterval, so repeated successes change
        // nothing.
        if (currentInterval>initInterval) {
            resetTimer(initInterval,initInterval);
            interval = currentInterval = initInterval;
        }
    }

    private void reportFailure(){
        try {
            // Once backoff reaches the cap, further failures leave the timer alone until a success
            // resets it.
            if (currentInterval>=maxInterval)return;
            if (interval == 0 || maxInterval == 0) return;
            // With interval 10 and maxinterval 300, a failure gives 20 plus 0 to 9, say 25. The
            // next gives 50 plus 0 to 24, say 60, then 120 to 179. The step after that can pass
            // 300, and the timer is then held at 300 seconds. The catch covers nextInt when the
            // interval no longer fits an int.
            interval = (interval * 2) + new Random().nextInt((int) interval);
            currentInterval = interval;
            if (interval < maxInterval) {
                resetTimer(interval, interval);
            } else {
                resetTimer(maxInterval, maxInterval);
            }
        }catch (Exception e){}
    }
}
