/*
 * Sends email-binding requests to the login host. emailSendWithEncryption first fetches an RSA key
 * through getRsa, transforms the password with it, adds the current user's access key, and only
 * then calls emailSend. emailSend builds the form and posts it to the platform's mail-send path,
 * while emailCheck posts a ticket to a fixed path. Every result and failure reaches the caller's
 * SimpleHttpCallback.
 */
package com.gs.android.userinforbind.email;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class EmailManager {



    /**
     * 邮箱业务接口转发,不在 dc中处理加解密
     */
    public static void emailSend(String email, String ticket, String pwd, String emailType, String beforEmailTicket, String accessKey, final SimpleHttpCallback simpleHttpCallback) {
        // email and email_type are always sent, even when empty or null. The four values below are
        // added only when they are non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("email_type", emailType);
        if (!TextUtils.isEmpty(pwd)) {
            params.put("pwd", pwd);
        }

        // The earlier ticket travels under email_ticket, and ticket under its own key. emailCheck
        // puts its ticket argument under email_ticket instead.
        if (!TextUtils.isEmpty(beforEmailTicket)) {
            params.put("email_ticket",beforEmailTicket);
        }

        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket",ticket);
        }

        if (!TextUtils.isEmpty(accessKey)) {
            params.put("access_key",accessKey);
        }

        // The path comes from the current platform's configuration, unlike the fixed path that
        // emailCheck uses.
        String mParam = GameModel.getCurrentPlatform().getMailSendUrl();
        NetworkUtil.execute(Host.loginHost, mParam, params, false, simpleHttpCallback);
    }

    /**
     *  敏感字段加密，然后再调用
     */
    public static void emailSendWithEncryption(String email, String ticket, String pwd, String emailType, String beforEmailTicket, final SimpleHttpCallback simpleHttpCallback){
       // This call does not take an access key, because getRsa reads it from the logged-in user
       // after the key request returns.
       getRsa( email,  ticket,  pwd,  emailType,  beforEmailTicket,  simpleHttpCallback);

    }


    /**
     * 控制各属性加密
     */
    private static void getRsa(final String email, final String ticket, final  String pwd, final String emailType, final  String beforEmailTicket, final SimpleHttpCallback simpleHttpCallback){
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", (Map)null, new BasicHttpCallback() {
            public void onRequestSuccess(Map<String, Object> data) {
                // Any exception in this block becomes onRequestFailed with code -1 and the
                // exception message. That includes a rsa_key or hash that is not a String, or an
                // error thrown by emailSend itself.
                try {
                    String rsaKey = (String)data.get("rsa_key");
                    String hashKey = (String)data.get("hash");
                    // The request is sent with whatever Rsa.encryptPwd returns in place of the
                    // plain pwd. If that is empty, emailSend leaves pwd out.
                    String rsaPwd = Rsa.encryptPwd(hashKey, pwd, rsaKey);

                    User user = UserModel.getInstance().getUser();
                    // With no logged-in user the key stays empty, so emailSend omits access_key.
                    String accessKey = "";
                    if (user != null) {
                        accessKey = user.getAccessKey();
                    }

                    emailSend(email, ticket, rsaPwd, emailType, beforEmailTicket,accessKey, simpleHttpCallback);


                } catch (Exception e) {
                    if (simpleHttpCallback != null) {
                        simpleHttpCallback.onRequestFailed(-1, e.getMessage(), (Map)null);
                    }

                }
            }

            // A failed key request passes the server's code and message through but drops its data
            // map. The email request is never sent.
            public void onRequestFailed(int errorCode, String errorMsg, Map<String, Object> data) {
                if (simpleHttpCallback != null) {
                    simpleHttpCallback.onRequestFailed(errorCode, errorMsg, (Map)null);
                }

            }
        });
    }

   /**
    * 验证邮箱Token
    */
    public static void emailCheck(String email, String ticket, String emailType, SimpleHttpCallback simpleHttpCallback) {
        // The ticket argument is sent under email_ticket, so pass the value received from the send
        // step.
        Map<String, String> params = ParamsBuilder.builder().newParam("email_ticket", ticket).newParam("email", email).newParam("email_type", emailType).build();
        String mParam = "/gapi/client/mail.check";
        NetworkUtil.execute(Host.loginHost, mParam, params, simpleHttpCallback);
    }


}
