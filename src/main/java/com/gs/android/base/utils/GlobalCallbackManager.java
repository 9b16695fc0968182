/*
 * Process-wide registry that routes a keyed Bundle to the DataCallback registered under that key.
 * Producers get the single InternalCallback from getInstance().getCallback() and call it with a
 * key; it looks up the map and invokes the match, doing nothing when none is registered.
 * Registering a key again replaces the earlier callback.
 */
package com.gs.android.base.utils;

import android.os.Bundle;

import java.util.HashMap;

public class GlobalCallbackManager {
    private static volatile GlobalCallbackManager INSTANCE = null;

    private final HashMap<String, DataCallback> mCallbacks = new HashMap<>();
    /**
     * Static but assigned in the constructor, so it stays null until getInstance() has run once.
     */
    private static InternalCallback mCallback;

    private GlobalCallbackManager() {
        mCallback = new InternalCallback() {
            @Override
            public void callback(String key, Bundle bundle) {
                DataCallback dataCallback = mCallbacks.get(key);
                if (dataCallback != null) {
                    dataCallback.callback(bundle);
                }
            }
        };
    }

    public static GlobalCallbackManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalCallbackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalCallbackManager();
                }
            }
        }

        return INSTANCE;
    }

    public InternalCallback getCallback() {
        return mCallback;
    }

    public void registerCallback(String key, DataCallback callback) {
        mCallbacks.put(key, callback);
    }

    public void removeCallback(String key) {
        mCallbacks.remove(key);
    }

    public interface InternalCallback {
        public void callback(String key, Bundle bundle);
    }

    public interface DataCallback {
        public void callback(Bundle bundle);
    }

}
