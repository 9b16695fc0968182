/*
 * Adapts the SDK's RevenueListener callback to FirebaseHelper.reportRevenue, passing amount,
 * currency and order number straight through.
 */
package com.gs.android.firebaselib;

import android.content.Context;

import com.gs.android.base.interfaces.RevenueListener;

public class FirebaseRevenueListener implements RevenueListener {
    @Override
    public void onPaySuccess(Context context, String money, String currency, String recharge_order_no) {
        FirebaseHelper.reportRevenue(context, money,currency,recharge_order_no);
    }
}
