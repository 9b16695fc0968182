package com.gs.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the data-collection (heartbeat) back end, part of the SDK's back end: the heartbeat
 * config (a rate in seconds and the switch), the probe path the SDK checks a host with, and the
 * heartbeat, which it keeps per player. The 0914 platform puts the same paths under /heartbeat.
 */
public final class DcRoutes {

    public static final String CONFIG = "/app/time/conf";
    public static final String VERIFY = "/app/verify.channel";
    public static final String HEARTBEAT = "/app/global/time/heartbeat";

    /** What the config answers: heartbeat every recRate seconds while recEnable. */
    public static volatile int recRate = 60;
    public static volatile boolean recEnable = true;
    /** Heartbeats got, by uid, each as its parameters. */
    public static final Map<String, List<Map<String, String>>> heartbeats = new ConcurrentHashMap<>();

    private DcRoutes() {
    }

    static void register() {
        for (String prefix : new String[]{"", "/heartbeat"}) {
            BackendServer.route(prefix + CONFIG, call -> {
                if (call.param("app_id") == null || call.param("uid") == null) {
                    return BackendServer.fail(400, "missing app or uid");
                }
                // The SDK reads the settings beside the code, not from data.
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("code", 0);
                answer.put("message", "success");
                answer.put("recEnable", recEnable);
                answer.put("recRate", recRate);
                return BackendServer.Raw.json(answer);
            });
            BackendServer.route(prefix + VERIFY, call -> "ok");
            BackendServer.route(prefix + HEARTBEAT, call -> {
                String uid = call.param("uid");
                if (uid == null || call.param("app_id") == null) {
                    return BackendServer.fail(400, "missing app or uid");
                }
                List<Map<String, String>> got = heartbeats.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
                got.add(new LinkedHashMap<>(call.params));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("uid", uid);
                data.put("count", got.size());
                return data;
            });
        }
    }
}
