package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * @Description: 类描述:取消
 */
public class CancelBridgeHandler extends JSBridgeHandler {

    private static final String TAG = "RefuseBridgeHandler";

    private BridgeResultCallback callback;

    public CancelBridgeHandler() {
        super();
    }

    public CancelBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        LogUtils.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        function.onCallBack("{\"status\":\"0\",\"msg\":\"cancel\"}");
        if (callback != null){
            callback.onCancel();
        }
    }

}
