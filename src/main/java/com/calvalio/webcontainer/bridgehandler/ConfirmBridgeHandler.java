package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * @Description: 类描述:确认
 */

public class ConfirmBridgeHandler extends JSBridgeHandler {

    private String TAG = "ContainerCloseBridgeHandler";

    private BridgeResultCallback callback;

    public ConfirmBridgeHandler(){
        super();
    }

    public ConfirmBridgeHandler(BridgeResultCallback callback){
        this.callback = callback;
    }


    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        LogUtils.d(TAG,"data->" + data + ",Thread is " + Thread.currentThread().getName());
        function.onCallBack("{\"status\":\"0\",\"msg\":\"container closed\"}");
        if (callback != null){
            callback.onConfirm();
        }
    }

}
