package com.appsflyer;

/** Stand-in for the AppsFlyer SDK's consent data (the SDK is not part of this program): keeps the two answers. */
public class AppsFlyerConsent {
    public final boolean isUserSubjectToGDPR;
    public final boolean hasConsentForDataUsage;
    public final boolean hasConsentForAdsPersonalization;

    private AppsFlyerConsent(boolean gdpr, boolean dataUsage, boolean adsPersonalization) {
        isUserSubjectToGDPR = gdpr;
        hasConsentForDataUsage = dataUsage;
        hasConsentForAdsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean dataUsage, boolean adsPersonalization) {
        return new AppsFlyerConsent(true, dataUsage, adsPersonalization);
    }
}
