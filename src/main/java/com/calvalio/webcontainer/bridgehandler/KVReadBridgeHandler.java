package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.base.commonlib.buvid.SPUtils;
import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;
import com.calvalio.webcontainer.util.WebContainCommonUtils;

import com.google.gson.Gson;

/**
 * @Description: 类描述:读取本地缓存的key value
 */
public class KVReadBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "kvRead";
    @Override
    public void handler(Context context, String data,JSCallBackFunction function) {
        LogUtils.d(TAG,"data->" + data + ",Thread is " + Thread.currentThread().getName());
        Gson json = new Gson();
        KVModel kvModel = json.fromJson(data, KVModel.class);
        kvModel.value = String.valueOf(SPUtils.get(WebContainCommonUtils.getApplication(),kvModel.key,""));
        function.onCallBack(json.toJson(kvModel));
    }
}
