/*
 * Registers an account by email in two network steps: execute stores the inputs in fields and
 * calls getRsa, which fetches an RSA public key and a hash from the login host. On success,
 * doRegistration encrypts the password with them and posts the form to the current platform's
 * mail-send path. The caller's callback gets the final result or a failure from either step. The
 * inputs live in shared fields, so overlapping calls on one instance overwrite each other's data.
 */
package com.gs.android.accountreg.net;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class EmailRegistrationTask {

    /**
     * Caller's callback, used by both steps; in the key step's failure paths a null value means
     * errors are dropped without notice.
     */
    private BasicHttpCallback basicHttpCallback;
    private String email;
    private String email_type;
    private String path;
    private String pwd;
    private String ticket;
    private String access_key;

    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // A non-string value makes a cast throw, and any exception here, including one
                // from doRegistration, reaches the caller as code -1 with the exception message.
                try {
                    String rsaKey = (String) data.get("rsa_key");
                    String hash = (String) data.get("hash");
                    doRegistration(rsaKey, hash);
                } catch (Exception e) {
                    if (basicHttpCallback != null) {
                        basicHttpCallback.onRequestFailed(-1, e.getMessage(), null);
                    }
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Failures of the key request pass to the caller with their code, message and data
                // unchanged.
                if (basicHttpCallback != null) {
                    basicHttpCallback.onRequestFailed(code, message, data);
                }
            }
        });
    }

    private void doRegistration(String rsaKey, String hash) {

        // The password is encrypted with the key and hash just fetched, so each registration uses
        // the server's current key.
        String encryptedPwd = Rsa.encryptPwd(hash, pwd, rsaKey);

        Map<String, String> map = new HashMap<>();

        map.put("email", email);
        map.put("email_type", email_type);
        map.put("pwd", encryptedPwd);
        // access_key is sent whenever it is non-null, even if empty, while ticket below is dropped
        // when null or empty.
        if (access_key != null) {
            map.put("access_key", access_key);
        }
        if (!TextUtils.isEmpty(ticket)) {
            map.put("ticket", ticket);
        }
        // The target path comes from the current platform's config rather than a fixed route.
        String mailSendUrl = GameModel.getCurrentPlatform().getMailSendUrl();
        NetworkUtil.execute(Host.loginHost, mailSendUrl, map, false, basicHttpCallback);
    }

    /**
     * Entry point; all inputs are saved before the key request starts because the asynchronous
     * callbacks read them back from the fields.
     */
    public void execute(String email, String pwd, String ticket, String email_type, String access_key, BasicHttpCallback basicHttpCallback) {

        this.email = email;
        this.pwd = pwd;
        this.email_type = email_type;
        this.access_key = access_key;
        this.ticket = ticket;
        this.basicHttpCallback = basicHttpCallback;

        getRsa();
    }
}
