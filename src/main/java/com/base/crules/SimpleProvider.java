package com.base.crules;

/** What CustomRules needs from the SDK: the rule text, its version and the device values. */
public interface SimpleProvider {
    String getRule();

    int getVersion();

    String getUdid();

    String getCdid();

    String getDeviceInfo();
}
