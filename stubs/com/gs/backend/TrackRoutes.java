package com.gs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the APM log collector (part of the SDK's back end): takes a signed batch of logs
 * ({"logs":[...]}, L-Sign = Base64(SHA-256(body))) for an app and topic; what it got stays in
 * BackendServer.received.
 */
final class TrackRoutes {

    static final String REPORT = "/log/collector/api/report";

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
            JsonArray logs = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("logs");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topic", topicId);
            data.put("accepted", logs == null ? 0 : logs.size());
            return data;
        });
    }
}
