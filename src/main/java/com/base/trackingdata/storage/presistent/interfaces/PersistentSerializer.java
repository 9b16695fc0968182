package com.base.trackingdata.storage.presistent.interfaces;

/**
 * Turns a persisted value into its stored text and back; create gives the value when none is
 * stored.
 */
public interface PersistentSerializer<T> {

    T create();

    String save(T item);

    T load(String saved);
}
