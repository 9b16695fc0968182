/*
 * Gson-mapped login A/B result: whether the new login UI applies (false when is_new_ui is absent),
 * plus optional experiment details in TestInfor. ABTestConfigTask parses it from the server or
 * from cache and stores it in GameModel.
 */
package com.gs.android.base.config;

import android.text.TextUtils;

import com.gs.android.base.utils.JsonUtils;

import com.google.gson.annotations.SerializedName;

public class LoginABConfigData {

    public static class TestInfor {
        //是否命中线上正在进行的实验
        @SerializedName("hit_exp")
        boolean hitExp;
        //实验id
        @SerializedName("exp_id")
        String expId;
        //实验组id
        @SerializedName("group_id")
        String groupId;

        /**
         * Serializes this object through JsonUtils, and returns "" when serialization fails or
         * yields an empty string.
         */
        @Override
        public String toString() {
            try {
                String json = JsonUtils.toJson(this);
                if (!TextUtils.isEmpty(json)) {
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    //是否有新的注册登录界面UI
    @SerializedName("is_new_ui")
    public Boolean isNewUi = false;

    /**
     * Stays null when ab_test_info is absent from the JSON, so readers must check it before use.
     */
    @SerializedName("ab_test_info")
    public TestInfor abTestInfo = null;
}
