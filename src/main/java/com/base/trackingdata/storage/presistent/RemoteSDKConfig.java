/*
 * Keeps one string under the "TRACK_CONFIG" preference key through PersistentIdentity; nothing is
 * parsed here, so the stored text comes back exactly as saved and a missing entry reads as null.
 */
package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.config.PersistentIdentity;
import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

public class RemoteSDKConfig extends PersistentIdentity<String> {


    public RemoteSDKConfig(Future<SharedPreferences> loadStoredPreferences) {
        // With create returning null, an empty store keeps get() returning null, and each such
        // call reads the preferences again because the cached item stays null.
        super(loadStoredPreferences, "TRACK_CONFIG", new PersistentSerializer<String>() {
            @Override
            public String create() {
                return null;
            }

            @Override
            public String save(String item) {
                return item;
            }

            @Override
            public String load(String saved) {
                return saved;
            }
        });
    }
}
