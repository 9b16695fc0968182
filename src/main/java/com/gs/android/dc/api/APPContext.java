/*
 * Holds the process-wide request settings: a mutable host list and two timeout pairs, one for
 * ordinary requests and one for host sniffing. The defaults are 4000 and 4000 for common requests
 * and 1500 and 2000 for sniffing, in Timeout.UNIT. configureCDNData overwrites timeouts from the
 * "switch" object of a CDN config, and configureConfigData overwrites host lists and the HTTPS
 * toggle from a business config. A key only overwrites when it is present and not zero, empty or
 * -1, so missing keys keep earlier values.
 */
package com.gs.android.dc.api;

import android.text.TextUtils;

import com.gs.android.dc.domain.model.SchemaHostList;
import com.gs.android.dc.domain.model.Timeout;

import org.json.JSONObject;

// function: Configured parameters (host lists, HTTPS switch and timeout parameters)
public class APPContext {
    private static volatile APPContext instance;
    /**
     * The getters return these same objects, so configure calls change them in place and later
     * requests read the new values.
     */
    private final SchemaHostList schemaHostList;

    private final Timeout commonTimeout;
    private final Timeout sniffTimeout;

    public static APPContext getInstance() {
        if (instance == null) {
            synchronized (APPContext.class) {
                if (instance == null) {
                    instance = new APPContext();
                }
            }
        }
        return instance;
    }

    private APPContext() {
        this.commonTimeout = new Timeout(4000L, 4000L);
        this.sniffTimeout = new Timeout(1500L, 2000L);
        this.schemaHostList = new SchemaHostList();
    }

    public Timeout getCommonTimeout() {
        return commonTimeout;
    }

    public SchemaHostList getSchemaHostList() {
        return schemaHostList;
    }

    public Timeout getSniffTimeout() {
        return this.sniffTimeout;
    }

    /**
     * optInt gives 0 for an absent or non-numeric key, and 0 counts as not set, so no timeout can
     * be configured to 0; a config without "switch" changes nothing.
     */
    public void configureCDNData(JSONObject cdnConfig) {
        JSONObject switchConfig = cdnConfig.optJSONObject("switch");
        if (switchConfig == null) {
            return;
        }
        int android_verify_read_timeout = switchConfig.optInt("android_verify_read_timeout");
        int android_read_timeout = switchConfig.optInt("android_read_timeout");
        int android_verify_connect_timeout = switchConfig.optInt("android_verify_connect_timeout");
        int android_verify_hot_timeout = switchConfig.optInt("android_verify_read_timeout");
        if (android_verify_read_timeout != 0) {
            this.commonTimeout.setConnectTimeout(android_verify_read_timeout);
        }
        if (android_read_timeout != 0) {
            this.commonTimeout.setReadTimeout(android_read_timeout);
        }
        if (android_verify_connect_timeout != 0) {
            this.sniffTimeout.setConnectTimeout(android_verify_connect_timeout);
        }
        if (android_verify_hot_timeout != 0) {
            this.sniffTimeout.setReadTimeout(android_verify_hot_timeout);
        }
    }

    /**
     * A missing list key yields an empty string and is skipped; the toggle uses -1 as its missing
     * marker, so any other value, 0 included, is applied, e.g. {"android_https_switch":0} sets the
     * toggle to 0.
     */
    public void configureConfigData(JSONObject config) {
        String httpHostList = config.optString("config_android_http_list");
        String httpsHostList = config.optString("config_android_https_list");
        int httpsToggle = config.optInt("android_https_switch", -1);
        if (!TextUtils.isEmpty(httpHostList)) {
            schemaHostList.setHttpList(httpHostList);
        }
        if (!TextUtils.isEmpty(httpsHostList)) {
            schemaHostList.setHttpsList(httpsHostList);
        }
        if (httpsToggle != -1) {
            schemaHostList.setHttpsToggle(httpsToggle);
        }
    }
}
