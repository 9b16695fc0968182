/*
 * Collects string key-value pairs in a HashMap; build returns that same map, so later newParam
 * calls still change it, and a repeated key keeps its last value.
 */
package com.gs.android.base.net;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    private final Map<String, String> params;
    public static ParamsBuilder builder() {
        return new ParamsBuilder();
    }
    public ParamsBuilder(){
        params = new HashMap<String, String>();
    }
    public Map<String, String> build(){
        return params;
    }
    public ParamsBuilder newParam(String key, String value){
        this.params.put(key,value);
        return this;
    }

}
