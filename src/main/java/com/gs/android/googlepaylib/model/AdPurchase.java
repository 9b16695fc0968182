package com.gs.android.googlepaylib.model;

/**
 * An order's amount kept in AdPurchasePreference for ad attribution, keyed by recharge order number.
 */
public class AdPurchase {
    private String totalFee;
    private String currency;
    private String rechargeOrderNo;

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRechargeOrderNo() {
        return rechargeOrderNo;
    }

    public void setRechargeOrderNo(String rechargeOrderNo) {
        this.rechargeOrderNo = rechargeOrderNo;
    }
}
