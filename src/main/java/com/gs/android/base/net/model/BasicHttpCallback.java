/*
 * Turns a response envelope into onRequestSuccess or onRequestFailed calls and can show a progress
 * dialog for the length of the request. When built with an Activity, onStart opens the dialog
 * through DialogUtils and onFinish closes it. onSuccess parses the body as BaseJsonResponse. Code
 * 0 delivers the data as a map; any other code delivers the server code, message and data map.
 * onError maps the library's numeric error codes to localized messages.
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

import java.util.Map;

import okhttp3.Request;

public abstract class BasicHttpCallback extends StringCallback {
    private Activity dialogContext;// 外部传入activity在访问结束后自动关闭进度条

    /**
     * Without an Activity no progress dialog is opened or closed.
     */
    public BasicHttpCallback() {

    }

    public BasicHttpCallback(Activity dialogContext) {
        this.dialogContext = dialogContext;
    }

    public abstract void onRequestSuccess(Map<String, Object> data);

    public abstract void onRequestFailed(int code, String msg, Map<String, Object> data);

    @Override
    public void onStart() {
        super.onStart();
        if (dialogContext != null) {
            DialogUtils.getInstance().createProgress(dialogContext);
        }
    }

    @Override
    public void onSuccess(Request request, String response) {
        super.onSuccess(request, response);
        BaseJsonResponse baseJsonResponse;
        try {
            // Parse failures here report the generic unknown error text, with code -1 and a null
            // data map.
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
        if (responseCode == 0) {
            // A throw while converting data or inside the subclass's onRequestSuccess is caught
            // and reported as a -1 failure, so onRequestFailed can run after onRequestSuccess has
            // started.
            try {
                JsonElement jsonElement = baseJsonResponse.getData();
                Map<String, Object> map = JsonUtils.jsonToMaps(jsonElement);
                onRequestSuccess(map);
            } catch (Throwable e) {
                // Falls back to an empty message when applicationContext is null.
                onRequestFailed(-1, SDKLoader.applicationContext != null ? SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_unknown_error")) : "", null);
            }
        } else {
            // Non-zero codes still pass the data field as a map, so subclasses can read extra
            // error details from it.
            onRequestFailed(responseCode, msg, JsonUtils.jsonToMaps(baseJsonResponse.getData()));
        }
    }

    @Override
    public void onError(Request request, HttpException e) {
        super.onError(request, e);
        try {
            // The original code is always passed on; only the text varies. For example, code 3
            // gives the certificate verify message with code 3, and a code not listed, such as 1
            // or 6, gets the network error text.
            int code = e.getErrorCode();
            String msg;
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
            onRequestFailed(code, msg, null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Mirrors onStart: the dialog is closed only when an Activity was supplied.
        if (dialogContext != null) {
            DialogUtils.getInstance().closeProgressDialog();
        }
    }
}
