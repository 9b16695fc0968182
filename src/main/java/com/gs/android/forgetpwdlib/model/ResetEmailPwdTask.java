/*
 * Resets a password through an email ticket in two network steps. execute saves both password
 * entries, the ticket and the caller's callback in fields, then calls getRsa, which fetches a
 * public key and hash from the login host. doResetPwd encrypts both entries with that key and
 * posts the reset. The fields must be filled before getRsa runs, so execute is the only entry
 * point; a failed key fetch is passed to the caller's callback, and the reset request reports to
 * it directly.
 */
package com.gs.android.forgetpwdlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class ResetEmailPwdTask {
    private String pwd1;
    private String pwd2;
    private String emailTicket;
    private BasicHttpCallback basicHttpCallback;

    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // The key and hash from this response feed doResetPwd; the caller hears nothing
                // about this first stage unless it fails.
                String rsaKey = (String) data.get("rsa_key");
                String hash = (String) data.get("hash");
                doResetPwd(rsaKey, hash);
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // The null check lets execute run without a callback, but a failed key fetch is
                // then dropped without notice.
                if (basicHttpCallback != null) {
                    basicHttpCallback.onRequestFailed(code, message, data);
                }
            }
        });
    }

    private void doResetPwd(String rsaKey, String hash) {
        // Each entry is encrypted on its own with the same hash and key, so pwd and re_pwd carry
        // separate ciphertexts of the two entries.
        String newPwdEncry = Rsa.encryptPwd(hash, pwd1, rsaKey);
        String rePwdEncry = Rsa.encryptPwd(hash, pwd2, rsaKey);
        Map<String, String> params = new HashMap<>();
        params.put("pwd", newPwdEncry);
        params.put("re_pwd", rePwdEncry);
        params.put("email_ticket", emailTicket);

        NetworkUtil.execute(Host.loginHost, "/gapi/client/reset.email", params, false, basicHttpCallback);
    }

    public void execute(String pwd1, String pwd2, String emailTicket, BasicHttpCallback httpCallback) {
        this.pwd1 = pwd1;
        this.pwd2 = pwd2;
        this.emailTicket = emailTicket;
        this.basicHttpCallback = httpCallback;
        getRsa();
    }
}
