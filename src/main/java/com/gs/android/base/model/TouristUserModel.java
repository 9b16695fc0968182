/*
 * Persists the tourist user as a serialized string in two places: "tourist_user" in the
 * "TouristLogin" store and "tourist" in Model's shared backup store. Reads prefer the primary
 * copy, fall back to the backup, and finally return an empty object, so the result is never null.
 */
package com.gs.android.base.model;

import android.content.Context;

import com.foreignsdk.base.api.model.TouristUserParceable;
import com.gs.android.base.utils.SerializeUtils;

/**
 * 本地缓存存取工具
 */
public class TouristUserModel extends Model {

    private static final String INDENTIFICATION = "tourist";
    public static final String ACTION = "TouristLogin";

    public TouristUserModel(Context context) {
        super(context, ACTION, false);
    }

    public TouristUserParceable getTouristUserinfo() {
        String deEncrypt = get("tourist_user");
        TouristUserParceable userParceable = (TouristUserParceable) SerializeUtils.deSerialization(deEncrypt);
        // Reached when the primary entry is missing or cannot be deserialized, for example after
        // clear() emptied the main store while the backup store still holds its copy.
        if (userParceable == null) {
            //取备份数据
            String touristBackup = getTouristBackup(INDENTIFICATION);
            userParceable = (TouristUserParceable) SerializeUtils.deSerialization(touristBackup);
            if (userParceable == null) {
                userParceable = new TouristUserParceable();
            }
        }
        return userParceable;
    }

    /**
     * 保存游客信息
     */
    public void putTouristUserinfo(TouristUserParceable userParceable) {
        //同时写入备份数据
        String encodeToString = SerializeUtils.serialize(userParceable);
        put("tourist_user", encodeToString);
        putTouristBackup(INDENTIFICATION, encodeToString);
    }

}
