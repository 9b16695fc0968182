/*
 * Forwards the amount, currency and order number of each successful payment to AppsFlyer's revenue
 * reporting.
 */
package com.gs.android.ad;

import android.content.Context;

import com.gs.android.appsflyerlib.AFHelper;
import com.gs.android.base.interfaces.RevenueListener;

public class BaseRevenueListener implements RevenueListener {
    @Override
    public void onPaySuccess(Context context, String money, String currency, String rechargeOrderNo) {
        AFHelper.reportRevenue(context, money, currency, rechargeOrderNo);
    }
}
