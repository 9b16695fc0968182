/*
 * A bound service that sends periodic heartbeats built from a shared DataUpModel. A client calls
 * UpBinder.init, then transData; the first transData after init fetches config from the server. On
 * success or failure, initTimer then schedules a TimerTask that, while isOnline and recEnable
 * hold, refreshes the model's time, uuid, counter and interval and sends it through API.heartBeat.
 * Binding, start and stop only toggle isOnline, which gates sending without stopping the timer.
 */
package com.gs.android.dc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.dc.api.API;
import com.gs.android.dc.api.APICallback;
import com.gs.android.dc.domain.model.DataUpModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DcUpService extends Service {
    private static final String TAG = "DcUpService";

    /**
     * Static, so each timer run reads whichever model transData stored most recently, including
     * one passed after the first call.
     */
    private static DataUpModel dataUpModel;
    //心跳间隔 时间
    private int timeInterval = 2 * 60 * 1000;

    private Timer timer;

    private final UpBinder upBinder = new UpBinder();

    private boolean isOnline = false;

    private boolean isfirst = true;
    private TimerTask ts;
    private boolean recEnable = true;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtils.e(TAG, "onDestroy");
        if (timer != null) {
            timer.cancel();
        }

        isOnline = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e(TAG, "onBind");
        isOnline = true;
        return upBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.e(TAG, "onUnbind");
        isOnline = false;
        return super.onUnbind(intent);
    }

    /**
     * @description 心跳业务
     */
    public class UpBinder extends Binder {

        //初始化服务
        public void init() {
            isfirst = true;
            // A previous schedule is cancelled only when both objects exist; resetting isfirst
            // makes the next transData fetch config and start a new timer.
            if (timer != null && ts != null) {
                ts.cancel();
                ts = null;
                timer.cancel();
            }
        }

        //数据传输
        public void transData(DataUpModel dataUpModel) {
            try {
                DcUpService.dataUpModel = dataUpModel;
                if (isfirst && dataUpModel != null) {
                    getDataUpModel().newReport_time();
                    getDataUpModel().newRequest_uuid();
                    // This uses the interval that held before config arrives, 120 s unless an
                    // earlier config changed it.
                    getDataUpModel().setInterval_time(timeInterval / 1000);
                    isfirst = false;
                    getConfig(dataUpModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtils.e(TAG, "transData");
        }

        public DataUpModel getDataUpModel() {
            return DcUpService.dataUpModel;
        }

        //开始心跳
        public void start() {
            LogUtils.e(TAG, "start");
            isOnline = true;
        }

        //停止心跳
        public void stop() {
            LogUtils.e(TAG, "stop");
            isOnline = false;
        }

    }


    /**
     * 获取配置 并设置定时心跳
     */
    private void getConfig(DataUpModel dataUpModel) {
        API.getInstance().getConfig(this, dataUpModel, new APICallback() {
            @Override
            public void onSuccess(String data) {
                setConfig(data);
                LogUtils.e(TAG, "heart config success");
                CollectionApi.heartbeat(true, true, 0, "success");
                // Runs after setConfig so the timer uses the fetched interval; on failure the
                // timer still starts with the current values.
                initTimer();
            }

            @Override
            public void onFail(Throwable e) {
                e.printStackTrace();
                CollectionApi.heartbeat(false, true, -1, e.getMessage());
                initTimer();
            }
        });
    }

    //设置配置
    private void setConfig(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                LogUtils.e(data);
                JSONObject jsonObject = new JSONObject(data);
                // Settings apply only when code is the string "0"; a missing code defaults to "-1"
                // and leaves them unchanged.
                String code = jsonObject.optString("code", "-1");
                if ("0".equals(code)) {
                    //开启记录
                    recEnable = jsonObject.optBoolean("recEnable");
                    //采集频率s
                    timeInterval = jsonObject.optInt("recRate", 120) * 1000;
                    // recRate is in seconds, default 120, with a floor of 60 s: recRate 30 gives
                    // 30000 ms, which is raised to 60000. A missing recEnable reads as false.
                    if (timeInterval < 60000) {
                        timeInterval = 60000;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //定时发送心跳
    private void initTimer() {
        try {
            timer = new Timer();
            ts = new TimerTask() {
                @Override
                public void run() {
                    if (isOnline && recEnable) {
                        dataUpModel.newReport_time();
                        dataUpModel.newRequest_uuid();
                        dataUpModel.clientCountIncrease();
                        dataUpModel.setInterval_time(timeInterval / 1000);
                        API.getInstance().heartBeat(dataUpModel);
                    }
                }
            };
            // The first heartbeat fires one interval after scheduling and then once every
            // interval; the period is fixed at scheduling time.
            timer.schedule(ts, timeInterval, timeInterval);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


}
