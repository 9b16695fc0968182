/*
 * Collects per-host probe results and turns probe callbacks into analytics events and calls on the
 * outer OnProbeListener. onProbeOneHostStart creates a ProbeRecordBean keyed by request path. The
 * finish and error callbacks fill that bean from the ProbeResponse and pass it on, and onComplete
 * hands over every collected bean. Each finish, error and onError callback reports an event
 * through Track, adding network type, SIM operator and trigger type. Once the action is canceled,
 * the outer listener gets no further calls.
 */
package com.calvalio.networkprobe.listener;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.bean.ProbeRecordBean;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.calvalio.networkprobe.utils.LogUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InternalProbeListenerImpl implements InternalProbeListener {

    private final OnProbeListener mListener;

    /**
     * Probe records keyed by request path; two requests with the same path share one bean, so the
     * later result overwrites the earlier one.
     */
    private Map<String, ProbeRecordBean> records = new HashMap<>();
    private Context mContext;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    /**
     * When false (action type 1), no records are kept, so onComplete delivers an empty list and no
     * per-host results are forwarded.
     */
    private boolean displayResult;
    private final IAction action;
    /**
     * Sent as "trigger_type" with every reported event.
     */
    private final String mEventSourceTypeStr;

    public InternalProbeListenerImpl(Context context, IAction action, OnProbeListener listener) {
        this.mContext = context;
        this.action = action;
        // Type 1 maps to "sdk", type 2 to "user", and any other value to "cp"; for example, type 3
        // gives "cp" and leaves displayResult true.
        this.mEventSourceTypeStr = action.getType() == 1 ? "sdk" :
                (action.getType() == 2 ? "user" : "cp");
        this.displayResult = action.getType() != 1;
        mListener = listener;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /**
     * 开始测速
     */
    @Override
    public void onStart() {
        LogUtil.d("NetstatCheck", "[ProbeListener]onStart");
    }

    /**
     * dns解析
     *
     * @param path
     * @param inetAddressList
     */
    @Override
    public void onDnsForHost(String path, List<InetAddress> inetAddressList, int cost) {
        LogUtil.d("NetstatCheck", "[ProbeListener]onDnsForHost--->" + path);
    }

    /*
     * 开始探测
     */
    @Override
    public void onProbeOneHostStart(ProbeRequest request) {
        // A canceled action records nothing, so a later notify for this path finds no bean.
        if (action.isCanceled()) {
            return;
        }
        LogUtil.d("NetstatCheck", "[ProbeListener]onProbeOneHostStart--->" + request.getPath());
        if (displayResult) {
            // Reuses an existing record for a repeated path instead of replacing it.
            ProbeRecordBean bean = records.get(request.getPath());
            if (bean == null) {
                String path = request.getPath();
                bean = new ProbeRecordBean(request.protocol, path);
                records.put(path, bean);
            }
        }
    }

    @Override
    public void onProbeOneHostFinish(ProbeResponse response) {
        // The event is reported before the cancel check, so canceled probes are still reported.
        reportEvent(getEventId(response.probeRequest.protocol), response);
        if (action.isCanceled()) {
            return;
        }
        LogUtil.d("NetstatCheck", "[ProbeListener]onProbeOneHostFinish--->" + response.probeRequest.getPath());
        if (displayResult) {
            notify(response);
        }
    }

    @Override
    public void onProbeOneHostError(ProbeResponse response) {
        reportEvent(getEventId(response.probeRequest.protocol), response);
        if (action.isCanceled()) {
            return;
        }
        LogUtil.d("NetstatCheck", "[ProbeListener]onProbeOneHostError--->" + response.probeRequest.getPath());
        if (displayResult) {
            notify(response);
        }
    }

    @Override
    public void onComplete() {
        if (action.isCanceled()) {
            return;
        }
        LogUtil.d("NetstatCheck", "[ProbeListener]onComplete");
        // The order follows HashMap iteration, not the order in which the probes ran.
        List<ProbeRecordBean> list = new ArrayList<>(records.size());
        Iterator<String> iterator = records.keySet().iterator();
        while (iterator.hasNext()) {
            list.add(records.get(iterator.next()));
        }
        mListener.onComplete(list);
    }

    @Override
    public void onError(String sceneId, String msg, Map<String, String> data) {
        // Entries are added to the caller's map before it is reported, and they are added even if
        // the action is canceled.
        reportEvent(sceneId, data);
        if (action.isCanceled()) {
            return;
        }
        LogUtil.d("NetstatCheck", "[ProbeListener]onError--->" + msg);
        mListener.onError(msg);
    }


    /**
     * Relies on onProbeOneHostStart having already created the record for the same path while
     * displayResult was true.
     */
    private void notify(ProbeResponse response) {
        ProbeRecordBean bean = records.get(response.probeRequest.getPath());
        bean.result = response.result;
        bean.msg = response.msg;
        bean.inetAddressList = response.inetAddressList;
        bean.curInetAddress = response.inetAddress;
        bean.connectCost = response.connectCost;
        bean.totalCost = response.totalCost;
        bean.pingResult = response.pingResult;
        bean.pingCost = response.pingCost;
        bean.pingInetAddress = response.pingInetAddress;
        mListener.onProbeOneHostFinish(bean);
    }

    private void reportEvent(String sceneId, ProbeResponse response) {
        reportEvent(sceneId, response.toMap());
    }

    /**
     * Writes into the given map in place, then reports it under the "probe_network" category with
     * sceneId as both event id and name.
     */
    private void reportEvent(String sceneId, Map<String, String> data) {
        getNetworkInfo(data);
        getSimOperator(data);
        data.put("trigger_type", mEventSourceTypeStr);
        Track.getInstance().reportCustomEvent(true, "probe_network", sceneId, sceneId, "1", data);
    }

    private void getNetworkInfo(Map<String, String> dataMap) {
        if (connectivityManager == null) {
            return;
        }
        // Without an active network, the network_type and network_available keys are left out.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return;
        }
        dataMap.put("network_type", networkInfo.getTypeName());
        dataMap.put("network_available", networkInfo.isAvailable() ? "1" : "0");
    }

    private void getSimOperator(Map<String, String> dataMap) {
        if (telephonyManager == null) {
            return;
        }
        // Without READ_PHONE_STATE the operator key is omitted; with it, an empty operator name is
        // reported as "unknown".
        if (mContext.checkPermission(Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String operatorName = telephonyManager.getSimOperatorName();
        dataMap.put("operator", TextUtils.isEmpty(operatorName) ? "unknown" : operatorName);
    }

    /**
     * Maps the probe protocol code to an event id; codes with no case, such as 4, give "unknown".
     */
    private String getEventId(int protocol) {
        String eventId;
        switch (protocol) {
            case 1:
                eventId = "http";
                break;
            case 2:
                eventId = "tcp";
                break;
            case 3:
                eventId = "udp";
                break;
            case 5:
                eventId = "websocket";
                break;
            case 6:
                eventId = "download";
                break;
            default:
                eventId = "unknown";
                break;
        }
        return eventId;
    }
}
