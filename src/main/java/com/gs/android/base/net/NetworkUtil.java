/*
 * Wraps the HttpClientUtils request builder so callers pass a host list, a path and a parameter
 * map. POST calls mark parameters as already encoded by default and add the logged-in user's uid
 * and mid when the caller gave no uid. GET calls send the map as given, and uploads build a
 * multipart form with the file, its size and any extra fields. An exception from request.execute
 * in a POST or anywhere in an upload is printed and not passed to the callback, while
 * executeForGet lets it propagate.
 */
package com.gs.android.base.net;

import android.text.TextUtils;

import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.request.Request;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 解决 网络请求 入参 参数取值重复的方法
 */
public class NetworkUtil {

    /**
     * Parameters are treated as already encoded unless the longer overload says otherwise.
     */
    public static void execute(List<String> baseUrl, String endPoint, Map<String,String> params, StringCallback stringCallback) {
       execute(baseUrl,endPoint,params,true,stringCallback);
    }

    /**
     * Sends with no probe path.
     */
    public static void execute(List<String> baseUrl, String endPoint, Map<String,String> params, boolean isUrlEncode, StringCallback stringCallback) {
        execute(baseUrl,endPoint,params,isUrlEncode,stringCallback,null);
    }

    /**
     * The caller's map is changed in place when the user fields are added, so a reused map keeps
     * uid and mid for later calls.
     */
    public static void execute(List<String> baseUrl, String endPoint, Map<String,String> params,boolean isUrlEncode,  StringCallback stringCallback,String monitorUrl){
        //处理域名
        Request request = HttpClientUtils
                .doPost(baseUrl)
                .setAlreadyEncoded(isUrlEncode)
                .setRequestPath(endPoint);
        // The probe path is set only for a non-empty monitorUrl.
        if (!TextUtils.isEmpty(monitorUrl)) {
            request.setProbePath(monitorUrl);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        User logedUser = UserModel.getInstance().getUser();
        if (logedUser != null) {

            // uid and mid are added together only when uid is absent; a caller-supplied uid
            // suppresses both, and with no logged-in user neither is added.
            if (!params.containsKey("uid")) {
                params.put("uid",logedUser.getUid());
                params.put("mid",logedUser.getMid());
            }
        }

        Set<Map.Entry<String,String>> entrys = params.entrySet();
        for (Map.Entry<String,String> entry : entrys) {
            request.setParams(entry.getKey(),entry.getValue());
        }
        // Only sending is guarded; errors while building the request above reach the caller.
        try {
            request.execute(stringCallback);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a CollectionApi log map to the collection host.
     */
    public static void executeForLog(Map<String,String> params, StringCallback stringCallback) {
        // A POST to the fixed "/log/collect" path on the current collection hosts, with the user
        // fields added as in execute.
        execute(Host.collectionHost, "/log/collect", params, stringCallback);
    }

    /**
     * Parameters are always sent as already encoded, with no user fields added.
     */
    public static void executeForGet(List<String> baseUrl, String route, Map<String,String> params, StringCallback stringCallback) {

        Request request = HttpClientUtils
                .doGet(baseUrl)
                .setAlreadyEncoded(true)
                .setRequestPath(route);

        if (params != null) {
            Set<Map.Entry<String,String>> entrys = params.entrySet();
            for (Map.Entry<String,String> entry : entrys) {
                request.setParams(entry.getKey(),entry.getValue());
            }
        }
        // Not wrapped in try, so an exception here reaches the caller instead of the callback.
        request.execute(stringCallback);
    }



    /**
     * 上传云存储
     */
    public static void executeForUpload(List<String> uploadHost, String fileName, String filePath, Map<String, String> params, StringCallback stringCallback) {

        try {
            File file = new File(filePath);

            // The media type string is passed to MediaType.parse exactly as written.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image*//*"), file);

            MultipartBody.Builder builder = new MultipartBody.Builder();


            // The form part's file name is URL-encoded as UTF-8, and size is File.length in bytes,
            // which is 0 for a missing file.
            builder.setType(MultipartBody.FORM)
                    .addFormDataPart("file", URLEncoder.encode(file.getName(), "UTF-8"), fileBody)
                    .addFormDataPart("size", String.valueOf(file.length()));
            if (params != null) {
                Set<Map.Entry<String,String>> entrys = params.entrySet();
                for (Map.Entry<String,String> entry : entrys) {
                    builder.addFormDataPart(entry.getKey(),entry.getValue());
                }
            }
            MultipartBody multipartBody = builder.build();

            // fileName is used as the request path on the upload hosts, not as a form field.
            Request request = HttpClientUtils.doPost(uploadHost)

                    .setRequestPath(fileName)

                    .setRequestBody(multipartBody);

            request.execute(stringCallback);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
