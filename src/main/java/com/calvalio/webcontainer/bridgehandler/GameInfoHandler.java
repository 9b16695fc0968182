package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * @Description: 游戏信息
 */

public class GameInfoHandler extends JSBridgeHandler {

    private static final String TAG = "GameInfoHandler";

    private String gameInfo;

    public  GameInfoHandler(){
        super();
    }

    public GameInfoHandler(String gameInfo){
        this.gameInfo = gameInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        LogUtils.i(TAG,"data -> "+data);
        if (TextUtils.isEmpty(gameInfo)){
            gameInfo = BusinessInfoInternal.getGameInfo();
        }
        function.onCallBack(gameInfo);
    }
}
