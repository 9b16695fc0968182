/*
 * Builds and runs the collector's signed HTTP requests on OkHttp. getConfig and heartBeat share
 * one recipe: take the best host from APPContext, choose the path by platform, sign the
 * parameters, add the sign to the body and attach headers from CustomRules. Each then runs an
 * asynchronous POST with the common timeouts, no retry on connection failure and a
 * MultiDomainInterceptor, delivering the callback on RuntimeThread.MAIN; on API 16 to 21 a TLS 1.2
 * socket factory is also installed. sniff instead sends a blocking GET to a given host and reports
 * only the status code.
 */
package com.gs.android.dc.api;

import android.os.Build;

import com.base.crules.CustomRules;
import com.base.crules.SimpleProvider;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.MD5;
import com.http.lib.model.HttpMethod;
import com.gs.android.dc.domain.model.RuntimeThread;
import com.gs.android.dc.domain.model.SchemaHostList;
import com.gs.android.dc.domain.model.Timeout;
import com.gs.android.dc.net.MultiDomainInterceptor;
import com.gs.android.dc.net.NetworkExecutor;
import com.gs.android.dc.net.RequestBuilder;
import com.gs.android.dc.net.Tls12SocketFactory;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

// function: Network Request Interface
public class NetworkAPI {

    /**
     * param is changed in place: a "sign" entry is added after signing, so the signature covers
     * only the entries present on entry.
     */
    public void getConfig(Map<String, String> param, APICallback callback) {
        SchemaHostList schemaHostList = APPContext.getInstance().getSchemaHostList();
        String method = schemaHostList.bestSchemaHost() + "/app/time/conf";
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            method = schemaHostList.bestSchemaHost() + "/heartbeat/app/time/conf";
        }
        NetworkExecutor networkExecutor = new NetworkExecutor.Builder().async(true).callback(RuntimeThread.MAIN, callback).build();
        // The signature is computed before "sign" is added, so it never covers its own value.
        String sign = appendSigned2QueryMap(param);
        param.put("sign", sign);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.baseUrl(method).method(HttpMethod.POST).parameters(param);
        // Header tokens are derived from the same signature, prefixed with the app key inside
        // getAndAddToken.
        getAndAddToken(sign, requestBuilder);
        Request request = requestBuilder.build();
        Timeout timeout = APPContext.getInstance().getCommonTimeout();
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .addInterceptor(new MultiDomainInterceptor());
        // A new client is built for each call; only API levels 16 to 21 get the TLS changes.
        networkExecutor.execute(enableTls12OnPreLollipop(httpClientBuilder).build(), request);
    }

    /**
     * Same recipe as getConfig; only the path differs.
     */
    public void heartBeat(Map<String, String> param, APICallback callback) {

        SchemaHostList schemaHostList = APPContext.getInstance().getSchemaHostList();
        String method = schemaHostList.bestSchemaHost() + "/app/global/time/heartbeat";
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            method = schemaHostList.bestSchemaHost() + "/heartbeat/app/global/time/heartbeat";
        }
        NetworkExecutor networkExecutor = new NetworkExecutor.Builder().async(true).callback(RuntimeThread.MAIN, callback).build();

        String sign = appendSigned2QueryMap(param);

        RequestBuilder requestBuilder = new RequestBuilder();
        param.put("sign", sign);
        requestBuilder.baseUrl(method).method(HttpMethod.POST).parameters(param);

        getAndAddToken(sign, requestBuilder);
        Request request = requestBuilder.build();
        Timeout timeout = APPContext.getInstance().getCommonTimeout();
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .addInterceptor(new MultiDomainInterceptor());
        networkExecutor.execute(enableTls12OnPreLollipop(httpClientBuilder).build(), request);
    }

    public void sdkHotConfig(APICallback callback) {

    }

    /**
     * The provider feeds CustomRules the rule text and version from GameModel.sdkConfig, returning
     * null and 0 when no config is loaded, plus the udid, channel id and device info. The returned
     * map becomes request headers: a null map adds nothing, and entries with a null key or value
     * are skipped.
     */
    private void getAndAddToken(String sign, RequestBuilder requestBuilder) {
        CustomRules customRules = new CustomRules(new SimpleProvider() {
            @Override
            public String getRule() {
                if (GameModel.sdkConfig != null) {
                    return GameModel.sdkConfig.getConfigCrules();
                }

                return null;
            }

            @Override
            public int getVersion() {
                if (GameModel.sdkConfig != null) {
                    return GameModel.sdkConfig.getConfigCrulesVersion();
                }
                return 0;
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

        Map<String, String> params = new HashMap<String, String>();
        // The app key is prepended to the signature, e.g. key "K" and signature "abc" give "Kabc".
        params.put("sign", GameModel.getAppKey() + sign);
        params.put("gameID", GameModel.getAppId());
        params.put("serviceID", GameModel.getServerId());
        params.put("importantKey", GameModel.getAppKey());
        params.put("bdid",GameModel.getAdExt());

        Map<String, String> headers = customRules.getTokens(params);

        if (null == headers) {
            return;
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (null == entry.getKey() || null == entry.getValue()) {
                continue;
            }
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Signs the parameter values, ordered by key, with the app key
     */
    private String appendSigned2QueryMap(Map<String, String> param) {
        // Example: {b=2, a=1} sorts to keys a, b and signs "12"; keys are not included, and a null
        // value appends the text "null".
        List<String> sortList = new ArrayList(param.keySet());
        Collections.sort(sortList);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sortList.size(); i++) {
            String value = param.get(sortList.get(i));
            sb.append(value);
        }
        return MD5.sign(sb.toString(), GameModel.getAppKey());
    }

    /**
     * Synchronous, so it cannot run on the Android main thread; timeouts come from the caller's
     * client. Only the status code is read, and the body is closed in finally so the connection is
     * released.
     */
    public int sniff(OkHttpClient httpClient, String host) throws IOException {
        String method = host + "/app/verify.channel";
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            method = host + "/heartbeat/app/verify.channel";
        }
        Request request = new RequestBuilder().baseUrl(method).method(HttpMethod.GET).build();
        // An IOException here propagates to the caller, with no response to close.
        Response response = httpClient.newCall(request).execute();
        try {
            return response.code();
        } finally {
            if (response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * Other API levels get the builder back unchanged. Any failure is logged and leaves the
     * builder with whatever was set before it.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // sslSocketFactory needs a single X509 trust manager alongside the factory; any
                // other default throws and is caught below, leaving TLS at its defaults.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                // The platform trust manager is passed with the wrapped factory, so certificates
                // are still checked against the default trust store.
                client.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager);
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                // MODERN_TLS limited to TLS 1.2 comes first, COMPATIBLE_TLS allows older
                // handshakes, and CLEARTEXT keeps plain http hosts usable.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                LogUtils.e("OkHttpTLSCompat", "Error while setting TLS 1.2");
            }
        }

        return client;
    }
}
