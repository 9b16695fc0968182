package com.gs.cloudstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What every cloud-storage request carries: the hosts (first one first), the game, the account
 * registered last, and the probe path the server's config names.
 */
public class CSConfig {
    public static List<String> hosts = new ArrayList<>();
    public static String gameId;
    public static String gameVersion;
    public static String channelId;
    public static String uid;
    public static String accessToken;
    public static Map<String, String> ext;
    public static String probePath;

    private CSConfig() {
    }

    /** Takes a new host list, e.g. after the lines were switched or the server named its domains. */
    public static void resetHosts(List<String> newHosts) {
        hosts = newHosts == null ? new ArrayList<String>() : new ArrayList<>(newHosts);
    }
}
