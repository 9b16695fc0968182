package com.http.lib.constant;

public class HttpConstants {
    /** Set by HttpConfig when a cache is asked for: external cache dir + CACHE_FILE_NAME. */
    public static String DEFAULT_CACHE_PATH;
    public static final String CACHE_FILE_NAME = "/http_cache";
}
