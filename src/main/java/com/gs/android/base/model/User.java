package com.gs.android.base.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account: the login calls' data object, kept as JSON by UserModel.
 */
public class User {
    private String uid;
    private String mid;
    @SerializedName("u_name")
    private String uName;
    @SerializedName("access_key")
    private String accessKey;
    @SerializedName("refresh_token")
    private String refreshToken;
    /** When the access key expires, as the server sends it. */
    private long expires;
    private String face;
    @SerializedName("s_face")
    private String sFace;
    /** 0 account, 1 Google, 2 Facebook, 3 guest, 5 Apple, -1 unknown. */
    @SerializedName("login_type")
    private int loginType;
    @SerializedName("id_token")
    private String idToken;

    public String getUid() {
        return uid;
    }

    public String getMid() {
        return mid;
    }

    public String getuName() {
        return uName;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpires() {
        return expires;
    }

    public String getFace() {
        return face;
    }

    public String getsFace() {
        return sFace;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
