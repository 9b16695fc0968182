package com.gs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the APM log collector (part of the SDK's back end): takes a signed batch of logs
 * ({"logs":[...]}, L-Sign = Base64(SHA-256(body))) for an app and topic; what it got stays in
 * BackendServer.received, the bodies of the reports it accepted in {@link #accepted}.
 */
public final class TrackRoutes {

    static final String REPORT = "/log/collector/api/report";
    /** The bodies of the reports accepted, in order. */
    public static final List<String> accepted = Collections.synchronizedList(new ArrayList<>());

    private TrackRoutes() {
    }

    static void register() {
        BackendServer.route(REPORT, call -> {
            String appId = call.headers.getFirst("L-App-Id");
            String topicId = call.headers.getFirst("L-Topic-Id");
            if (appId == null || topicId == null) {
                return BackendServer.fail(400, "missing app or topic");
            }
            String sign = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(call.body));
            if (!sign.equals(call.headers.getFirst("L-Sign"))) {
                return BackendServer.fail(401, "sign mismatch");
            }
            String body = new String(call.body, StandardCharsets.UTF_8);
            JsonArray logs = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("logs");
            accepted.add(body);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topic", topicId);
            data.put("accepted", logs == null ? 0 : logs.size());
            return data;
        });
    }
}
