/*
 * Reports a newly created game role to the login host and mirrors the outcome to the analytics
 * logger, passing the server's code and message on failure.
 */
package com.gs.android.base.task;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class CreateRoleTask {
    public void createRole(final String roleId, final String roleName, String cpServerId, String serverName) {
        // HashMap accepts null values, so null arguments are put into the map as they are.
        Map<String, String> params = new HashMap<>();
        params.put("role_id", roleId);
        params.put("role", roleName);
        params.put("cp_server_id", cpServerId);
        params.put("cp_server_name", serverName);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/create.role", params, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> response) {
                // Success is recorded with code 0 and an empty message.
                CollectionApi.createRole(true,roleId,roleName,0,"");
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> response) {
                CollectionApi.createRole(false,roleId,roleName,code,msg);
            }
        });
    }
}
