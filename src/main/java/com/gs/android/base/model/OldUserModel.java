/*
 * Stores a UserParcelable as one serialized string under the key "user" in the "login" store, with
 * the crypto flag off.
 */
package com.gs.android.base.model;

import android.content.Context;

import com.foreignsdk.base.api.model.UserParcelable;
import com.gs.android.base.utils.SerializeUtils;

/**
 * 本地缓存存取工具
 */
public class OldUserModel extends Model {
    public static final String ACTION = "login";

    public OldUserModel(Context context) {
        super(context, ACTION, false);
    }

    public UserParcelable getUserinfo() {
        String deEncrypt = get("user");
        UserParcelable serializable = (UserParcelable) SerializeUtils.deSerialization(deEncrypt);
        // Missing or undecodable data yields a fresh empty UserParcelable, so callers never
        // receive null.
        if (serializable == null) {
            serializable = new UserParcelable();
        }
        return serializable;
    }

    public void putUserinfo(UserParcelable userparcelable) {
        String encodeToString = SerializeUtils.serialize(userparcelable);
        put("user", encodeToString);
    }
}
