/*
 * Caches one value of type T that is backed by a string entry in SharedPreferences delivered
 * through a Future. get() loads lazily: it waits for the Future, reads the string under the key,
 * and converts it with the serializer's load, or uses create when nothing is stored. commit(T)
 * replaces the cached value and writes its serialized form with apply(). Both methods lock on the
 * Future object, so subclasses built on the same Future load and write one at a time.
 */
package com.base.trackingdata.storage.presistent.config;

import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class PersistentIdentity<T> {
    private final Future<SharedPreferences> loadStoredPreferences;
    private final String persistentKey;
    private final PersistentSerializer serializer;
    /**
     * A null here means "not loaded", so when create returns null, every get() reads the
     * preferences again.
     */
    private T item;

    public PersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey, PersistentSerializer<T> persistentKS) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.serializer = persistentKS;
        this.persistentKey = persistentKey;
    }

    public T get() {
        if (item == null) {
            synchronized (loadStoredPreferences) {
                String storedVal = null;
                try {
                    // Blocks until the preferences have loaded; any failure, including
                    // interruption, is printed and handled like a missing entry, so create
                    // supplies the value.
                    SharedPreferences prefs = this.loadStoredPreferences.get();
                    if (null != prefs) {
                        storedVal = prefs.getString(persistentKey, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == storedVal) {
                    item = (T) serializer.create();
                } else {
                    item = (T) serializer.load(storedVal);
                }
            }
        }
        return item;
    }


    public void commit(T item) {
        // The cache changes even when the write below is skipped because the preferences could not
        // be obtained.
        this.item = item;
        synchronized (loadStoredPreferences) {
            SharedPreferences prefs = null;
            try {
                prefs = loadStoredPreferences.get();
            } catch (ExecutionException e) {
            } catch (InterruptedException e) {
            }
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                // A null item is replaced by create() before saving, so the value written always
                // passes through the serializer.
                if (null == this.item) {
                    this.item = (T) serializer.create();
                }
                editor.putString(persistentKey, serializer.save(this.item));
                // apply() updates memory at once and writes to disk in the background, without
                // reporting errors.
                editor.apply();
            }
        }
    }
}
