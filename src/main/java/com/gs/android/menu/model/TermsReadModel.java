/*
 * Gson bean for a terms read state. It holds the terms version, whether the terms were read, and
 * whether night push is enabled, each with a getter and setter.
 */
package com.gs.android.menu.model;

import com.google.gson.annotations.SerializedName;

public class TermsReadModel {
    @SerializedName("enable_night_push")
    private boolean enableNightPush;
    @SerializedName("terms_version")
    private String termsVersion ;
    @SerializedName("is_read")
    private boolean isRead ;

    public String getTermsVersion() {
        return termsVersion;
    }

    public void setTermsVersion(String termsVersion) {
        this.termsVersion = termsVersion;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isEnableNightPush() {
        return enableNightPush;
    }

    public void setEnableNightPush(boolean enableNightPush) {
        this.enableNightPush = enableNightPush;
    }
}
