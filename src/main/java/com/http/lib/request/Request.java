/*
 * Builds and sends an HTTP call over OkHttp to one of several interchangeable hosts, and moves on
 * to the next host when a call fails. Callers chain setters to fill params, headers, path and
 * timeout, then call execute; subclasses turn that state into a body and an okhttp3.Request.
 * execute enqueues the call, checks an optional response signature in checkCodeAndSign, and sends
 * the outcome to the callback on the UI thread according to the callback's type. On failure
 * switchLine rotates mHosts, probes the new first host through ProbeRequest and runs execute
 * again, with currentTimes and maxSwitchTimes bounding that loop.
 */
package com.http.lib.request;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.base.commonlib.buvid.DigestUtils;
import com.http.lib.HttpClientUtils;
import com.http.lib.bean.BaseResponse;
import com.http.lib.callback.BitmapCallback;
import com.http.lib.callback.Callback;
import com.http.lib.callback.JsonCallback;
import com.http.lib.callback.StringCallback;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.interfaces.HeadersBuilder;
import com.http.lib.model.HttpMethod;
import com.http.lib.model.SwitchState;
import com.http.lib.utils.HttpUtils;
import com.http.lib.utils.IoUtils;
import com.http.lib.utils.VerifySignAESUtils;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;

import org.json.JSONObject;

public abstract class Request implements Serializable {

    public static final long          serialVersionUID = -7174118653689916252L;

    /**请求体*/
    public transient RequestBody      requestBody;
    /**请求参数*/
    public Map<String, Object>        mParams          = new HashMap<>();
    /**请求头*/
    public Map<String, String>        mHeaders         = new HashMap<>();
    /**请求域名*/
    public String                     mHost;
    /**遍历Hosts用的*/
    public List<String>                    mHosts            = new ArrayList<>();
    /**请求路径*/
    public transient String           mPath;
    /**探测地址*/
    public transient String           mProbePath;
    /**自定义超时时间*/
    public transient long             customTimeout;
    /**最大切线路次数*/
    public transient int              maxSwitchTimes   = 0;
    /**当前请求轮询次数*/
    public transient int              currentTimes     = 0;
    /**上传文件*/
    public transient boolean          isMultipart      = false;
    /**是否回调 onStart*/
    public transient boolean          canCallStart     = true;
    /**是否需要签名*/
    public boolean                    needSign         = true;
    /**不参与签名计算的字段*/
    public List<String>               unSignParams     = new ArrayList<>();
    /**是否已转义url*/
    public transient boolean          alreadyEncoded   = true;
    /**流控状态码*/
    public static final int           HTTP_CODE_CONTROL_FLOW  = 429;
    /**每条线路的最大切换倍数*/
    public static final int           MAX_SWITCH_TIMES = 3;
    /**当前请求标签*/
    public transient Object           mTag;
    /**客户端标记*/
    public String                     clientTag;

    /**
     * 构造方法如果使用其中一个将不调用另一个
     * */
    public Request(String host){
        // With a single host, maxSwitchTimes stays 0, so a failed call never switches hosts.
        mHosts.add(host);
        this.mHost = host;
    }

    public Request(String... hosts){
        // For null or empty input, mHost stays null and mHosts stays empty, and setMaxSwitchTimes
        // is not reached.
        if (hosts == null || hosts.length < 1) {
            return;
        }
        // Copying into a new ArrayList keeps the list growable, which sortUrls needs for its add
        // and remove; the fixed-size list from Arrays.asList would not allow that.
        mHosts = copyHosts(Arrays.asList(hosts));
        mHost = hosts[0];
        // Passing -1 allows a switch to every other host once, for example 3 hosts give
        // maxSwitchTimes 2.
        setMaxSwitchTimes(-1);//不设置返回值
    }
    
    /**可以限制最大轮询条数*/
    public Request(int maxSwitchTimes, String... hosts){
        // Same as the varargs constructor, except that the caller's limit is passed to
        // setMaxSwitchTimes and capped there.
        if (hosts == null || hosts.length < 1) {
            return;
        }
        mHosts = copyHosts(Arrays.asList(hosts));
        mHost = hosts[0];
        setMaxSwitchTimes(maxSwitchTimes);//不设置返回值
    }
    
    /**可以限制最大轮询条数*/
    public Request(int maxSwitchTimes, List<String> hosts){
        // Same as the varargs form with a limit, but starting from a List; the copy keeps later
        // changes to the caller's list from reaching mHosts.
        if ((hosts == null) || (hosts.isEmpty())) {
            return;
        }
        mHosts = copyHosts(hosts);
        mHost = mHosts.get(0);
        setMaxSwitchTimes(maxSwitchTimes);
    }
    
    /**
     * Same as the varargs constructor: all other hosts are tried once.
     */
    public Request(List<String> hosts){
        if ((hosts == null) || (hosts.isEmpty())) {
            return;
        }
        mHosts = copyHosts(hosts);
        mHost = mHosts.get(0);
        setMaxSwitchTimes(-1);
    }
    
    private List<String> copyHosts(List<String> list) {
        return new ArrayList<>(list);
    }

    public Request setRequestPath(String url){
        this.mPath = url;
        return this;
    }
    
    public Request setProbePath(String url){
        this.mProbePath = url;
        return this;
    }

    public Request setParams(Map<String, Object> params){
        // Merges into the existing map, so keys already present are overwritten and other keys
        // stay.
        mParams.putAll(params);
        return this;
    }

    public Request setParams(String key, String value){
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Boolean value){
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Float value){
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Long value){
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Integer value){
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Double value){
        mParams.put(key, value);
        return this;
    }

    public Request removeParams(String key){
        mParams.remove(key);
        return this;
    }

    public Request removeAllParams(){
        mParams.clear();
        return this;
    }

    public Request setHeaders(Map<String, String> headers){
        mHeaders.putAll(headers);
        return this;
    }

    public Request setHeaders(String key, String value){
        mHeaders.put(key, value);
        return this;
    }

    public Request setHeaders(HeadersBuilder headersBuilder){
        // Headers from the builder are merged in and replace any existing values with the same
        // key.
        mHeaders.putAll(headersBuilder.buildHeaders());
        return this;
    }

    public Request removeHeader(String key){
        mHeaders.remove(key);
        return this;
    }

    public Request removeAllHeaders(){
        mHeaders.clear();
        return this;
    }

    public Request setHttpClientTag(String tag){
        this.clientTag = tag;
        return this;
    }


    /**
     * 请求超时时间
     * */
    public Request setTimeout(long time){
        this.customTimeout = time;
        return this;
    }

    /**
     * 设置最大切线轮询次数
     * <p>
     * -1,表示全部线路轮训，默认值 0 无轮训
     * */
    public Request setMaxSwitchTimes(int maxSwitchTimes){
        // A negative value allows one try per other host, and a positive value is capped at three
        // passes over the list; zero, or a single host, leaves the current value. Example with 3
        // hosts: -1 gives 2, 20 gives min(20, 9) = 9, and 5 gives 5.
        if ((maxSwitchTimes < 0) && (!mHost.isEmpty()) && mHosts.size() > 1){
            this.maxSwitchTimes = mHosts.size() - 1;
        } else if ((maxSwitchTimes > 0) && (!mHost.isEmpty()) && mHosts.size() > 1){
            this.maxSwitchTimes = Math.min(maxSwitchTimes, mHosts.size() * MAX_SWITCH_TIMES);
        }
        return this;
    }

    /**
     * POST等方式设置请求body
     * */
    public Request setRequestBody(RequestBody requestBody){
        this.requestBody = requestBody;
        return this;
    }

    /**标记本次请求*/
    public Request tag(Object tag) {
        this.mTag = tag;
        return this;
    }

    public Request setAlreadyEncoded(boolean alreadyEncoded) {
        this.alreadyEncoded = alreadyEncoded;
        return this;
    }

    /**上传文件*/
    public Request isMultipart(boolean isMultipart) {
         this.isMultipart = isMultipart;
         return this;
    }
    
    /**子类实现*/
    public abstract HttpMethod getMethod();

    /**子类实现*/
    public abstract RequestBody generateRequestBody();

    /**子类实现*/
    public abstract okhttp3.Request generateRequest(RequestBody body);
    
    private HttpException getHttpException (int code,String data){
        // Status 429 is treated as flow control: the server's JSON "message" becomes the error
        // text when the body parses and that field is non-empty, and a fixed busy message is used
        // otherwise.
        if (HTTP_CODE_CONTROL_FLOW == code){
            //流控, 错误提示
            try {
                JSONObject jsonObject  =new JSONObject(data);
                String error = jsonObject.optString("message");
                if (!TextUtils.isEmpty(error)) {
                    return new HttpException(new Exception(error), error, code);
                }
            }catch (Exception e) { }
            return new HttpException(new Exception("Service busy, please try again later"), "Service busy, please try again later", code);
        } else {
            // Every status other than 429 gives the same generic connection error, whatever the
            // code was.
            return HttpException.handleException(new Exception("Network Connection Error"));
        }
    }

    private SwitchState getSwitchState(boolean isSuccess){
        // Success with no switch made gives NO_SWITCH, success after at least one switch gives
        // SWITCHED, and any failure gives ALL_FAILED.
        if (isSuccess && (currentTimes < 1)) {
            return SwitchState.NO_SWITCH;
        }
        return isSuccess? SwitchState.SWITCHED : SwitchState.ALL_FAILED;
    }
    
    /**自动添加一些公共参数*/
    private void setCommonParams(){
        // original_domain is set only on the first run, so after a host switch it still names the
        // first host rather than the current one.
        if (!mParams.containsKey("original_domain")){
            mParams.put("original_domain", mHost);
        }
        // Refreshed on every execute, so each retry reports how many switches came before it.
        mParams.put("domain_switch_count", currentTimes);
    }
    
    /**字符串回调请求添加公共参数*/
    private void sign(){
        setCommonParams();
    }
    
    private void sortUrls() {
        try {
            // Moves the head host to the tail and makes the new head current. Example: [a, b, c]
            // with mHost a becomes [a, b, c, a], then [b, c, a], and mHost becomes b.
            mHosts.add(mHost);
            mHosts.remove(0);
            mHost = mHosts.get(0);
        } catch (Exception e) {}
    }
    
    /**切线路*/
    private void switchLine(final okhttp3.Request request, final Callback callback, final HttpException exception){
        // The request stops switching when switching is disabled (maxSwitchTimes below 1) or when
        // currentTimes has reached the limit; the last error is then delivered together with
        // ALL_FAILED.
        if ((maxSwitchTimes < 1) || (!(currentTimes < maxSwitchTimes))) {
            //不允许轮询或 轮询次数用尽
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(request,exception);
                    callback.switchLines(mHosts, getSwitchState(false));
                    callback.onFinish();
                }
            });
        } else {
            // Incremented before probing, so each recursive call for a failed probe uses up one
            // try and the recursion ends after at most maxSwitchTimes switches.
            currentTimes++;
            canCallStart = false;
            sortUrls();//排序
            // The probe goes to the newly chosen host at mProbePath; only when it succeeds is the
            // full request rebuilt and sent again through execute.
            new ProbeRequest(mHost, mProbePath).setProbeCallback(new ProbeRequest.ProbeCallback() {
                @Override
                public void onCallback(boolean isSuccess) {
                    if (isSuccess) {
                        execute(callback);// 探测成功重新请求
                    } else {//探测失败,继续切换
                        switchLine(request, callback, exception);
                    }
                }
            }).probe();
        }
    }
    
    /**请求签名校验*/
    public boolean checkCodeAndSign(Response response,final Callback callback) {
        // Only responses that HttpUtils.httpOk accepts are checked; other codes return true so
        // that onResponse handles them as HTTP errors.
        if (HttpUtils.httpOk(response.code())) {
            //只校验指定路径的签名
            String path = response.request().url().url().getPath();
            List<String> needVerifySignPaths = HttpClientUtils.getInstance().getNeedVerifySignPaths();
            // The check uses the path of the URL that was actually requested, while execute
            // decides on the X-Nonce header from mPath, so the configured list has to match both.
            boolean isNeedVerifySignPaths = needVerifySignPaths.contains(path);
            if (isNeedVerifySignPaths) {
                //1.校验返回签名信息
                Headers headers = response.headers();
                String sign = headers.get("X-Sign");
                // A missing signature or the value "-1" fails at once with code 6, using the
                // server's X-Sign-Error-Msg header as the message when that header is present.
                if (TextUtils.isEmpty(sign) 
                        || sign.equals("-1")) {
                    //校验签名失败
                    String exceptionMessage = headers.get("X-Sign-Error-Msg");
                    onCheckSignFail(callback, response.request(),
                            new HttpException(null, TextUtils.isEmpty(exceptionMessage) ? "Response Signature Mismatch" : exceptionMessage, 6));
                    return false;
                } else {
                    //2.验证签名
                    BufferedSource bufferedSource = response.body().source();
                    try {
                        // Buffers the whole body in memory so that it can be hashed.
                        bufferedSource.request(Long.MAX_VALUE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reads from a clone of the buffer, so the original body stays unread and
                    // convertResponse can still consume it later.
                    byte[] bytes = bufferedSource.buffer().clone().readByteArray();
                    if (bytes != null) {
                        ByteArrayInputStream stream = null;
                        InputStreamReader reader = null;
                        BaseResponse baseResponse = null;
                        try {
                            stream = new ByteArrayInputStream(bytes);
                            reader = new InputStreamReader(stream);
                            baseResponse = new Gson().fromJson(reader, BaseResponse.class);
                        } catch (Exception e1) {} finally {
                            IoUtils.close(reader);
                            IoUtils.close(stream);
                        }
                        String nonce = response.request().header("X-Nonce");//生成返回请求时需要的随机串
                        // The nonce sent in the request header has to come back in the parsed
                        // body; a missing or different nonce, or a body that did not parse, fails
                        // with code 7.
                        if (!TextUtils.isEmpty(nonce) && (baseResponse != null) && nonce.equals(baseResponse.nonce)) { //有返回签名校验
                            boolean signMatched = false;
                            try {
                                
                                //MD5加密 -> reverse(MD5) -> AES.enrypt(reverse(MD5))
                                MessageDigest dig = MessageDigest.getInstance("md5");
                                // The expected signature is the MD5 of the raw body bytes, written
                                // as hex, reversed, and then encrypted with VerifySignAESUtils
                                // keyed by the app key. It must equal X-Sign exactly.
                                byte[] digest = dig.digest(bytes);
                                String md5Str = new StringBuffer(DigestUtils.toHexString(digest)).reverse().toString();
                                
                                String aesStringKey = VerifySignAESUtils.getInstance(HttpClientUtils.getInstance().getAppKey()).encrypt(md5Str);
                                
                                if (!TextUtils.isEmpty(sign) && sign.equals(aesStringKey)) {
                                    signMatched = true;
                                    // The finally block still runs after this return, but
                                    // signMatched is already true, so no failure is reported.
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Covers both an exception during hashing or encryption and a
                                // plain mismatch, so each failed check reports exactly one error
                                // with code 6.
                                if (!signMatched) {
                                    //校验签名失败
                                    onCheckSignFail(callback, response.request(),
                                            new HttpException(null, "Response Signature Mismatch", 6));
                                }
                            }
                        } else {
                            onCheckSignFail(callback, response.request(),
                                    new HttpException(null, "Request And Response Do Not Match", 7));
                        }
                    } else {
                        onCheckSignFail(callback, response.request(),
                                new HttpException(null, "Request And Response Do Not Match", 7));
                    }
                    // Reached on every failure path of the signature branch; onCheckSignFail has
                    // already queued the error by this point.
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Delivers onError and onFinish on the UI thread without calling switchLines, so a signature
     * failure never triggers a host switch.
     */
    public void onCheckSignFail(final Callback callback, final okhttp3.Request request, final HttpException exception) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, exception);
                callback.onFinish();
            }
        });
    }

    /**
     * 发起网络请求
     * */
    public void execute(final Callback callback){
        // An invalid host still counts as an attempt: onStart fires if allowed, and switchLine
        // then moves to the next host with a null request.
        Exception e = HttpUtils.checkUrl(mHost);
        if (e != null) {
            if(canCallStart) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }
            switchLine(null, callback, new HttpException(e, "unexpected url:" + mHost));
            return;
        }

        // Only StringCallback calls get the original_domain and domain_switch_count parameters,
        // and they are added before the body is built so that they are included in it.
        if (callback instanceof StringCallback){
            sign();
        }
        //签名校验
        if (HttpClientUtils.getInstance().getNeedVerifySignPaths().contains(mPath)) {
            // A new random nonce replaces the previous one on every run, including retries, and
            // checkCodeAndSign expects it to be echoed in the response body.
            setHeaders("X-Nonce", String.valueOf(new SecureRandom().nextInt())); //生成返回请求时需要的随机串
        }
        final RequestBody requestBody = generateRequestBody();
        final okhttp3.Request request = generateRequest(requestBody);
        
        if(canCallStart) {// 轮询接口不需要再次调用 onStart
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }

        // Derives a per-call client from the shared client selected by clientTag; only the three
        // timeouts differ from it.
        OkHttpClient.Builder builder = HttpConfig.getInstance().getHttpClient(clientTag).newBuilder()
                .connectTimeout(customTimeout > 0 ? customTimeout : 5L , TimeUnit.SECONDS)
                .readTimeout(customTimeout > 0 ? customTimeout : 5L , TimeUnit.SECONDS)
                .writeTimeout(customTimeout > 0 ? customTimeout : 5L , TimeUnit.SECONDS);

        OkHttpClient httpClient = builder.build();
        
        Call call = httpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException exception) {
                // Bitmap requests never switch hosts on a transport failure; the error is reported
                // directly.
                if(callback instanceof BitmapCallback){
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(request, HttpException.handleException(exception));
                            callback.onFinish();
                        }
                    });
                } else {
                    // A call whose failure message contains "canceled" is reported as ALL_FAILED
                    // without switching, so a deliberate cancel does not start probing other
                    // hosts.
                    if (null != exception && !TextUtils.isEmpty(exception.getMessage()) && exception.getMessage().toLowerCase().contains("canceled")){//主动Cancel的不去切换线路
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(request, HttpException.handleException(exception));
                                callback.switchLines(mHosts, getSwitchState(false));
                                callback.onFinish();
                            }
                        });
                    } else {
                        switchLine(request, callback, HttpException.handleException(exception));
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response){
                // When the signature check fails the error has already been queued, so returning
                // here keeps a second outcome from reaching the callback.
                if (!checkCodeAndSign(response,callback)) {
                    return;
                }
                if (callback instanceof BitmapCallback){
                    // The content type must equal "image/gif" or "image/jpeg" exactly as a string;
                    // any other value, or a missing body, is reported as an error without a host
                    // switch.
                    if (null == response.body() 
                            || null == response.body().contentType()
                            || !("image/gif".equals(response.body().contentType().toString()) || "image/jpeg".equals(response.body().contentType().toString()))) {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(request, HttpException.handleException(new Exception("content type error")));
                                callback.switchLines(mHosts, SwitchState.NO_SWITCH);
                                callback.onFinish();
                            }
                        });
                        return ;
                    }

                    try {
                        final Bitmap result = ((BitmapCallback) callback).convertResponse(response);
                        final int httpCode = response.code();
                        // A good status with a null bitmap is also reported as an error;
                        // getHttpException gets "{}" as the body, so a 429 here always gives the
                        // fixed busy message.
                        if (HttpUtils.httpOk(httpCode) && (result != null)) {
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(request, result);
                                    callback.switchLines(mHosts, SwitchState.NO_SWITCH);
                                    callback.onFinish();
                                }
                            });
                        } else {
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(request,getHttpException(httpCode,"{}"));
                                    callback.switchLines(mHosts, SwitchState.NO_SWITCH);
                                    callback.onFinish();
                                }
                            });
                        }
                    }catch (final Throwable e) {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(request,HttpException.handleException(e));
                                callback.switchLines(mHosts, SwitchState.NO_SWITCH);
                                callback.onFinish();
                            }
                        });
                    }
                } else if (callback instanceof JsonCallback){
                    try {
                        // The body is converted before the status is checked, so an error body is
                        // turned into an object too, and its toString text is what
                        // getHttpException parses on a 429.
                        final Object result = callback.convertResponse(response);
                        final int httpCode = response.code();
                        if (HttpUtils.httpOk(httpCode)) {//成功
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(request, result);
                                    callback.switchLines(mHosts, getSwitchState(true));
                                    callback.onFinish();
                                }
                            });
                            // Runs directly on the OkHttp thread while onSuccess is only queued to
                            // the UI thread, so the two have no fixed order between them.
                            callback.onSuccessAsync(request, result); //直接返回请求线程
                        } else {
                            // A non-OK status starts a host switch, and the final error is
                            // reported only once switching is exhausted.
                            switchLine(request, callback, getHttpException(httpCode, result.toString()));
                        }
                    }catch (final Throwable e) {
                        // Any conversion failure, including an exception thrown by the callback,
                        // is treated like a failed call and starts a host switch.
                        switchLine(request, callback, HttpException.handleException(e));
                    }
                } else {
                    try {
                        final String result = callback.convertResponse(response).toString();
                        final int httpCode = response.code();
                        if (HttpUtils.httpOk(httpCode)) {//成功
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(request, result);
                                    callback.switchLines(mHosts, getSwitchState(true));
                                    callback.onFinish();
                                }
                            });
                            callback.onSuccessAsync(request, result); //直接返回请求线程
                        } else {
                            // Same as the JSON branch, except that the converted body is passed on
                            // as a string for the 429 message.
                            switchLine(request, callback, getHttpException(httpCode, result));
                        }
                    }catch (final Throwable e) {
                        switchLine(request, callback, HttpException.handleException(e));
                    }
                }
            }
        });

    }
    
    public void setUnSignParams(String... names){
        if(names != null && names.length > 0){
            // Replaces any earlier list with a fixed-size view of the array; null or empty input
            // keeps the previous list.
            unSignParams = Arrays.asList(names);
        }
    }

    public void isNeedSign(boolean needsign){
        this.needSign = needsign;
    } 

}
