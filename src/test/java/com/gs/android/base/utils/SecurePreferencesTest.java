package com.gs.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void roundTripStoresOnlyCipherTextAndRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        SecurePreferences prefs = new SecurePreferences(context, "login", "key-1", true);
        prefs.put("user", "{\"uid\":\"7\"}");
        prefs.put("other", "x");

        assertEquals("{\"uid\":\"7\"}", prefs.getString("user"));
        String raw = context.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(raw.contains("uid"));
        assertFalse(raw.contains("user"));
        // another key can't read it
        assertNull(new SecurePreferences(context, "login", "key-2", true).getString("user"));

        prefs.removeValue("user");
        assertNull(prefs.getString("user"));
        assertEquals("x", prefs.getString("other"));
        prefs.put("other", null);
        assertNull(prefs.getString("other"));
    }

    @Test
    public void clearEmptiesTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        SecurePreferences prefs = new SecurePreferences(context, "plain", "k", false);
        prefs.put("a", "1");
        prefs.clear();
        assertNull(prefs.getString("a"));
    }
}
