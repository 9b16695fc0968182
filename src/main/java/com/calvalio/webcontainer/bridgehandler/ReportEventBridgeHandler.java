package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 类描述:上报事件
 */
public class ReportEventBridgeHandler extends JSBridgeHandler {
    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        if (TextUtils.isEmpty(data))
            return;

        try {
            JSONObject jsonObj = new JSONObject(data);

            String page_name = jsonObj.getString("page_name");
            String event_id = jsonObj.getString("event_id");
            String model_name = jsonObj.getString("model_name");
            String log_level = jsonObj.getString("log_level");
            JSONObject jsonExtra = jsonObj.getJSONObject("extra");
            Map extra = new Gson().fromJson(String.valueOf(jsonExtra), Map.class);

            Track.getInstance().reportCustomEvent(true, page_name, event_id, model_name, log_level, extra);
            function.onCallBack("{\"status\":\"0\",\"msg\":\"report event success\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
