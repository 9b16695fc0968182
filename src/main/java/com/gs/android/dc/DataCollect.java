/*
 * Keeps one process-wide collector that builds a DataUpModel from the caller's parameters and
 * device info, binds to DcUpService and hands the service a clone of that model, then follows the
 * host activity's lifecycle. dCInit must run first: it fills the model, sets isInit and calls
 * appOnline, which binds the service on first use. Once onServiceConnected has stored the binder,
 * later appOnline calls either resume the running collection or reset it when the uid or server id
 * has changed. appOffline stops the binder, dcCancel clears the model, and appDestroy unbinds and
 * drops the singleton. The model, the binder and isInit are shared by all these callbacks, and the
 * lock guards only dCInit and appOnline.
 */
package com.gs.android.dc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.dc.domain.interfaces.ILifeCycle;
import com.gs.android.dc.domain.model.DataHost;
import com.gs.android.dc.domain.model.DataParamsModel;
import com.gs.android.dc.domain.model.DataUpModel;
import com.gs.android.dc.domain.model.DeviceInfoModel;
import com.gs.android.dc.service.DcUpService;
import com.gs.android.dc.utils.CommonTools;

public class DataCollect implements ILifeCycle {

    private final static String TAG = "DataCollect";

    /**
     * Cleared by destroy(), so the next getInstance after appDestroy builds a fresh collector
     * whose isInit is false.
     */
    private static volatile DataCollect instance = null;
    /**
     * Set only in onServiceConnected and null until the service is bound; appOnline uses null to
     * decide whether to bind.
     */
    private DcUpService.UpBinder upBinder = null;
    private final Object lock = new Object();
    /**
     * Template model built by dCInit; the binder only ever receives clones of it (or null from
     * dcCancel), so edits here reach the service only through a new transData call.
     */
    private DataUpModel dataUpModel;
    /**
     * Set only after dCInit passes the integrity check and never reset in this class, not even by
     * dcCancel.
     */
    private boolean isInit;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(TAG, "onServiceConnected");
            // The cast expects DcUpService to return its own UpBinder; it sits outside the try, so
            // any other binder type would throw here.
            upBinder = (DcUpService.UpBinder) service;
            try {
                // The try also catches the case where dcCancel or appDestroy cleared the model
                // before the connection arrived.
                upBinder.transData(dataUpModel.clone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            upBinder = null;
            LogUtils.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Lazy creation with double-checked locking on the class; the volatile field makes the new
     * instance visible to other threads.
     */
    public static DataCollect getInstance() {
        if (instance == null) {
            synchronized (DataCollect.class) {
                if (instance == null) {
                    synchronized (DataCollect.class) {
                        instance = new DataCollect();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the model on each call, so a repeat call drops the earlier state and calls
     * newLogin_uuid again. If the integrity check returns any non-empty message, init stops there:
     * the message is logged, dataUpModel is left as an empty model, and isInit keeps whatever
     * value it already had.
     */
    public void dCInit(Activity activity, DataParamsModel dataParamsModel) {
        try {
            synchronized (lock) {
                dataUpModel = new DataUpModel();
                String integritySting = CommonTools.getInstance().checkIntegrity(dataParamsModel);
                if (!(TextUtils.isEmpty(integritySting))) {
                    LogUtils.d(TAG, integritySting);
                    return;
                }
                LogUtils.d(TAG, "dc init");
                CommonTools.getInstance().copyParentObject(dataUpModel, dataParamsModel);
                DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
                deviceInfoModel.handerDevice(activity);
                CommonTools.getInstance().copyParentObject(dataUpModel, deviceInfoModel);
                dataUpModel.newLogin_uuid();
                // Channel id and log type are set after both copies, so they win over anything the
                // copies wrote; with no channel from GameModel the id falls back to "1".
                String channel = GameModel.getChannelId();
                if (!TextUtils.isEmpty(channel)) {
                    dataUpModel.setChannel_id(channel);
                } else {
                    dataUpModel.setChannel_id("1");
                }
                dataUpModel.setSdk_log_type(1);
                // Must be set before appOnline below, which returns early unless isInit is true.
                isInit = true;
                DataHost.init(activity);
                // This thread already holds lock; Java monitors are reentrant, so appOnline's
                // synchronized block does not deadlock.
                appOnline(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the service and sends it null, then clears the model so appOnline returns early until
     * dCInit runs again; the service stays bound.
     */
    protected void dcCancel() {
        if (upBinder != null) {
            upBinder.init();
            upBinder.transData(null);
        }
        dataUpModel = null;
        LogUtils.d(TAG, "dc cancel");
        CollectionApi.heartbeat(true, false, 0, "user stop dc");
    }

    /**
     * Three paths: with no binder it starts binding and returns, leaving the first transData to
     * onServiceConnected; if the service holds no model, or one for another uid or server id, it
     * resets the service, zeroes client_count and sends a fresh clone; otherwise it resumes
     * collection and sends an online heartbeat.
     */
    @Override
    public void appOnline(Activity activity) {
        try {
            synchronized (lock) {
                if (dataUpModel == null) {
                    LogUtils.d(TAG, "dataUpModel is null");
                    return;
                }
                if (activity == null) {
                    return;
                }
                if (!isInit) {
                    return;
                }
                if (upBinder == null) {
                    LogUtils.d(TAG, "startService");
                    // The binder arrives later on the main thread through connection, so repeated
                    // calls before then issue further bind requests.
                    activity.bindService(new Intent(activity, DcUpService.class), connection, Context.BIND_AUTO_CREATE);
                    return;
                }
                // This local shadows the field: this.dataUpModel below is the template, and the
                // local is the service's current copy.
                DataUpModel dataUpModel = upBinder.getDataUpModel();
                if (dataUpModel == null || !TextUtils.equals(this.dataUpModel.getUid(), dataUpModel.getUid())
                        || !TextUtils.equals(this.dataUpModel.getServer_id(), dataUpModel.getServer_id())) {
                    LogUtils.d(TAG, "restart data collect");
                    upBinder.init();
                    // Example: the same uid switching server id from 1 to 2 lands here, so the
                    // clone sent below starts its count again at 0.
                    this.dataUpModel.setClient_count(0L);
                    try {
                        upBinder.transData(this.dataUpModel.clone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    upBinder.start();
                    LogUtils.d(TAG, "resume data collect");
                    CollectionApi.heartbeat(true, false, 0, "app online");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the service whenever a binder exists, even after dcCancel; the offline heartbeat is
     * sent only while the model is still set.
     */
    @Override
    public void appOffline(Activity activity) {
        try {
            if (activity == null) {
                return;
            }
            if (!isInit) {
                return;
            }
            if (upBinder == null) {
                return;
            }
            upBinder.stop();
            if (dataUpModel == null) {
                return;
            }
            LogUtils.d(TAG, "appOffline");
            CollectionApi.heartbeat(true, false, 0, "app offline");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds only after a successful dCInit, since unbinding a connection that was never bound
     * throws IllegalArgumentException; if it throws, the catch skips destroy() and the clears
     * below.
     */
    @Override
    public void appDestroy(Activity activity) {
        try {
            if (activity != null && isInit) {
                activity.unbindService(connection);
            }
            destroy();
            upBinder = null;
            dataUpModel = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private synchronized void destroy() {
        instance = null;
    }
}
