/*
 * Gives every OkHttp call a fresh SkynetEventListener, so calls never share a record bean.
 */
package com.base.apm.network;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * skynet event listener factory
 */
public class SkynetEventListenerFactory implements EventListener.Factory {

    @Override
    public EventListener create(Call call) {
        return new SkynetEventListener();
    }
}
