/*
 * Keeps one string under the "TRACKID" preference key through PersistentIdentity, with a
 * serializer that stores and loads the text unchanged and yields null when nothing is stored.
 */
package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.config.PersistentIdentity;
import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

public class TrackId extends PersistentIdentity<String> {


    public TrackId(Future<SharedPreferences> loadStoredPreferences) {
        // Committing null stores create() (null) under the key, which SharedPreferences treats as
        // removing the entry, so a later get() again returns null.
        super(loadStoredPreferences, "TRACKID", new PersistentSerializer<String>() {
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
