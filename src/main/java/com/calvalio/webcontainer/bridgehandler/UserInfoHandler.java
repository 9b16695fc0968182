package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * @Description: 用户信息
 */

public class UserInfoHandler extends JSBridgeHandler {

    private static final String TAG = "UserInfoHandler";

    private String userInfo;

    public  UserInfoHandler(){
        super();
    }
    public UserInfoHandler(String userInfo){
        this.userInfo = userInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        LogUtils.i(TAG,"data -> "+data);
        if (TextUtils.isEmpty(userInfo)){
            userInfo = BusinessInfoInternal.getUserInfo();
        }
        function.onCallBack(userInfo);
    }
}
