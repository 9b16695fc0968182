package com.appsflyer;

/** Stand-in for the AppsFlyer SDK's event parameter names (the SDK is not part of this program). */
public class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String CURRENCY = "af_currency";
}
