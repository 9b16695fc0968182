package com.gs.android.googlepaylib.model;

/**
 * A purchase kept in GooglePendingPurchasePreference until the server has verified it.
 */
public class PendingPurchase {
    private String googleOrderId;
    private String googleData;
    private String googleSign;
    private String bsOrderNo;
    private String productId;
    private String price;
    private String currency;

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getGoogleData() {
        return googleData;
    }

    public void setGoogleData(String googleData) {
        this.googleData = googleData;
    }

    public String getGoogleSign() {
        return googleSign;
    }

    public void setGoogleSign(String googleSign) {
        this.googleSign = googleSign;
    }

    public String getBsOrderNo() {
        return bsOrderNo;
    }

    public void setBsOrderNo(String bsOrderNo) {
        this.bsOrderNo = bsOrderNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
