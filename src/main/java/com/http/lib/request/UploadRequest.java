/*
 * Sends one POST to an absolute URL, either with a body supplied by the caller or with a multipart
 * body built from mParams and filesPath. It uses the shared default client with fixed 5-second
 * timeouts and has no host switching or signature check. Every outcome reaches the callback on the
 * UI thread as onError or onSuccess, followed by onFinish.
 */
package com.http.lib.request;

import com.http.lib.callback.Callback;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.model.HttpMethod;
import com.http.lib.utils.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadRequest {

    /**请求体*/
    public RequestBody requestBody;

    public Map<String, Object> mParams  = new HashMap<>();
    
    public Map<String, String> mHeaders = new HashMap<>();
    /**文件路径*/
    public String[]            filesPath;

    /**设置完整的url路径*/
    public String              absoluteUrl;

    public UploadRequest setParams(Map<String, Object> params){
        // Stores the caller's map itself instead of merging into it, so earlier params are dropped
        // and later changes to that map still take effect.
        this.mParams = params;
        return this;
    }

    /**
     * Like setParams, this replaces the whole header map with the caller's map.
     */
    public UploadRequest setHeaders(Map<String, String> headers){
        this.mHeaders = headers;
        return this;
    }

    /**
     * post等方式设置请求body
     * */
    public UploadRequest setRequestBody(RequestBody requestBody){
        this.requestBody = requestBody;
        return this;
    }

    public UploadRequest setAbsoluteUrl(String url){
        this.absoluteUrl = url;
        return this;
    }

    /**文件、图片路径*/
    public UploadRequest setFilePath(String... url){
        this.filesPath = url;
        return this;
    }

    public HttpMethod getMethod(){
        return HttpMethod.POST;
    }

    private okhttp3.Request generateRequest(RequestBody body){
        return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), mHeaders).post(body).url(absoluteUrl)
                .build();
    }

    private RequestBody generateRequestBody(){
        // A body supplied by the caller takes precedence, and mParams and filesPath are then
        // ignored.
        if (requestBody != null){
            return requestBody;
        }
        return HttpUtils.generateMultipartRequestBody(mParams, true, filesPath);
    }

    /**
     * 发起网络请求
     * */
    public void execute(final Callback callback){
        // An invalid URL fails before onStart, and the error goes to onError with a null request.
        final Exception e = HttpUtils.checkUrl(absoluteUrl);
        if(e != null){
            HttpUtils.runOnUiThread(new Runnable() {

                @Override
                public void run(){
                    callback.onError(null, HttpException.handleException(e));
                    callback.onFinish();
                }
            });
            return ;
        }
        // The body and request are built on the calling thread, before onStart is posted.
        final okhttp3.Request request = generateRequest(generateRequestBody());

        HttpUtils.runOnUiThread(new Runnable() {

            @Override
            public void run(){
                callback.onStart();
            }
        });

        // Uses the default shared client, with no client tag and no custom timeout.
        OkHttpClient.Builder builder = HttpConfig.getInstance().getHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS);
        
        OkHttpClient httpClient = builder.build();
        
        Call call = httpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, final IOException exception){
                HttpUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run(){
                        callback.onError(request, HttpException.handleException(exception));
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response){
                try {
                    // The body is converted before the status is checked, so a conversion error
                    // takes the catch path even for a bad status.
                    final String result = callback.convertResponse(response).toString();
                    final int httpCode = response.code();
                    if (HttpUtils.httpOk(httpCode)) {
                        HttpUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run(){
                                callback.onSuccess(request, result);
                                callback.onFinish();
                            }
                        });
                    } else {
                        HttpUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run(){
                                // A non-OK status becomes a generic error that carries the code,
                                // for example "state code error:500".
                                callback.onError(request, HttpException
                                        .handleException(new Exception("state code error:" + httpCode)));
                                callback.onFinish();
                            }
                        });
                    }
                } catch (final Throwable e) {
                    HttpUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run(){
                            callback.onError(request, HttpException.handleException(e));
                            callback.onFinish();
                        }
                    });
                }
            }
        });

    }
}
