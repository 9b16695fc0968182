/*
 * Describes one redirect: a RedirectType value, a URL, params, an optional target package and an
 * optional fallback model to try when this one fails. Setter-style methods return this for
 * chaining, and navigation hands the model to the shared Redirect instance. Because the fallback
 * is itself a RedirectModel, fallbacks form a chain that is followed in order.
 */
package com.base.redirect;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RedirectModel implements Serializable {

    public int redirectType ;
    public String redirectUrl;
    public String targetPackageName;
    /**
     * Never null and owned by the model; constructors and withMap copy entries in rather than
     * keeping the caller's map.
     */
    public Map<String,Object> params = new HashMap<>(3);

    public RedirectModel fallbackModel;

    /**
     * Leaves redirectType at 0 and redirectUrl null, which Redirect's validation rejects until
     * both are set.
     */
    public RedirectModel() {

    }

    public RedirectModel(int redirectType, String redirectUrl, Map<String, Object> params, String targetPackageName,
                         RedirectModel fallbackModel) {
        this.redirectType = redirectType;
        this.redirectUrl = redirectUrl;
        if (params != null) {
            this.params.putAll(params);
        }
        this.targetPackageName = targetPackageName;
        this.fallbackModel = fallbackModel;
    }

    public RedirectModel(int redirectType, String redirectUrl, Map<String, Object> params, String targetPackageName) {
        this(redirectType, redirectUrl, params, targetPackageName, null);
    }

    public RedirectModel(int redirectType, String redirectUrl, Map<String, Object> params) {
        this(redirectType, redirectUrl, params, null);
    }

    public RedirectModel(int redirectType, String redirectUrl) {
        this(redirectType, redirectUrl, null);
    }

    /**
     * A null context makes the scheme and web types fail with PARAM_ERROR, and a null callback
     * drops the outcome silently.
     */
    public void navigation() {
        navigation(null);
    }

    public void navigation(Context activity) {
        navigation(activity, null);
    }

    public void navigation(Context activity, RedirectCallback redirectCallBack) {
        Redirect.getInstance().redirect(activity, this, redirectCallBack);
    }

    /**
     * Replaces any existing fallback and returns this model, not the fallback, so the new fallback
     * gets no fallback of its own from this call.
     */
    public RedirectModel fallback( int redirectType, String redirectUrl, Map<String, Object> params,
                               String targetPackageName) {
        fallbackModel = new RedirectModel(redirectType, redirectUrl, params);
        fallbackModel.targetPackageName(targetPackageName);
        return this;
    }

    public RedirectModel targetPackageName(String targetPackageName) {
        this.targetPackageName = targetPackageName;
        return this;
    }

    public RedirectModel withString(String key, String value) {
        this.params.put(key, value);
        return this;
    }

    public RedirectModel withInt(String key, int value) {
        this.params.put(key, value);
        return this;
    }

    public RedirectModel withMap(Map<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }
}
