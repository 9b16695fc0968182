/*
 * Builds OkHttpClient instances and caches them by a tag string. Builder collects the settings,
 * and build(tag) then stores a new OkHttpClient.Builder in the static builder map, applies each
 * setting to it in a fixed order, builds the client and stores it in the static client map.
 * getHttpClient(tag) returns the cached client for a tag; when there is none, it builds one from
 * the stored builder, or from a new unconfigured builder if none is stored. A null or empty tag
 * maps to DEFAULT_TAG everywhere. The maps, the debug flag and the probe path are static, so every
 * HttpConfig and every Builder shares them.
 */
package com.http.lib.config;

import android.content.Context;
import android.text.TextUtils;

import com.http.lib.constant.HttpConstants;
import com.http.lib.cookie.CookieJarImpl;
import com.http.lib.cookie.store.CookieStore;
import com.http.lib.interceptor.HeaderInterceptor;
import com.http.lib.interfaces.HeadersBuilder;
import com.http.lib.ssl.SSLUtils;
import com.http.lib.utils.HttpLogger;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpConfig {
    public static HttpConfig mInstance;

    public static final String DEFAULT_TAG = "default_tag";
    /**
     * One OkHttp builder per tag. Each Builder.build(tag) replaces the entry with a fresh builder,
     * so settings from an earlier build under the same tag do not carry over.
     */
    public static Map<String, OkHttpClient.Builder> mHttpClientBuilders = new HashMap<>(4);
    /**
     * The client cached per tag, filled by Builder.build(tag) or on first use by getHttpClient.
     */
    public static Map<String, OkHttpClient> mHttpClients = new HashMap<>(4);
    /**
     * Written by Builder.setDebug; since it is static, the last setDebug call from any builder
     * decides its value.
     */
    public static boolean isDebugModel = false;
    /**
     * Written directly by Builder.setProbePath; this class only stores it.
     */
    public static String probePath = "";

    public HttpConfig() {
    }

    public static HttpConfig getInstance() {
        if (mInstance == null) {
            synchronized (HttpConfig.class) {
                if (mInstance == null) {
                    mInstance = new HttpConfig();
                }
            }
        }

        return mInstance;
    }

    public OkHttpClient getHttpClient() {
        return getHttpClient(DEFAULT_TAG);
    }

    /**
     * For example, getHttpClient("") looks up "default_tag". If nothing is cached and no builder
     * is stored, it creates a plain builder, builds a client with OkHttp defaults and caches it.
     * Later calls return that same client until a Builder.build for the tag replaces it.
     */
    public OkHttpClient getHttpClient(String tag) {
        if (TextUtils.isEmpty(tag)) tag = DEFAULT_TAG;
        OkHttpClient client = mHttpClients.get(tag);
        if (client == null) {
            // A new builder is registered only when the tag has none, so a builder stored earlier
            // is reused.
            if (mHttpClientBuilders.get(tag) == null) {
                getInstance().setHttpClientBuilder(tag);
            }

            client = mHttpClientBuilders.get(tag).build();
            mHttpClients.put(tag, client);
        }

        return client;
    }

    /**
     * Always replaces the stored builder for the tag, discarding any settings it had.
     */
    public void setHttpClientBuilder(String tag) {
        if (TextUtils.isEmpty(tag)) {
            mHttpClientBuilders.put(DEFAULT_TAG, new OkHttpClient.Builder());
        } else {
            mHttpClientBuilders.put(tag, new OkHttpClient.Builder());
        }
    }

    /**
     * Collects settings that are applied only when build runs. Every setter returns this for
     * chaining. A zero timeout, a null object or a false flag leaves the matching OkHttp setting
     * at its default, apart from the timeouts, which default to 5 seconds.
     */
    public static class Builder {
        public Context context;
        public long connectTimeout;
        public long readTimeout;
        public long writeTimeout;
        public boolean isRetry;
        public Interceptor[] interceptors;
        public boolean isCache;
        public long cacheMaxSize;
        public String cachePath;

        public boolean isDebug;
        // https请求的证书
        public InputStream[] certificates;
        // 验证hostname
        public HostnameVerifier hostnameVerifier;
        // bks证书文件
        public InputStream bksFile;
        // bks证书密码
        public String password;
        // cookie存储器
        public CookieStore cookieStore;
        // 添加头信息接口
        public HeadersBuilder headersBuilder;
        public long headRequestTimeout;
        public EventListener.Factory factory;
        public Dns dns;
        /**
         * Set at the start of each build to the builder stored in the static map for the tag; each
         * set*Config step writes into it.
         */
        public OkHttpClient.Builder mHttpClientBuilder;

        /**
         * The context is read only by setCacheConfig, to find the external cache directory.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProbePath(String probePath) {
            // Writes the static field immediately rather than at build time, so the value applies
            // to every builder.
            HttpConfig.probePath = probePath;
            return this;
        }

        /**
         * 设置是否调试，默认情况下log只在调试模式下开启
         *
         * @param isDebug
         * @return
         */
        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            // Updates both the per-builder flag that setDebugConfig reads and the shared static
            // flag.
            isDebugModel = isDebug;
            return this;
        }

        /**
         * 设置读取超时时间
         *
         * @param timeout
         * @return
         */
        public Builder setReadTimeout(long timeout) {
            this.readTimeout = timeout;
            return this;
        }

        /**
         * 设置写入超时时间
         *
         * @param timeout
         * @return
         */
        public Builder setWriteTimeout(long timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        /**
         * 设置链接超时时间
         *
         * @param timeout
         * @return
         */
        public Builder setConnectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /**
         * 设置请求失败重连
         *
         * @param retry
         * @return
         */
        public Builder setRetry(boolean retry) {
            isRetry = retry;
            return this;
        }

        /**
         * 添加拦截器
         *
         * @param interceptors
         * @return
         */
        public Builder setInterceptors(Interceptor[] interceptors) {
            // Keeps the caller's array itself; null elements in it are skipped when build adds the
            // interceptors.
            this.interceptors = interceptors;
            return this;
        }

        /**
         * 添加证书
         *
         * @param certificates
         * @return
         */
        public Builder setCertificates(InputStream[] certificates) {
            this.certificates = certificates;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder setBksFile(InputStream bksFile) {
            this.bksFile = bksFile;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setCookieStore(CookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Builder setHeadersBuilder(HeadersBuilder headersBuilder) {
            this.headersBuilder = headersBuilder;
            return this;
        }

        public Builder setHeadRequestTimeout(long headRequestTimeout) {
            this.headRequestTimeout = headRequestTimeout;
            return this;
        }

        public Builder setCache(boolean cache) {
            isCache = cache;
            return this;
        }

        public Builder setCacheMaxSize(long cacheMaxSize) {
            this.cacheMaxSize = cacheMaxSize;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setFactory(EventListener.Factory factory) {
            this.factory = factory;
            return this;
        }

        public Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        private void setDebugConfig() {
            // log
            if (isDebug) {
                // Logs full request and response bodies through HttpLogger. It is added after the
                // caller's interceptors and before the header interceptor, and OkHttp runs
                // application interceptors in the order they were added.
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());

                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                mHttpClientBuilder.addInterceptor(interceptor);
            }
        }

        private void setCookieConfig() {
            if (cookieStore != null) {
                // Without a store, OkHttp keeps its default cookie jar, which stores no cookies.
                mHttpClientBuilder.cookieJar(new CookieJarImpl(cookieStore));
            }
        }

        private void setHeaderConfig() {

            if (headersBuilder != null) {
                // The anonymous interceptor reads the headersBuilder field each time buildHeaders
                // runs, so the built client sees a later setHeadersBuilder call on this Builder.
                mHttpClientBuilder.addInterceptor(new HeaderInterceptor() {
                    @Override
                    public Map<String, String> buildHeaders() {
                        return headersBuilder.buildHeaders();
                    }
                });
            }
        }

        private void setSSLConfig() {
            SSLUtils.SSLParams sslParams;

            // Without certificates, SSL stays at OkHttp defaults even when a BKS file and password
            // are set. With certificates, the two-argument form is used unless a BKS file and a
            // non-empty password are both given.
            if (certificates == null) {
                return;
            } else if (bksFile == null || TextUtils.isEmpty(password)) {
                sslParams = SSLUtils.getSslSocketFactory(certificates);
            } else {
                sslParams = SSLUtils.getSslSocketFactory(bksFile, password, certificates);
            }

            mHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        }

        private void setHostNameVerifier() {
            if (hostnameVerifier != null) {
                mHttpClientBuilder.hostnameVerifier(hostnameVerifier);
            }
        }

        private void setCacheConfig() {
            if (isCache) {
                File cacheFilePath = context.getExternalCacheDir();
                // When external storage gives no cache directory, no cache is set at all, even if
                // cachePath was given.
                if (cacheFilePath == null) return;
                // Rewrites the shared default cache path as a side effect of every build that has
                // caching on.
                HttpConstants.DEFAULT_CACHE_PATH = cacheFilePath.getPath() + HttpConstants.CACHE_FILE_NAME;
                Cache cache = null;
                // The custom path is used only when it is non-empty and the size is positive.
                // Otherwise the default path gets 30 * 1024 * 1024 = 31,457,280 bytes; for
                // example, cachePath set with cacheMaxSize 0 still falls back to the default.
                if (!TextUtils.isEmpty(cachePath) && cacheMaxSize > 0) {
                    cache = new Cache(new File(cachePath), cacheMaxSize);
                } else {
                    cache = new Cache(new File(HttpConstants.DEFAULT_CACHE_PATH), 30 * 1024 * 1024);
                }

                mHttpClientBuilder.cache(cache);
            }
        }

        private void setTimeout() {
            // Timeouts are in seconds, and 0 means unset, which becomes 5. For example,
            // setReadTimeout(15) gives a 15-second read timeout while the unset write timeout
            // stays at 5 seconds.
            mHttpClientBuilder.readTimeout(readTimeout == 0 ? 5L : readTimeout, TimeUnit.SECONDS);
            mHttpClientBuilder.writeTimeout(writeTimeout == 0 ? 5L : writeTimeout, TimeUnit.SECONDS);
            mHttpClientBuilder.connectTimeout(connectTimeout == 0 ? 5L : connectTimeout, TimeUnit.SECONDS);

            mHttpClientBuilder.retryOnConnectionFailure(true);
        }

        private void addInterceptors() {
            // add interceptor
            if (interceptors != null && interceptors.length > 0) {
                for (Interceptor interceptor : interceptors) {
                    // Null elements are skipped rather than passed to OkHttp.
                    if (interceptor == null) continue;
                    mHttpClientBuilder.addInterceptor(interceptor);
                }
            }
        }

        private void setRetry() {
            mHttpClientBuilder.retryOnConnectionFailure(isRetry);
        }

        private void setEventListener() {
            if (factory != null) {
                mHttpClientBuilder.eventListenerFactory(factory);
            }
        }

        private void setDns() {
            if (dns != null) {
                mHttpClientBuilder.dns(dns);
            }
        }

        public OkHttpClient build() {
            return build(DEFAULT_TAG);
        }

        public OkHttpClient build(String tag) {
            // an empty tag is stored under the default tag
            if (TextUtils.isEmpty(tag)) tag = DEFAULT_TAG;
            // Registers a fresh OkHttp builder for the tag, so this build starts from OkHttp
            // defaults.
            HttpConfig.getInstance().setHttpClientBuilder(tag);

            mHttpClientBuilder = mHttpClientBuilders.get(tag);
            // do dns config
            setDns();
            // do event listener config
            setEventListener();
            // do retry config
            setRetry();
            // do interceptor config
            addInterceptors();
            // do debug config
            setDebugConfig();
            // do cache config
            setCacheConfig();
            // do timeout config
            setTimeout();
            // do hostnameVerifier config
            setHostNameVerifier();
            // do ssl config
            setSSLConfig();
            // do header config
            setHeaderConfig();
            // do cookie config
            setCookieConfig();

            OkHttpClient client = mHttpClientBuilder.build();
            // Replaces any client cached under the tag. Clients already handed out keep their old
            // settings, and later getHttpClient calls return this one.
            mHttpClients.put(tag, client);
            return client;
        }
    }
}
