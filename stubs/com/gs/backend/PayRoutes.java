package com.gs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the pay and role paths of the SDK's back end. Orders live in memory: add.order
 * makes one with obfuscated ids for the purchase flow (account: a hash of the uid, profile: the
 * order number); google.pay.verify credits a purchase whose data names one of them; google.pay.check
 * sorts purchases made outside the SDK into used/unused/invalid (by MD5 of the purchase token) and
 * google.ooap.verify redeems one; query.history.order pages the user's orders; notify.zone and
 * create.role keep the user's server and roles.
 */
final class PayRoutes {

    /** Orders in the order they were made; each value a string. */
    private static final List<Map<String, String>> ORDERS = new ArrayList<>();
    /** Server and role per uid (notify.zone), and created roles per uid (create.role). */
    private static final Map<String, Map<String, String>> ZONES = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> ROLES = new HashMap<>();
    private static int seq;

    private PayRoutes() {
    }

    static void register() {
        BackendServer.route("/gapi/client/add.order", PayRoutes::addOrder);
        BackendServer.route("/gapi/client/google.pay.verify", PayRoutes::verify);
        BackendServer.route("/gapi/client/google.pay.check", PayRoutes::check);
        BackendServer.route("/gapi/client/google.ooap.verify", PayRoutes::redeem);
        BackendServer.route("/gapi/client/query.history.order", PayRoutes::history);
        BackendServer.route("/gapi/client/notify.zone", call -> {
            if (empty(call.param("access_key")) || empty(call.param("uid"))) {
                return BackendServer.fail(-101, "not logged in");
            }
            Map<String, String> zone = pick(call, "server_name", "role_id", "rolename", "cp_server_id", "cp_server_name");
            synchronized (PayRoutes.class) {
                ZONES.put(call.param("uid"), zone);
            }
            return zone;
        });
        BackendServer.route("/gapi/client/create.role", call -> {
            if (empty(call.param("uid")) || empty(call.param("role_id"))) {
                return BackendServer.fail(-101, "no user or role");
            }
            Map<String, String> role = pick(call, "role_id", "role", "cp_server_id", "cp_server_name");
            synchronized (PayRoutes.class) {
                ROLES.computeIfAbsent(call.param("uid"), k -> new ArrayList<>()).add(role);
            }
            return role;
        });
    }

    private static synchronized Object addOrder(BackendServer.Call call) throws Exception {
        if (empty(call.param("access_key")) || empty(call.param("uid"))) {
            return BackendServer.fail(-101, "not logged in");
        }
        if (empty(call.param("product_id")) || empty(call.param("out_trade_no"))) {
            return BackendServer.fail(-400, "product_id and out_trade_no are required");
        }
        Map<String, String> order = newOrder(call);
        order.put("status", "created");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_no", order.get("order_no"));
        data.put("product_id", order.get("product_id"));
        data.put("currency", order.get("pay_currency"));
        data.put("price", order.get("pay_money"));
        data.put("obfuscated_account_id", md5(order.get("uid")));
        data.put("obfuscated_profile_id", order.get("order_no"));
        return data;
    }

    /** Credits a purchase made for one of the orders; refuses (check_result 1) any other. */
    private static synchronized Object verify(BackendServer.Call call) {
        JsonObject purchase = json(call.param("google_data"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("check_result", 1);
        if (purchase == null || empty(call.param("google_sign"))) {
            return data;
        }
        String token = text(purchase, "purchaseToken");
        for (Map<String, String> order : ORDERS) {
            boolean named = order.get("order_no").equals(text(purchase, "obfuscatedProfileId"))
                    && md5(order.get("uid")).equals(text(purchase, "obfuscatedAccountId"));
            boolean free = order.get("purchase_token") == null || order.get("purchase_token").equals(token);
            if (named && free && !token.isEmpty()) {
                order.put("purchase_token", token);
                order.put("google_order_id", text(purchase, "orderId"));
                order.put("status", "paid");
                data.put("check_result", 0);
                data.put("order_no", order.get("order_no"));
            }
        }
        return data;
    }

    private static synchronized Object check(BackendServer.Call call) throws Exception {
        List<String> used = new ArrayList<>();
        List<String> unused = new ArrayList<>();
        List<String> invalid = new ArrayList<>();
        for (JsonElement item : JsonParser.parseString(call.param("google_data")).getAsJsonArray()) {
            JsonObject entry = item.getAsJsonObject();
            JsonObject purchase = json(text(entry, "googleData"));
            String sign = URLDecoder.decode(text(entry, "googleSign"), StandardCharsets.UTF_8);
            if (purchase == null || text(purchase, "purchaseToken").isEmpty()) {
                continue;
            }
            String token = text(purchase, "purchaseToken");
            if (orderWithToken(token) != null) {
                used.add(md5(token));
            } else if (sign.isEmpty()) {
                invalid.add(md5(token));
            } else {
                unused.add(md5(token));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("used", used);
        data.put("unused", unused);
        data.put("invalid", invalid);
        return data;
    }

    /** Redeems a purchase made outside the SDK: a new paid order, or 100 when already redeemed. */
    private static synchronized Object redeem(BackendServer.Call call) throws Exception {
        if (empty(call.param("access_key")) || empty(call.param("uid"))) {
            return BackendServer.fail(-101, "not logged in");
        }
        JsonObject purchase = json(call.param("google_data"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("check_result", 1);
        if (purchase == null || empty(call.param("google_sign")) || text(purchase, "purchaseToken").isEmpty()
                || !purchase.has("productIds") || !purchase.getAsJsonArray("productIds").contains(new JsonPrimitive(String.valueOf(call.param("product_id"))))) {
            return data;
        }
        Map<String, String> earlier = orderWithToken(text(purchase, "purchaseToken"));
        if (earlier != null) {
            data.put("check_result", 100);
            data.put("order_no", earlier.get("order_no"));
            return data;
        }
        Map<String, String> order = newOrder(call);
        order.put("purchase_token", text(purchase, "purchaseToken"));
        order.put("google_order_id", text(purchase, "orderId"));
        order.put("status", "paid");
        data.put("check_result", 0);
        data.put("order_no", order.get("order_no"));
        return data;
    }

    /** One page of the user's orders, newest first: of the last query_period days or start_time..end_time (milliseconds, as ctime). */
    private static synchronized Object history(BackendServer.Call call) {
        if (empty(call.param("access_key")) || empty(call.param("uid"))) {
            return BackendServer.fail(-101, "not logged in");
        }
        long now = System.currentTimeMillis();
        long from = call.param("query_period") != null ? now - Long.parseLong(call.param("query_period")) * 86_400_000L
                : call.param("start_time") != null ? Long.parseLong(call.param("start_time")) : 0;
        long to = call.param("end_time") != null ? Long.parseLong(call.param("end_time")) : Long.MAX_VALUE;
        List<Map<String, String>> mine = new ArrayList<>();
        for (int i = ORDERS.size() - 1; i >= 0; i--) {
            Map<String, String> order = ORDERS.get(i);
            long ctime = Long.parseLong(order.get("ctime"));
            if (order.get("uid").equals(call.param("uid")) && ctime >= from && ctime <= to) {
                Map<String, String> shown = new LinkedHashMap<>(order);
                shown.remove("uid");
                shown.remove("purchase_token");
                mine.add(shown);
            }
        }
        int start = empty(call.param("next_page_token")) ? 0 : Integer.parseInt(call.param("next_page_token"));
        int size = empty(call.param("page_size")) ? 10 : Math.max(1, Integer.parseInt(call.param("page_size")));
        int end = Math.min(mine.size(), start + size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orders", mine.subList(Math.min(start, end), end));
        data.put("next_page_token", end < mine.size() ? String.valueOf(end) : "");
        return data;
    }

    private static Map<String, String> newOrder(BackendServer.Call call) {
        Map<String, String> order = pick(call, "uid", "out_trade_no", "product_id", "product_type", "sku_detail",
                "pay_money", "pay_currency", "role_id", "rolename", "cp_server_id", "cp_server_name", "notify_url",
                "extension_info");
        order.put("order_no", "BS" + System.currentTimeMillis() + String.format("%04d", ++seq));
        order.put("ctime", String.valueOf(System.currentTimeMillis()));
        ORDERS.add(order);
        return order;
    }

    private static Map<String, String> orderWithToken(String token) {
        for (Map<String, String> order : ORDERS) {
            if (token.equals(order.get("purchase_token"))) {
                return order;
            }
        }
        return null;
    }

    private static Map<String, String> pick(BackendServer.Call call, String... names) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String name : names) {
            picked.put(name, call.param(name) == null ? "" : call.param(name));
        }
        return picked;
    }

    private static JsonObject json(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
