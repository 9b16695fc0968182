/*
 * Success-only listener that delivers the SmsData of an SMS request.
 */
package com.gs.android.base.login;

public interface SmsGetCallBack {
    void onSuccess(SmsData smsData);
}
