package com.gs.android.googlepaylib;

/**
 * Result of GoogleSkuHelper's one-product price lookup: the product's JSON with its price in
 * micros and currency, or a failure.
 */
public interface QuerySkuDetailListener {
    void onQuerySkuSuccess(String skuDetail, long priceAmountMicros, String priceCurrencyCode);

    void onQuerySkuFailed();
}
