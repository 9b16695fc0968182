/*
 * Resets a password with an SMS ticket and code in two requests. execute stores the new password,
 * ticket, code and callback in fields and calls getRsa, which fetches an RSA public key and hash
 * from the login host. doResetPwd then encrypts the single password with them and posts it
 * together with the ticket and code. A failed key fetch is forwarded to the caller's callback, and
 * the reset request reports to that callback directly.
 */
package com.gs.android.forgetpwdlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class ResetTelPwdTask {

    private String pwd;
    private String smsTicket;
    private String smsCode;
    private BasicHttpCallback basicHttpCallback;

    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                String rsaKey = (String) data.get("rsa_key");
                String hash = (String) data.get("hash");
                doResetPwd(rsaKey, hash);
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Without a callback, a failed key fetch is ignored and nothing else runs.
                if (basicHttpCallback != null) {
                    basicHttpCallback.onRequestFailed(code, message, data);
                }
            }
        });
    }

    private void doResetPwd(String rsaKey, String hash) {
        // The hash and key come only from this fetch, so every execute call makes a fresh key
        // request before the reset is sent.
        String pwdEncry = Rsa.encryptPwd(hash, pwd, rsaKey);
        Map<String, String> params = new HashMap<>();
        params.put("pwd", pwdEncry);
        params.put("sms_ticket", smsTicket);
        params.put("sms_code", smsCode);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.reset.pwd", params, false, basicHttpCallback);
    }

    public void execute(String pwd, String smsTicket, String smsCode, BasicHttpCallback httpCallback) {
        this.pwd = pwd;
        this.smsTicket = smsTicket;
        this.smsCode = smsCode;
        this.basicHttpCallback = httpCallback;
        getRsa();
    }
}
