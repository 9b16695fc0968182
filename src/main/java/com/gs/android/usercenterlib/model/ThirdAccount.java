package com.gs.android.usercenterlib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A third-party account linked to the user; channel_type follows LoginConstant.LoginChannelType
 * ("1" Google, "2" Facebook, "3" Twitter, "4" Apple).
 */
public class ThirdAccount {

    @SerializedName(value = "channel_type")
    private String channelType;

    public String getChannelType() {
        return channelType;
    }
}
