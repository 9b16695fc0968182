/*
 * Holds one user's agreement-read record: the uid, the agreement version that user accepted, and a
 * read flag. The Gson names map the JSON keys agreement_version and is_read, and AgreementTask
 * scans a stored JSON list of these records.
 */
package com.gs.android.base.agreement;

import com.google.gson.annotations.SerializedName;

/**
 * 协议阅读状态表
 */
public class AgreementReadModel {
    private String uid;
    
    @SerializedName("agreement_version")
    private String agreementVersion;
    
    @SerializedName("is_read")
    private boolean isRead;
    
    public String getUid() {
        return uid;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public String getAgreementVersion() {
        return agreementVersion;
    }
    
    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }
    
    public boolean isRead() {
        return isRead;
    }
    
    public void setRead(boolean read) {
        isRead = read;
    }
}
