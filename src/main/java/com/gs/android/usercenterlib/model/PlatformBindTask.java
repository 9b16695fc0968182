/*
 * Binds a guest account in two network steps. execute stores the user id, password, access key and
 * callback in fields, then getRsa asks /gapi/client/rsa for a key and hash. On success, doBind
 * encrypts the password with them and posts it to the bind endpoint, which reports to the caller's
 * callback. If the key request fails, the failure goes to that same callback with a null result.
 */
package com.gs.android.usercenterlib.model;

import com.gs.android.base.model.User;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.Map;

/**
 * 游客账号绑定任务
 */
public class PlatformBindTask {

    private SimpleHttpCallback simpleHttpCallback;
    private String userId;
    private String pwd;
    private String accessKey;
    private User user;

    /**
     * The request runs asynchronously and its success path reads the stored fields, so those
     * fields must be set before this call, as execute does.
     */
    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa", null
                , new BasicHttpCallback() {

                    @Override
                    public void onRequestSuccess(Map<String, Object> result) {
                        String rsa = (String) result.get("rsa_key");
                        String hash = (String) result.get("hash");
                        doBind(rsa, hash);
                    }

                    @Override
                    public void onRequestFailed(int status, String message, Map<String, Object> result) {
                        if (simpleHttpCallback != null) {
                            simpleHttpCallback.onRequestFailed(status, message, null);
                        }
                    }
                });
    }

    private void doBind(String rsaKey, String hash) {
        String encryptPwd = Rsa.encryptPwd(hash, pwd, rsaKey);
        Map<String, String> params = ParamsBuilder.builder()
                .newParam("access_key", accessKey)
                .newParam("user_id", userId)
                .newParam("pwd", encryptPwd)
                .build();
        NetworkUtil.execute(Host.loginHost,
                "/gapi/client/tour.bind.account", params, false, simpleHttpCallback);
    }


    public void execute(String userId, String pwd, String accessKey, SimpleHttpCallback simpleHttpCallback){
        this.userId = userId;
        this.pwd = pwd;
        this.accessKey = accessKey;
        this.simpleHttpCallback = simpleHttpCallback;
        // One instance holds the state of one request; calling execute again before the first bind
        // is sent changes the values that doBind will read.
        getRsa();
    }
}
