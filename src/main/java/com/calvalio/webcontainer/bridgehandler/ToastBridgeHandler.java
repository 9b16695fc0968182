package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.widget.Toast;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Shows the page's text as a toast.
 */
public class ToastBridgeHandler extends JSBridgeHandler {

    private static final String TAG = "ToastBridgeHandler";

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        LogUtils.d(TAG, "data->" + data);
        ToastUtils.showToast(context, data, Toast.LENGTH_SHORT);
        function.onCallBack("{\"status\":\"0\",\"msg\":\"toast success\"}");
    }
}
