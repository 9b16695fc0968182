/*
 * Changes a password in two network steps. execute stores three passwords, the access key and the
 * callback in fields, then getRsa fetches a key and hash from /gapi/client/rsa_public. On success,
 * doResetPwd encrypts all three passwords and posts them with the access key to the
 * change-password endpoint, which reports to the caller's callback. If the key request fails, that
 * callback gets the status, the message and the server's result map.
 */
package com.gs.android.usercenterlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class UserCenterResetPwdTask {

    @SerializedName(value = "access_key")
    private String accessKey;

    /**
     * pwd1, pwd2 and pwd3 are sent as old_pwd, new_pwd and re_pwd, so the argument order given to
     * execute decides which password is which.
     */
    private String pwd1;
    private String pwd2;
    private String pwd3;

    private BasicHttpCallback basicHttpCallback;

    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null
                , new BasicHttpCallback() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onRequestSuccess(Map<String, Object> result) {
                        String rsa = (String) result.get("rsa_key");
                        String hash = (String) result.get("hash");
                        doResetPwd(rsa, hash);
                    }

                    @Override
                    public void onRequestFailed(int status, String message, Map<String, Object> result) {
                        // Unlike the guest bind task, this passes the server's result map on to
                        // the caller rather than null.
                        if (basicHttpCallback != null) {
                            basicHttpCallback.onRequestFailed(status, message, result);
                        }
                    }
                });
    }

    private void doResetPwd(String rsaKey, String hash) {
        // All three passwords use the same key and hash from a single rsa_public response.
        String encryptPwd1 = Rsa.encryptPwd(hash, pwd1, rsaKey);
        String encryptPwd2 = Rsa.encryptPwd(hash, pwd2, rsaKey);
        String encryptPwd3 = Rsa.encryptPwd(hash, pwd3, rsaKey);

        Map<String, String> params = new HashMap<>();
        params.put("old_pwd", encryptPwd1);
        params.put("new_pwd", encryptPwd2);
        params.put("re_pwd", encryptPwd3);
        params.put("access_key", accessKey);

        NetworkUtil.execute(Host.loginHost, "/gapi/client/change.password" , params
                , false, basicHttpCallback);
    }

    public void execute(String pwd1, String pwd2, String pwd3, String accessKey, BasicHttpCallback basicHttpCallback) {
        this.pwd1 = pwd1;
        this.pwd2 = pwd2;
        this.pwd3 = pwd3;
        this.accessKey = accessKey;
        this.basicHttpCallback = basicHttpCallback;
        // The fields are set before this call because the asynchronous success path reads them.
        getRsa();
    }
}
