package com.gs.android.base.interfaces;

import android.content.Context;

/** Told of each paid order, to report the revenue. */
public interface RevenueListener {
    void onPaySuccess(Context context, String money, String currency, String rechargeOrderNo);
}
