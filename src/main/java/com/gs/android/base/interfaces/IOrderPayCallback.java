/*
 * Single-method listener that reports an order payment outcome as a type plus a message.
 */
package com.gs.android.base.interfaces;

public interface IOrderPayCallback {
    void onOrderPayCallBack(int type, String message);
}
