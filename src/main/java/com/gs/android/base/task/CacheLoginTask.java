/*
 * Builds the cached-credential login request and sends it to the login host, reporting through the
 * given callback.
 */
package com.gs.android.base.task;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.http.lib.callback.StringCallback;

import java.util.Map;

public class CacheLoginTask {
    public static void doLogin(String accessKey, String ticket, StringCallback stringCallback) {
        Map<String, String> params = ParamsBuilder.builder()
                .newParam("access_key", accessKey)
                .build();

        // The ticket and the stored sign data are added only when non-empty, so the request
        // carries just access_key when neither is set.
        if(!TextUtils.isEmpty(ticket)) {
            params.put("ticket",ticket);
        }
        if(!TextUtils.isEmpty(GameModel.getSignData())){
            params.put("third_payment_voucher",GameModel.getSignData());
        }

        NetworkUtil.execute(Host.loginHost, "/gapi/client/cache.login", params, stringCallback);
    }
}
