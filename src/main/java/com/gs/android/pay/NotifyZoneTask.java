package com.gs.android.pay;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.collection.ParamDefine;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetPath;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server which server and role the player has entered, and logs the result.
 */
public class NotifyZoneTask {

    public void notifyZone(String serverName, String roleId, String roleName, String cpServerId,
                           String cpServerName, String accessKey) {
        Map<String, String> params = new HashMap<>();
        params.put("access_key", accessKey);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("rolename", roleName);
        params.put("cp_server_id", cpServerId);
        params.put("cp_server_name", cpServerName);
        NetworkUtil.execute(Host.loginHost, NetPath.NOTIFY_ZONE, params, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                CollectionApi.simpleLogWithAction(ParamDefine.ACTION_NOTIFY_ZONE, true, 0, "");
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                CollectionApi.simpleLogWithAction(ParamDefine.ACTION_NOTIFY_ZONE, false, code, msg);
            }
        });
    }
}
