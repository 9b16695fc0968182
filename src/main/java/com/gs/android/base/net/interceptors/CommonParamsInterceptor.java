/*
 * Adds shared device and game parameters plus a signature to outgoing OkHttp requests, then
 * attaches token headers. intercept passes multipart bodies through untouched and hands every
 * other request to setParams. setParams adds two headers, merges getCommonParams into the GET
 * query or POST form, and joins the merged values in sorted key order. It signs that string with
 * the app key and appends the result as sign. The same sign is then fed to getAndAddToken, which
 * asks CustomRules for extra headers. Every input is read from GameModel static state at the
 * moment each request is sent.
 */
package com.gs.android.base.net.interceptors;

import android.text.TextUtils;

import com.base.crules.CustomRules;
import com.base.crules.SimpleProvider;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.NetConstants;
import com.gs.android.base.platform.PlatformConstant;
import com.gs.android.base.utils.MD5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Has no instance fields: every value comes from GameModel, NetConstants or PlatformConstant on
 * each call, so one instance can serve many requests.
 */
public class CommonParamsInterceptor implements Interceptor {
    public static final String SIGN = "sign";
    public static final String WEB_CODE = "web_code";
    public static final String WEB_CODE_VALUE = "6";
    public static final String UDID = "udid";
    public static final String ONE_SDK_VERSION = "one-sdk-ver";
    public static final String TIME_ZONE = "time_zone";
    public static final String SDK_INSTALL_ID = "sdk_install_id";
    private static final String API_VERSION = "Api-Version";
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String GAME_ID = "game_id";
    private static final String SERVER_ID = "server_id";
    private static final String MERCHANT_ID = "merchant_id";
    private static final String APP_VER = "app_ver";
    private static final String SDK_VER = "sdk_ver";
    private static final String CHANNEL_ID = "channel_id";
    private static final String TIMESTAMP = "timestamp";
    private static final String TRACE_ID = "trace_id";
    private static final String SDK_LOG_TYPE = "sdk_log_type";
    private static final String NET = "net";
    private static final String OPERATORS = "operators";
    private static final String PLATFORM = "platform";
    private static final String DOMAIN = "domain";
    private static final String PLATFORM_TYPE = "platform_type";
    private static final String PF_VER = "pf_ver";
    private static final String DP = "dp";
    private static final String MODEL = "model";
    private static final String LANG = "lang";
    private static final String AD_EXT = "ad_ext";
    private static final String ADID = "adid";
    private static final String IS_ROOT = "isRoot";
    private static final String ITEM_NAME = "item_name";
    private static final String ITEM_DESC = "item_desc";
    private static final String USER_AGENT = "User-Agent";
    private static final String CONTENT_TYPE = "Content-Type";


    /**
     * Multipart bodies skip everything, including the User-Agent and Api-Version headers; all
     * other requests, whatever their method, are rebuilt by setParams.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        RequestBody requestBody = original.body();
        if (requestBody != null && requestBody instanceof MultipartBody) {
            return chain.proceed(original);
        }
        Request request = setParams(original);
        return chain.proceed(request);
    }

    /**
     * 生成公用请求参数
     */
    private Map<String, String> getCommonParams() {
        // A fresh map on each call, so the timestamp belongs to this request; a getter that
        // returns null leaves a null value, which the callers drop rather than send.
        Map<String, String> map = new HashMap<>();
        map.put(GAME_ID, GameModel.getAppId());
        map.put(SERVER_ID, GameModel.getServerId());
        map.put(MERCHANT_ID, GameModel.getMerchantId());
        map.put(APP_VER, GameModel.getAppVer());
        map.put(SDK_VER, PlatformConstant.getSdkVersion());
        map.put(CHANNEL_ID, GameModel.getChannelId());
        map.put(PLATFORM, GameModel.getPlatform());
        map.put(PLATFORM_TYPE, GameModel.getPlatformType());
        map.put(NET, GameModel.getNet());
        map.put(OPERATORS, GameModel.getOperators());
        map.put(MODEL, GameModel.getModel());
        map.put(PF_VER, GameModel.getPfVer());
        map.put(UDID, GameModel.getUdid());
        map.put(DP, GameModel.getDp());
        map.put(ADID, GameModel.getAdid());
        map.put(LANG, GameModel.getLang());
        map.put(SDK_LOG_TYPE, GameModel.getSdkLogType());
        // Milliseconds since the epoch; it is part of the signed string, so requests sent in
        // different milliseconds get different signatures even with identical other parameters.
        map.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        map.put(AD_EXT, GameModel.getAdExt());
        map.put(TIME_ZONE, GameModel.getTimeZone());
        map.put(IS_ROOT, GameModel.getIsRoot());
        map.put(WEB_CODE, WEB_CODE_VALUE);
        return map;
    }

    private Request setParams(Request request) {
        Request.Builder request_builder = request.newBuilder();
        //设置header
        request_builder.addHeader(USER_AGENT, NetConstants.getUserAgent());
        request_builder.addHeader(API_VERSION, NetConstants.getApiVersion());

        // Only GET and POST get common parameters and a signature; other methods leave with just
        // the two headers.
        if (METHOD_GET.equals(request.method())) {
            HttpUrl.Builder url_builder = request.url().newBuilder();
            for (Map.Entry<String, String> entry : getCommonParams().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    url_builder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            HttpUrl httpUrl = url_builder.build();
            // The signed map is read back from the built URL, so parameters already in the
            // original query are signed together with the common ones. queryParameter returns the
            // decoded first value, so a repeated name is signed once with its first value.
            Set<String> names = httpUrl.queryParameterNames();
            Map<String, String> params = new HashMap<>();
            for (String name : names) {
                params.put(name, httpUrl.queryParameter(name));
            }
            // The signature is computed before the sign parameter is added, so it never covers
            // itself.
            String sign = appendSigned2QueryMap(params);
            url_builder.addEncodedQueryParameter(SIGN, sign);
            request_builder.url(url_builder.build());
            try {
                // Token headers are derived from the signature, so they can only be added after it
                // exists. Any throwable there is swallowed, and the request still goes out without
                // those headers.
                getAndAddToken(sign, request_builder);
            } catch (Throwable throwable) {
            }
        } else if (METHOD_POST.equals(request.method())) {
            // The form is rebuilt from scratch: original fields are copied only when the body is a
            // FormBody, so any other POST body is replaced by one holding just the common
            // parameters and sign.
            FormBody.Builder form_builder = new FormBody.Builder();
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    String encodedName = body.encodedName(i);
                    String encodedValue = body.encodedValue(i);
                    if (encodedName != null && encodedValue != null) {
                        form_builder.addEncoded(encodedName, encodedValue);
                    }
                }
            }
            // Common parameters are appended after the caller's fields, so a name used by both
            // appears twice in the sent form.
            for (Map.Entry<String, String> entry : getCommonParams().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form_builder.addEncoded(entry.getKey(), entry.getValue());
                }
            }
            FormBody formBody = form_builder.build();
            // name and value return decoded text. For a repeated name the later entry overwrites
            // the earlier one in this map, so the common value is the one signed.
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < formBody.size(); i++) {
                params.put(formBody.name(i), formBody.value(i));
            }
            String sign = appendSigned2QueryMap(params);
            form_builder.addEncoded(SIGN, sign);
            request_builder.post(form_builder.build());
            try {
                getAndAddToken(sign, request_builder);
            } catch (Throwable throwable) {
            }
        }
        // For methods other than GET and POST the original URL and body are kept; only the headers
        // differ.
        return request_builder.build();
    }

    /**
     * Builds a CustomRules whose provider reads the rule text and version from
     * GameModel.sdkConfig, giving null and 0 while no config is loaded. It passes in the app key
     * joined to sign plus a few ids, and turns every non-null entry of the returned map into a
     * request header.
     */
    private void getAndAddToken(String sign, Request.Builder request_builder) {
        CustomRules cRules = new CustomRules(new SimpleProvider() {
            @Override
            public String getRule() {
                if (null != GameModel.sdkConfig)
                    return GameModel.sdkConfig.getConfigCrules();
                else return null;
            }

            @Override
            public int getVersion() {
                if (null != GameModel.sdkConfig)
                    return GameModel.sdkConfig.getConfigCrulesVersion();
                else return 0;
            }

            @Override
            public String getUdid() {
                return GameModel.getUdid();
            }

            @Override
            public String getCdid() {
                return GameModel.getChannelId();
            }

            @Override
            public String getDeviceInfo() {
                return GameModel.getDp();
            }
        });
        HashMap<String, String> data = new HashMap<>();
        // The app key is prefixed directly to the signature with no separator: for key K and
        // signature S the value is KS.
        data.put("sign", GameModel.getAppKey() + sign);
        data.put("gameID", GameModel.getAppId());
        data.put("serviceID", GameModel.getServerId());
        data.put("importantKey", GameModel.getAppKey());
        data.put("bdid", GameModel.getAdExt());
        Map<String, String> map = cRules.getTokens(data);
        // A null result adds no token headers, but the one-sdk-ver header below is still added
        // when it is set.
        if (null != map) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    request_builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(GameModel.getOneSdkVersion())) {
            request_builder.addHeader(ONE_SDK_VERSION, GameModel.getOneSdkVersion());
        }
    }

    /**
     * Returns buildRequestSign's result unchanged; the parameter map is only read.
     */
    private String appendSigned2QueryMap(Map<String, String> params) {
        String signature = buildRequestSign(params);
        return signature;
    }

    private String buildRequestSign(Map<String, String> params) {
        String prestr = createLinkStringByValue(params);
        // Any change to the key ordering or excluded keys in createLinkStringByValue changes this
        // output for the same parameters.
        String mysign = MD5.sign(prestr, GameModel.getAppKey());
        return mysign;
    }

    /**
     * Concatenates values only, with no keys or separators, in ascending key order, skipping
     * item_name and item_desc in any letter case. For a=1, b=2, item_name=x the result is 12.
     */
    private String createLinkStringByValue(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // String natural order is case-sensitive, so uppercase names sort before lowercase ones: Z
        // comes before a.
        Collections.sort(keys);
        StringBuilder prestr = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (key != null && !key.equalsIgnoreCase(ITEM_NAME) && !key.equalsIgnoreCase(ITEM_DESC)) {
                String value = params.get(key);
                // A key present without a value, such as a bare flag in a GET query, maps to null,
                // and StringBuilder appends the four letters null.
                prestr.append(value);
            }
        }
        return prestr.toString();
    }

}
