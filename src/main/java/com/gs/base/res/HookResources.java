/*
 * Resources subclass that swaps resolved color values through the ResMapping table, both in
 * attribute arrays and in getColor results.
 */
package com.gs.base.res;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.gs.base.utils.Reflector;

public class HookResources extends Resources {
    public HookResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        TypedArray array = super.obtainAttributes(set, attrs);
        try {
            // Reads the TypedArray's private mData array by reflection; any failure, such as the
            // field being absent, returns the array unchanged.
            int[] data = Reflector.with(array).field("mData").get();
            if (data.length < 2) return array;
            // i steps by one, so each slot is tested as a tag for the slot after it: with {28, X},
            // i = 1 finds tag 28 in range and replaces X when ResMapping holds it.
            for (int i = 1; i < data.length; i++) {
                int propId = data[i - 1];
                int propValue = data[i];
                if (propId >= 28 && propId <= 31) {
                    if (ResMapping.getInstance().hasValue(propValue)) {
                        data[i] = ResMapping.getInstance().getValue(propValue);
                    }
                }
            }
            return array;
        } catch (Exception e) {
            return array;
        }
    }

    // 确保该方法的返回值是int类型
    @Override
    public int getColor(int id) throws NotFoundException {
        // The color value itself is the lookup key; values with no mapping pass through unchanged.
        int retId = super.getColor(id);
        return ResMapping.getInstance().hasValue(retId) ? ResMapping.getInstance().getValue(retId) : retId;
    }

    // 确保该方法的返回值是int类型
    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        int retId = super.getColor(id, theme);
        return ResMapping.getInstance().hasValue(retId) ? ResMapping.getInstance().getValue(retId) : retId;
    }
}
