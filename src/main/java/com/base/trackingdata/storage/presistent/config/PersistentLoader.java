package com.base.trackingdata.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

import java.util.concurrent.Future;

/**
 * The tracker's persisted values, kept in one preferences file; the remote config is the one the
 * tracker loads.
 */
public class PersistentLoader {

    private static final String PREFS_NAME = "com.base.trackingdata.persistent";

    private static Future<SharedPreferences> storedPreferences;
    private static RemoteSDKConfig remoteSDKConfig;

    public static synchronized void initLoader(Context context) {
        if (storedPreferences == null) {
            storedPreferences = new SharedPreferencesLoader().loadPreferences(context.getApplicationContext(), PREFS_NAME);
        }
    }

    /**
     * The one instance for the key; null for a key it doesn't keep or before initLoader.
     */
    public static synchronized PersistentIdentity loadPersistent(String key) {
        if (storedPreferences == null || !TrackConstants.TRACK_CONFIG.equals(key)) {
            return null;
        }
        if (remoteSDKConfig == null) {
            remoteSDKConfig = new RemoteSDKConfig(storedPreferences);
        }
        return remoteSDKConfig;
    }
}
