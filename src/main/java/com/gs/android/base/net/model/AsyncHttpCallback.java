/*
 * Base callback that hands the parsed response envelope to two abstract methods. A code of 0
 * yields the data field as a map in onRequestSuccess; everything else, including unparsable bodies
 * and transport errors, goes to onRequestFailed. Parsing happens in onSuccessAsync, so onSuccess
 * adds nothing to the parent.
 */
package com.gs.android.base.net.model;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.Map;

import okhttp3.Request;

public abstract class AsyncHttpCallback extends StringCallback {

    public abstract void onRequestSuccess(Map<String, Object> data);

    public abstract void onRequestFailed(int code, String msg);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onSuccess(Request request, String response) {
        super.onSuccess(request, response);
    }

    @Override
    public void onSuccessAsync(Request request, String response) {
        super.onSuccessAsync(request, response);
        BaseJsonResponse baseJsonResponse;
        try {
            // A parse throw or a null result both report code -1 with the localized JSON parse
            // error text.
            baseJsonResponse = JsonUtils.fromJson(response, BaseJsonResponse.class);
        } catch (Throwable e) {
            onRequestFailed(-1, SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_json_parse_error")));
            return;
        }
        if (baseJsonResponse == null) {
            onRequestFailed(-1, SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_json_parse_error")));
            return;
        }
        int responseCode = baseJsonResponse.getCode();
        String msg = baseJsonResponse.getMessage();
        // Only 0 counts as success; for any other code the server's own code and message are
        // passed on and the data field is dropped.
        if (responseCode == 0) {
            Map<String, Object> map = JsonUtils.jsonToMaps(baseJsonResponse.getData());
            onRequestSuccess(map);
        } else {
            onRequestFailed(responseCode, msg);
        }
    }

    @Override
    public void onError(Request request, HttpException e) {
        super.onError(request, e);
        // The HTTP library's error code and the exception's raw message are forwarded unchanged,
        // with no localized text.
        int code = e.getErrorCode();
        String msg = e.getMessage();
        onRequestFailed(code, msg);
    }

}
