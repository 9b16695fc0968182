package com.gs.android.base.service;

/** Told how many unread customer-service messages there are. */
public interface MessageCountArrivedCallback {
    void onMessageCountArrived(int messageCount);
}
