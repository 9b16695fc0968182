package com.base.crules;

import android.text.TextUtils;

import com.base.commonlib.buvid.DigestUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Token headers from the server's rule (SDK config "crule"). The rule is a JSON object: each name
 * is a header, each value the list of fields whose values, joined in that order, are md5-hashed
 * into the header's value. Fields are the caller's params plus "udid", "cdid", "device_info" and
 * "version" from the provider. No rule (or an unreadable one) gives no headers.
 */
public class CustomRules {
    private final SimpleProvider provider;

    public CustomRules(SimpleProvider provider) {
        this.provider = provider;
    }

    public Map<String, String> getTokens(Map<String, String> params) {
        String rule = provider.getRule();
        if (TextUtils.isEmpty(rule)) {
            return null;
        }
        Map<String, String> fields = new HashMap<>(params);
        fields.put("udid", provider.getUdid());
        fields.put("cdid", provider.getCdid());
        fields.put("device_info", provider.getDeviceInfo());
        fields.put("version", String.valueOf(provider.getVersion()));
        try {
            JSONObject headers = new JSONObject(rule);
            Map<String, String> tokens = new HashMap<>();
            Iterator<String> names = headers.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONArray parts = headers.getJSONArray(name);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < parts.length(); i++) {
                    String value = fields.get(parts.getString(i));
                    sb.append(value == null ? "" : value);
                }
                tokens.put(name, DigestUtils.md5(sb.toString()));
            }
            return tokens;
        } catch (Exception e) {
            return null;
        }
    }
}
