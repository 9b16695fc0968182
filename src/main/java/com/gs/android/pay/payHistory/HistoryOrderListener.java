package com.gs.android.pay.payHistory;

/**
 * Result of PayHistoryTask: the orders as a JSON array and the token of the next page (empty on the
 * last page), or a failure.
 */
public interface HistoryOrderListener {
    void onSuccess(String orders, String nextPageToken);

    void onFailed(int errorCode, String errorMsg);
}
