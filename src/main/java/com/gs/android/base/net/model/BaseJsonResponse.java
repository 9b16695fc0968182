package com.gs.android.base.net.model;

import com.google.gson.JsonElement;

/** The back end's envelope: {code, message, data}; code 0 is success. */
class BaseJsonResponse {
    private int code;
    private String message;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
