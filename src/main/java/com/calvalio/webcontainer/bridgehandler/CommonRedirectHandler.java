package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.redirect.Redirect;
import com.base.redirect.RedirectCallback;
import com.base.redirect.RedirectModel;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

/**
 * @Description: 类描述:通用跳转
 */
public class CommonRedirectHandler extends JSBridgeHandler {

    @Override
    public void handler(Context context, String data, final JSCallBackFunction function) {
        if (TextUtils.isEmpty(data)) {
            function.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
            return;
        }

        Gson json = new Gson();
        Redirect.getInstance().redirect(context, json.fromJson(data, RedirectModel.class), new RedirectCallback() {

            @Override
            public void redirectFailure(String code, String msg) {
                function.onCallBack("{\"status\":\"1\",\"msg\":\"" + code + "-" + msg + "\"}");
            }

            @Override
            public void onSuccess(boolean status, RedirectModel redirectModel) {
                function.onCallBack("{\"status\":\"0\",\"msg\":\"success\"}");
            }
        });
    }
}
