/*
 * Sends an SMS verification code to a phone number. execute stores the request in fields, getRsa
 * fetches an RSA key and hash, and doSmsSend encrypts the number with them and posts it with the
 * SMS type, country and captcha answer. Success and every failure go to the one callback given to
 * execute.
 */
package com.gs.android.accountloginlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.Map;

public class SendTelCodeTask {

    private String countryId;
    private String tel;
    private int smsType;//0:登录信息验证；1:手机绑定或重绑；3:手机换绑；9:修改用户信息前验证
    private String captchaToken;
    private String captchaContent;
    private SimpleHttpCallback simpleHttpCallback;

    private void getRsa() {
        // Type 0 (login verification) uses the same key endpoint as password login; every other
        // type uses the public key endpoint.
        String url = smsType == 0 ? "/gapi/client/rsa" : "/gapi/client/rsa_public";
        NetworkUtil.execute(Host.loginHost, url, null, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // Cast or encryption errors, including a null response map, are reported to the
                // caller as code -1.
                try {
                    String rsaKey = (String) data.get("rsa_key");
                    String hash = (String) data.get("hash");
                    doSmsSend(rsaKey, hash);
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

    private void doSmsSend(String rsaKey, String hash) {
        // The phone number goes through the same encryption as a password, so it is never posted
        // as typed.
        String encryptedTel = Rsa.encryptPwd(hash, tel, rsaKey);
        // The captcha token and code are passed on unchanged from execute.
        Map<String, String> map = ParamsBuilder.builder().newParam("sms_type", String.valueOf(smsType))
                .newParam("country_id", countryId)
                .newParam("tel", encryptedTel)
                .newParam("captcha_token", captchaToken)
                .newParam("captcha_code", captchaContent).build();

        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.send", map,
                false, simpleHttpCallback);
    }

    /**
     * Each call overwrites every request field; TelCaptchaManager creates a new instance per send,
     * so sends do not share state.
     */
    public void execute(int smsType, String countryId, String tel,
                        String captchaToken, String captchaContent, SimpleHttpCallback simpleHttpCallback) {
        this.smsType = smsType;
        this.countryId = countryId;
        this.tel = tel;
        this.captchaToken = captchaToken;
        this.captchaContent = captchaContent;
        this.simpleHttpCallback = simpleHttpCallback;
        getRsa();
    }

}
