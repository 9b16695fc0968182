/*
 * Logs heartbeat replies at info level and failures, with their message, at error level.
 */
package com.gs.android.dc.api;

import com.gs.android.base.utils.LogUtils;

class HeartBeatCallBack implements APICallback {
    @Override
    public void onSuccess(String result) {
        LogUtils.i("heartbeat_response:" + result);
    }

    @Override
    public void onFail(Throwable tr) {
        LogUtils.e("heartbeat", "heartbeat_failed:" + tr.getMessage());
    }
}
