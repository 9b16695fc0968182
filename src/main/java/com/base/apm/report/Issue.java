package com.base.apm.report;

import java.util.Map;

/**
 * One finding of a plugin. Types: 1 java crash, 2 slow activity launch, 3 slow service start,
 * 5 failed HTTP call, 6 batch of successful HTTP calls, 7 runtime info, 8 ANR, 9 lag.
 */
public class Issue {

    private int type;
    private String tag;
    private Map<String, String> extensions;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, String> getExtensions() {
        return extensions;
    }

    public void setExtensions(Map<String, String> extensions) {
        this.extensions = extensions;
    }

    @Override
    public String toString() {
        return "Issue{type=" + type + ", tag=" + tag + ", extensions=" + extensions + "}";
    }
}
