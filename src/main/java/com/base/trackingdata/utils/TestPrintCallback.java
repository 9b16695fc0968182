package com.base.trackingdata.utils;

import java.util.Map;

/**
 * Told about each PRODUCT event once the server has taken it (for checking events while testing).
 */
public interface TestPrintCallback {

    void print(String eventId, Map<String, String> kvs);
}
