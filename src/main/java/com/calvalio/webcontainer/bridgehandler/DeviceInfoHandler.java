package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * @Description: 设备信息
 */

public class DeviceInfoHandler extends JSBridgeHandler {

    private static final String TAG = "DeviceInfoHandler";

    private String deviceInfo;

    public  DeviceInfoHandler(){
        super();
    }

    public DeviceInfoHandler(String deviceInfo){
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        LogUtils.i(TAG,"data -> "+data);
        if (TextUtils.isEmpty(deviceInfo)){
            deviceInfo = BusinessInfoInternal.getDeviceInfo();
        }
        function.onCallBack(deviceInfo);
    }
}
