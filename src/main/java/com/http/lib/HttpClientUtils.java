/*
 * Holds process-wide setup for the HTTP library and hands out request objects. init stores the
 * application context in a static field and creates a Handler on the main looper. The static
 * doGet, doPost and uploadFile methods create GET, POST and upload requests. getContext and config
 * call checkInitialize, which throws when no context has been stored, so init must run first. The
 * shared instance also keeps an app key and a list of paths that it only stores and returns to
 * callers.
 */
package com.http.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.http.lib.api.ApiFactory;
import com.http.lib.request.GetRequest;
import com.http.lib.request.PostRequest;
import com.http.lib.request.UploadRequest;

import java.util.ArrayList;
import java.util.List;

public class HttpClientUtils {
    public Handler mDelivery;
    public String appKey;
    public static Context mContext;

    /**
     * This list only grows: setNeedVerifySignPaths appends, so passing the same path in two calls
     * stores it twice.
     */
    public List<String> needVerifySignPaths = new ArrayList<>();

    public void setNeedVerifySignPaths(List<String> needVerifySignPaths) {
        // A null or empty argument is ignored, and the entries already stored stay as they are.
        if (needVerifySignPaths != null && needVerifySignPaths.size() > 0) {
            this.needVerifySignPaths.addAll(needVerifySignPaths);
        }
    }

    public List<String> getNeedVerifySignPaths() {
        return needVerifySignPaths;
    }

    public static HttpClientUtils mInstance;

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static HttpClientUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpClientUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpClientUtils();
                }
            }
        }

        return mInstance;
    }

    public HttpClientUtils() {
    }

    /**
     * Stores the application context rather than the one passed in, so a short-lived context such
     * as an Activity is not held by the static field. Returns this so calls can chain, for example
     * getInstance().init(ctx).config().
     */
    public HttpClientUtils init(Context context) {
        mContext = context.getApplicationContext();
        mDelivery = new Handler(Looper.getMainLooper());
        return this;
    }

    public static GetRequest doGet(String absoluteUrl) {
        return new GetRequest(absoluteUrl);
    }

    /**
     * A call with exactly one String binds to doGet(String absoluteUrl), not to this varargs form;
     * two or more strings come here as path parts.
     */
    public static GetRequest doGet(String... resultPath) {
        return new GetRequest(resultPath);
    }

    public static GetRequest doGet(List<String> resultPath) {
        return new GetRequest(resultPath);
    }

    public static PostRequest doPost(String absoluteUrl) {
        return new PostRequest(absoluteUrl);
    }

    public static PostRequest doPost(String... resultPath) {
        return new PostRequest(resultPath);
    }

    public static PostRequest doPost(List<String> resultPath) {
        return new PostRequest(resultPath);
    }

    public static UploadRequest uploadFile(String absoluteUrl) {
        return new UploadRequest().setAbsoluteUrl(absoluteUrl);
    }

    public static UploadRequest uploadFile(String absoluteUrl, String... imgFilePath) {
        return new UploadRequest().setAbsoluteUrl(absoluteUrl).setFilePath(imgFilePath);
    }

    /**
     * Before init, each call returns a new main-looper Handler and does not store it.
     */
    public Handler getDelivery() {
        if (mDelivery == null) {
            return new Handler(Looper.getMainLooper());
        }

        return mDelivery;
    }

    public ApiFactory config() {
        checkInitialize();
        return ApiFactory.getInstance();
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * ExceptionInInitializerError is an Error, so a catch (Exception) block around getContext or
     * config does not catch it.
     */
    public static void checkInitialize() {
        if (mContext == null) {
            throw new ExceptionInInitializerError("please init http library in your application first");
        }
    }

    public static Context getContext() {
        checkInitialize();
        return mContext;
    }

    public static GetRequest doGet(int count, String... resultPath) {
        return new GetRequest(count, resultPath);
    }

    public static GetRequest doGet(int count, List<String> resultPath) {
        return new GetRequest(count, resultPath);
    }

    public static PostRequest doPost(int count, String... resultPath) {
        return new PostRequest(count, resultPath);
    }

    public static PostRequest doPost(int count, List<String> resultPath) {
        return new PostRequest(count, resultPath);
    }
}
