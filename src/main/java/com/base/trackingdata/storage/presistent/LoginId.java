/*
 * Keeps one string under the "LOGINID" preference key through PersistentIdentity, using a
 * serializer that passes the text through unchanged, so a missing entry reads as null.
 */
package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.config.PersistentIdentity;
import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

public class LoginId extends PersistentIdentity<String> {


    public LoginId(Future<SharedPreferences> loadStoredPreferences) {
        // Because create returns null, get() gives null until a value is committed, and committing
        // null stores null under the key, which SharedPreferences treats as removing it.
        super(loadStoredPreferences, "LOGINID", new PersistentSerializer<String>() {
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
