/*
 * Sends tracking HTTP requests through HttpClientUtils. getConfig sends its values as parameters
 * to Track.trackConfigUrl, and both reportInfo overloads post a JSON message to Track.reportUrl
 * with app, topic and sign headers. Each public method returns without calling its callback when
 * its target URL is empty. The retrying overload builds the Request once and passes it to a
 * private helper, which executes that same Request again on each error until the count reaches
 * zero and only then forwards the error.
 */
package com.base.trackingdata.api;

import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.Request;
import com.base.trackingdata.http.StringCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TrackApi {


    private static int reportCount;
    /**
     * Sends the eight values under snake_case parameter names and hands the response straight to
     * the callback, with no retry.
     */
    public static void getConfig(String sdkTypeId,String SdkVer,String gameId,String gameVer,String user_id,
                                 String udid,String buvid,String ts,StringCallback callback){

        if (TextUtils.isEmpty(Track.trackConfigUrl)){
            return;
        }
        HttpClientUtils.doRequest(Track.trackConfigUrl)
                .setParams("sdk_type_id",sdkTypeId)
                .setParams("sdk_ver",SdkVer)
                .setParams("game_id",gameId)
                .setParams("game_ver",gameVer)
                .setParams("user_id",user_id)
                .setParams("udid",udid)
                .setParams("buvid",buvid)
                .setParams("ts",ts)
                .execute(callback);
    }

    /**
     * 不重试的上报
     * @param appId
     * @param topicId
     * @param gameId 作为 L-Sign 请求头
     * @param message
     * @param callback
     */
    public static void reportInfo(String appId,String topicId,final String gameId,final String message,final StringCallback callback){

        if (TextUtils.isEmpty(Track.reportUrl)){
            return;
        }

        // The message string becomes the body exactly as given, labelled UTF-8 JSON, so callers
        // pass already serialized JSON; the first success or error goes directly to the callback.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),message);
        HttpClientUtils.doRequest(Track.reportUrl)
                .setHeaders("L-App-Id",appId)
                .setHeaders("L-Topic-Id",topicId)
                .setHeaders("L-Sign",gameId)
                .setHeaders("Content-Type","application/json")
                .setHeaders("Accept","application/json")
                .setRequestBody(requestBody)
                .execute(callback);

    }

    /**
     *
     * @param appId
     * @param topicId
     * @param sign
     * @param message
     * @param retryCount 重试次数 小于等于0就不重试
     * @param callback
     */
    public static void reportInfo(String appId,String topicId,String sign,String message,int retryCount,StringCallback callback){

        if (TextUtils.isEmpty(Track.reportUrl)){
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message);
        Request request = HttpClientUtils.doRequest(Track.reportUrl)
                .setHeaders("L-App-Id", appId)
                .setHeaders("L-Topic-Id", topicId)
                .setHeaders("L-Sign", sign)
                .setHeaders("Content-Type", "application/json")
                .setHeaders("Accept", "application/json")
                .setRequestBody(requestBody);
        // A retryCount of zero or less gives exactly one attempt.
        reportInfo(request,retryCount,callback);

    }

    /**
     * Retries are recursive: with retryCount 2, a failure re-executes with 1, then with 0, so the
     * request runs at most three times. onError receives only the last exception. A null callback
     * is tolerated on both paths.
     */
    private static void reportInfo(Request request,int retryCount,StringCallback callback){

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String arg) {
               if (callback != null){
                   callback.onSuccess(arg);
               }
            }

            @Override
            public void onError(Exception e) {

                //失败重试
                if (retryCount > 0){
                    TrackApi.reportInfo(request,retryCount - 1,callback);
                }else {
                    if (callback != null){
                        callback.onError(e);
                    }
                }
            }
        });
    }
}
