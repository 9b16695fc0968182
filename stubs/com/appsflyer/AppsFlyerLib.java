package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (not part of this program): keeps what it was asked, the dev key
 * and customer user id at init, the consent, whether it was started, and each logged event with its
 * values, for tries and tests to read.
 */
public class AppsFlyerLib {
    /** One logged event. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public volatile String devKey;
    public volatile String customerUserId;
    public volatile AppsFlyerConsent consent;
    public volatile boolean started;
    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public void setConsentData(AppsFlyerConsent consentData) {
        consent = consentData;
    }

    public void start(Context context) {
        started = true;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(new Event(name, values == null ? null : new HashMap<>(values)));
    }
}
