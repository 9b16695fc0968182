package com.gs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK back end's third-party sign-in (Google, Apple): sns.login logs in the account
 * linked to the identity a request carries (making one on its first sign-in), tour.bind.sns links
 * that identity to the current guest instead. Google's identity is the account id sent beside a
 * server auth code; Apple's is the user an auth code was issued for by {@link #appleCode}, which
 * stands in for Apple's own server that the real back end redeems codes with (each code once).
 * Accounts and sessions are LoginRoutes'.
 */
public final class SnsRoutes {
    /** "channel:identity" -> the linked account. */
    private static final Map<String, LoginRoutes.Account> LINKED = new ConcurrentHashMap<>();
    /** Apple auth code -> the Apple user it was issued for. */
    private static final Map<String, String> APPLE_CODES = new ConcurrentHashMap<>();

    private SnsRoutes() {
    }

    /** Issues a one-time Apple auth code for this Apple user, as Apple's page would hand one back. */
    public static String appleCode(String appleUser) {
        String code = "c" + UUID.randomUUID().toString().replace("-", "");
        APPLE_CODES.put(code, appleUser);
        return code;
    }

    /** The uid of the account linked to this Google account id, made as its first sign-in would make it. */
    public static String googleAccount(String googleId) {
        return account("1:" + googleId).uid;
    }

    /** The uid of the account linked to this Apple user, made as its first sign-in would make it. */
    public static String appleAccount(String appleUser) {
        return account("4:" + appleUser).uid;
    }

    private static LoginRoutes.Account account(String identity) {
        return LINKED.computeIfAbsent(identity, k -> {
            LoginRoutes.Account made = new LoginRoutes.Account(String.valueOf(LoginRoutes.NEXT_UID.getAndIncrement()),
                    k.startsWith("1:") ? "Google user" : "Apple user", null);
            LoginRoutes.BY_UID.put(made.uid, made);
            return made;
        });
    }

    /** The channel types ("1" Google, "4" Apple) of the identities linked to this account. */
    static List<String> channels(LoginRoutes.Account a) {
        List<String> channels = new ArrayList<>();
        for (Map.Entry<String, LoginRoutes.Account> e : LINKED.entrySet()) {
            if (e.getValue() == a) {
                channels.add(e.getKey().substring(0, e.getKey().indexOf(':')));
            }
        }
        return channels;
    }

    static void register() {
        BackendServer.route("/gapi/client/sns.login", call -> {
            String identity = identity(call);
            if (identity == null) {
                return BackendServer.fail(-400, "Sign-in could not be verified");
            }
            LoginRoutes.Account a = account(identity);
            return LoginRoutes.user(a, LoginRoutes.newSession(a), loginType(call));
        });
        BackendServer.route("/gapi/client/tour.bind.sns", call -> {
            String accessKey = call.param("access_key");
            LoginRoutes.Account guest = accessKey == null ? null : LoginRoutes.SESSIONS.get(accessKey);
            if (guest == null) {
                return BackendServer.fail(-101, "Login expired, please log in again");
            }
            String identity = identity(call);
            if (identity == null) {
                return BackendServer.fail(-400, "Sign-in could not be verified");
            }
            LoginRoutes.Account linked = LINKED.get(identity);
            if (linked != null && linked != guest) {
                return BackendServer.fail(800027, "This account already has game data");
            }
            if (guest.password != null || LINKED.containsValue(guest)) {
                return BackendServer.fail(-400, "Only a guest account can be upgraded");
            }
            LINKED.put(identity, guest);
            return LoginRoutes.user(guest, accessKey, loginType(call));
        });
    }

    /** "channel:identity" for what the request carries, or null when it carries no usable sign-in. */
    private static String identity(BackendServer.Call call) {
        String channel = call.param("channel_type");
        if ("1".equals(channel)) {
            String code = call.param("google_code");
            String id = call.param("third_access_token");
            return code == null || code.isEmpty() || id == null || id.isEmpty() ? null : "1:" + id;
        }
        if ("4".equals(channel) && "2".equals(call.param("apple_type"))) {
            String code = call.param("apple_auth_code");
            String user = code == null ? null : APPLE_CODES.remove(code);
            return user == null ? null : "4:" + user;
        }
        return null;
    }

    private static int loginType(BackendServer.Call call) {
        return "4".equals(call.param("channel_type")) ? 5 : 1;
    }
}
