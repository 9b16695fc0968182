package com.gs.android.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.foreignsdk.base.api.model.TouristUserParceable;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a signed-in guest that an older SDK stored (a serialized TouristUserParceable) over to
 * UserModel at start, so the cached login finds it; the old record is then cleared so it is not
 * taken twice. An old account record has no uid and stays for the login's own recovery.
 */
public class UserCompatibleHelper {
    private static final String TAG = "UserCompatibleHelper";
    private static final int LOGIN_TYPE_TOURIST = 3;

    public void load(Context context) {
        if (UserModel.getInstance().getUser() != null) {
            return;
        }
        TouristUserModel touristUserModel = new TouristUserModel(context);
        TouristUserParceable tourist = touristUserModel.getTouristUserinfo();
        if (tourist == null || !tourist.is_login || TextUtils.isEmpty(tourist.access_token)) {
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("uid", String.valueOf(tourist.uid));
        fields.put("access_key", tourist.access_token);
        fields.put("login_type", LOGIN_TYPE_TOURIST);
        User user = JsonUtils.fromJson(JsonUtils.toJson(fields), User.class);
        UserModel.getInstance().saveUser(user);
        touristUserModel.putTouristUserinfo(null);
        LogUtils.d(TAG, "legacy guest moved");
    }
}
