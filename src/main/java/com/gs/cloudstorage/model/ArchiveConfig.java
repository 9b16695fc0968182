package com.gs.cloudstorage.model;

import java.util.List;

/** One item of the server's configItems: a key ("domain", "ping") and its values. */
public class ArchiveConfig {
    private String key;
    private List<String> values;

    public String getKey() {
        return key;
    }

    public List<String> getValues() {
        return values;
    }
}
