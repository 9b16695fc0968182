package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.base.commonlib.buvid.SPUtils;
import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;
import com.calvalio.webcontainer.util.WebContainCommonUtils;

import com.google.gson.Gson;

/**
 * @Description: 类描述:设置本地缓存的key value
 */
public class KVWriteBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "kvWrite";

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        LogUtils.d(TAG,"data->" + data + ",Thread is " + Thread.currentThread().getName());
        Gson json = new Gson();
        KVModel kvModel = json.fromJson(data, KVModel.class);
        SPUtils.put(WebContainCommonUtils.getApplication(),kvModel.key,kvModel.value);
        function.onCallBack("{\"status\":\"0\",\"msg\":\"success\"}");
    }
}
