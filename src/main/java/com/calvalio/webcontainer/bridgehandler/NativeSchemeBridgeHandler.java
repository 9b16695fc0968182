package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;
import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * @Description: 类描述:跳转至原生页面
 */
public class NativeSchemeBridgeHandler extends JSBridgeHandler {


    private String route;

    private String TAG = "NativeSchemeBridgeHandler";

    public NativeSchemeBridgeHandler(){
        super();
    }

    public NativeSchemeBridgeHandler(String route){
        this.route = route;
    }

    @Override
    public void handler(Context context, String data,final JSCallBackFunction function) {
        if (TextUtils.isEmpty(data) && TextUtils.isEmpty(route)) {
            ToastUtils.showToast("route error", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(data) && !TextUtils.isEmpty(route)){
            data = route;
        }
        if (data.startsWith("\"")) {
            data = data.replaceAll("\"", "");
        }
        LogUtils.d(TAG,"data->" + data + ",Thread is " + Thread.currentThread().getName());

        Router.getInstance().build(data).navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                function.onCallBack("{\"status\":\"0\",\"msg\":\"scheme jump success\"}");
            }
            @Override
            public void onLost(Postcard postcard) {
                function.onCallBack("{\"status\":\"1\",\"msg\":\"scheme jump fail\"}");
            }

        });
    }

}
