/*
 * Logs a user in with a password using two requests. execute stores the credentials and options in
 * fields, getRsa fetches an RSA key and hash, and its success callback calls doLogin, which
 * encrypts the password and posts the login form. The fields are the only link between the two
 * requests, so calling execute again before the key arrives changes what the pending doLogin
 * sends. Every outcome, including a failed key fetch, reaches the single SimpleHttpCallback given
 * to execute.
 */
package com.gs.android.accountloginlib.model;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.Map;

public class LoginTask {

    private SimpleHttpCallback simpleHttpCallback;
    private String userId;
    private String pwd;
    private String ticket;
    private int loginType;//登录类型，用于区分邮箱、手机号
    public static final int ACCOUNT_EMAIL = 0;
    public static final int ACCOUNT_TEL = 1;
    /**
     * Marks the legacy email login, for which doLogin leaves out country_id and user_id_type.
     */
    public static final int ACCOUNT_OLD_EMAIL = -1;
    private int countryId;
    private User user;

    private void getRsa(){
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa",
                null, new BasicHttpCallback(){
                    @Override
                    public void onRequestSuccess(Map<String, Object> data) {
                        // A null response map or a non-String value throws here or inside doLogin;
                        // the catch reports either case to the caller as code -1 with the
                        // exception message.
                        try {
                            String rsaKey = (String) data.get("rsa_key");
                            String hash = (String) data.get("hash");
                            doLogin(rsaKey, hash);
                        } catch (Exception e) {
                            if (simpleHttpCallback != null) {
                                simpleHttpCallback.onRequestFailed(-1, e.getMessage(), null);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        if (simpleHttpCallback != null) {
                            simpleHttpCallback.onRequestFailed(code, message, null);
                        }
                    }
                });

    }

    private void doLogin(String rsaKey, String hash){
        // The password is never posted as typed; it is encrypted with the key and hash just
        // fetched.
        String encryptedPwd = Rsa.encryptPwd(hash, pwd, rsaKey);
        Map<String, String> map = ParamsBuilder.builder().newParam("user_id", userId)
                .newParam("pwd", encryptedPwd).build();

        // Optional fields are added only when non-empty, so no blank ticket or voucher reaches the
        // server.
        if (!TextUtils.isEmpty(ticket)) {
            map.put("ticket", ticket);
        }
        if(!TextUtils.isEmpty(GameModel.getSignData())){
            map.put("third_payment_voucher", GameModel.getSignData());
        }
        if(loginType != ACCOUNT_OLD_EMAIL){
            map.put("country_id", String.valueOf(countryId));
            map.put("user_id_type", String.valueOf(loginType));
        }
        NetworkUtil.execute(Host.loginHost, "/gapi/client/login",
                map, false, simpleHttpCallback);

    }

    public void execute(String userId, String pwd, String ticket,
                        int loginType, int countryId, SimpleHttpCallback simpleHttpCallback) {
        this.userId = userId;
        this.pwd = pwd;
        this.ticket = ticket;
        this.loginType = loginType;
        this.countryId = countryId;
        this.simpleHttpCallback = simpleHttpCallback;
        getRsa();
    }

    /**
     * Legacy entry point: ACCOUNT_OLD_EMAIL makes doLogin skip the country 0 passed here.
     */
    public void execute(String userId, String pwd, String ticket, SimpleHttpCallback simpleHttpCallback) {
        execute(userId, pwd, ticket, ACCOUNT_OLD_EMAIL, 0, simpleHttpCallback);
    }

}
