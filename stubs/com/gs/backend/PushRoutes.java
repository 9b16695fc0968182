package com.gs.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push back end (part of the SDK's back end): keeps the latest device token each
 * game's user posted, with the language and time zone it came with.
 */
public final class PushRoutes {

    public static final String SAVE = "/apppush/client/devicetoken/save";
    /** "game_id/user_id" to the fields of the latest save. */
    public static final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<>();

    private PushRoutes() {
    }

    static void register() {
        BackendServer.route(SAVE, call -> {
            String token = call.param("device_token");
            String gameId = call.param("game_id");
            if (token == null || token.isEmpty() || gameId == null || gameId.isEmpty()) {
                return BackendServer.fail(400, "missing game or device token");
            }
            tokens.put(gameId + "/" + call.param("user_id"), new LinkedHashMap<>(call.params));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("device_token", token);
            return data;
        });
    }
}
