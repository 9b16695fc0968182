package com.gs.android.pay;

import android.content.Context;

import com.gs.android.base.config.SDKLoader;

/**
 * Purchases made outside the SDK (promo codes, store offers): lists the redeemable ones and redeems
 * one, through the Google pay service that SDKLoader reaches.
 */
public class GoogleExchangeHelper {

    public void queryExchangeProducts(Context context) {
        SDKLoader.queryExchangeProducts(context);
    }

    public void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String outOrderNo,
                                       String productId, String notifyUrl, String extensionInfo) {
        SDKLoader.receiveExchangeProduct(context, cpServerId, cpServerName, outOrderNo, productId, notifyUrl, extensionInfo);
    }
}
