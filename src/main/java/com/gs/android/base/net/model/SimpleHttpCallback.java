/*
 * Parses the envelope's data field into an instance of entityClass and reports it through
 * onRequestSuccess, or reports a failure code, message and optional data map. An optional Activity
 * makes onStart and onFinish open and close a DialogUtils progress dialog. The
 * needParamStringCallback flag picks which JsonUtils helper turns error data into a map. onError
 * translates the library's numeric error codes into localized messages and always ends in
 * onRequestFailed.
 */
package com.gs.android.base.net.model;

import android.app.Activity;

import com.gs.android.base.bussnessUtils.DialogUtils;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;

public abstract class SimpleHttpCallback<T> extends StringCallback {
    /**
     * Target type for the success data; needed because T itself is erased at runtime.
     */
    private final Class<T> entityClass;
    private Activity context;//外部传入activity在访问结束后自动关闭进度条
    private Boolean needParamStringCallback = false;//判断是否onRequestFailed中的data是否需要保留为类型String

    public SimpleHttpCallback(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public SimpleHttpCallback(Class<T> entityClass, Activity dialogContext) {
        this.entityClass = entityClass;
        this.context = dialogContext;
    }

    /**
     * Pass true to convert failure data through jsonToStringMaps instead of jsonToMaps.
     */
    public SimpleHttpCallback(Class<T> entityClass, Activity dialogContext, boolean needParamStringCallback) {
        this.entityClass = entityClass;
        this.context = dialogContext;
        this.needParamStringCallback = needParamStringCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (context != null)
            DialogUtils.getInstance().createProgress(context);
    }

    @Override
    public void onSuccess(Request request, String response) {
        super.onSuccess(request, response);
        BaseJsonResponse baseJsonResponse;
        try {
            // A parse throw or a null envelope reports -1 with the unknown error text and no data.
            baseJsonResponse = JsonUtils.fromJson(response, BaseJsonResponse.class);
        } catch (Throwable e) {
            onRequestFailed(-1, SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_unknown_error")), null);
            return;
        }
        if (baseJsonResponse == null) {
            onRequestFailed(-1, SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_unknown_error")), null);
            return;
        }
        int responseCode = baseJsonResponse.getCode();
        String msg = baseJsonResponse.getMessage();
        // Code 0 counts as success even when data is missing; onRequestSuccess then receives null,
        // so subclasses must accept a null T.
        if (responseCode == 0) {
            T t = null;
            JsonElement element = baseJsonResponse.getData();
            if (element != null) { // 当请求为空时，试图使用gson.fromjson解析null会崩溃
                try {
                    // The data is re-serialized with toString and parsed into entityClass. A
                    // failure here reports -2, distinct from the -1 for an unreadable envelope,
                    // and onRequestSuccess is skipped.
                    t = JsonUtils.fromJson(element.toString(), entityClass);
                } catch (Throwable throwable) {
                    onRequestFailed(-2, SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_json_parse_error")), null);
                    return;
                }
            }
            onRequestSuccess(t);
        } else {
            // The String branch copies entries into a fresh HashMap, so the map it passes is empty
            // rather than null when jsonToStringMaps returns null.
            if (needParamStringCallback) {
                Map<String, String> mapString = JsonUtils.jsonToStringMaps(baseJsonResponse.getData());
                Map<String, Object> mapObject = new HashMap<>();
                if (mapString != null) {
                    Iterator<Map.Entry<String, String>> entries = mapString.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, String> entry = entries.next();
                        mapObject.put(entry.getKey(), entry.getValue());
                    }
                }
                onRequestFailed(responseCode, msg, mapObject);
            } else {
                // Whatever jsonToMaps returns for the data is passed through as is.
                onRequestFailed(responseCode, msg, JsonUtils.jsonToMaps(baseJsonResponse.getData()));
            }
        }
    }

    @Override
    public void onError(Request request, HttpException e) {
        super.onError(request, e);
        String msg;
        // Code-to-message mapping: 0 unknown, 2 null pointer, 3 certificate verify, 4 class cast,
        // 5 JSON parse, and any other code network error.
        try {
            if (e.getErrorCode() == 0) {
                msg = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_unknown_error"));
            } else if (e.getErrorCode() == 2) {
                msg = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_null_pointer_exception"));
            } else if (e.getErrorCode() == 3) {
                msg = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_certificate_verify_error"));
            } else if (e.getErrorCode() == 4) {
                msg = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_class_cast_error"));
            } else if (e.getErrorCode() == 5) {
                msg = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_json_parse_error"));
            } else {
                msg = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_network_error"));
            }
        } catch (Throwable throwable) {
            // If the resource lookup throws, the throwable's own message is used, so the failure
            // callback is still delivered.
            msg = throwable.getMessage();
        }
        // The library's code is passed through unchanged; only the message is localized.
        onRequestFailed(e.getErrorCode(), msg, null);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Closes the dialog only when an Activity was supplied, matching onStart.
        if (context != null)
            DialogUtils.getInstance().closeProgressDialog();
    }


    /**
     * 访问类完成且code为0的回调
     */
    public abstract void onRequestSuccess(T t);

    /**
     * 访问类完成且code不为0的回调
     */
    public abstract void onRequestFailed(int code, String msg, Map<String, Object> data);

}
