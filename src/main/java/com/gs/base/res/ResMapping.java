/*
 * Process-wide table, created lazily on the first getInstance, from one int value to another;
 * register replaces an existing key, and getValue returns null for an absent key, so callers test
 * hasValue first.
 */
package com.gs.base.res;

import java.util.HashMap;
import java.util.Map;

public class ResMapping {
    private final Map<Integer, Integer> map = new HashMap<>();
    private static ResMapping instance;

    private ResMapping() {
    }

    public static ResMapping getInstance() {
        if (instance == null) {
            instance = new ResMapping();
        }
        return instance;
    }

    public boolean hasValue(int id) {
        return this.map.containsKey(id);
    }

    public Integer getValue(int id) {
        return this.map.get(id);
    }

    public void register(int id, int value) {
        this.map.put(id, value);
    }

    public void unregister(int id) {
        this.map.remove(id);
    }

    public void clear() {
        this.map.clear();
    }
}
