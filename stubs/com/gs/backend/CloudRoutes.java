package com.gs.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the cloud-save server (part of the SDK's back end): multipart POSTs answered with
 * the {code, msg, data} envelope ("0000" = OK). An account registers with its user id and access
 * token; each registered account has two slots ("1" and "2") that keep the uploaded zip, its MD5
 * and what the upload said of it. A download answers the zip bytes.
 */
final class CloudRoutes {

    static final String PING = "/storage/ping";
    /** The second line the config names: this same server by name. */
    static final String BACKUP_HOST = "http://localhost:" + BackendServer.PORT;
    /** Cloud space of one account, both slots together. */
    static final long QUOTA_BYTES = 20L << 20;

    /** One slot of an account; id "-1" while empty. */
    static final class Slot {
        String id = "-1";
        final String slot;
        String title;
        String desc;
        long time;
        byte[] zip;
        String md5;

        Slot(String slot) {
            this.slot = slot;
        }

        Map<String, Object> info() {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", id);
            info.put("archiveSlot", slot);
            info.put("archiveTitle", title);
            info.put("archiveDesc", desc);
            info.put("archiveSize", zip == null ? 0 : zip.length);
            info.put("archiveTime", time);
            return info;
        }
    }

    /** Access token of each registered account, by game id and user id. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Slot[]> SLOTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1000);

    private CloudRoutes() {
    }

    static void register() {
        BackendServer.route(PING, call -> new BackendServer.Raw(200, "text/plain", new byte[0]));
        BackendServer.route("/config/getConfig", call -> {
            Map<String, String> form = form(call);
            if (empty(form.get("gameId"))) {
                return envelope("4001", "missing gameId", null);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(item("ping", PING));
            items.add(item("domain", BackendServer.HOST, BACKUP_HOST));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("configItems", items);
            return envelope("0000", "success", data);
        });
        BackendServer.route("/account/registerAccount", call -> {
            Map<String, String> form = form(call);
            if (empty(form.get("gameId")) || empty(form.get("userId")) || empty(form.get("accessToken"))) {
                return envelope("4001", "missing account", null);
            }
            String key = key(form);
            String old = TOKENS.put(key, form.get("accessToken"));
            SLOTS.computeIfAbsent(key, k -> new Slot[]{new Slot("1"), new Slot("2")});
            return old == null ? envelope("0000", "success", null) : envelope("4103", "already registered", null);
        });
        BackendServer.route("/storage/mult/list", call -> {
            Map<String, String> form = form(call);
            Slot[] slots = slots(form);
            if (slots == null) {
                return envelope("4102", "account not registered", null);
            }
            List<Map<String, Object>> files = new ArrayList<>();
            synchronized (slots) {
                for (Slot slot : slots) {
                    files.add(slot.info());
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("files", files);
            return envelope("0000", "success", data);
        });
        BackendServer.route("/storage/mult/upload", call -> {
            Map<String, byte[]> parts = multipart(call);
            Map<String, String> form = texts(parts);
            Slot[] slots = slots(form);
            if (slots == null) {
                return envelope("4102", "account not registered", null);
            }
            byte[] zip = parts.get("multipartFile");
            if (zip == null || zip.length == 0) {
                return envelope("4002", "missing file", null);
            }
            if (!md5(zip).equalsIgnoreCase(String.valueOf(form.get("archiveMd5")))) {
                return envelope("4003", "md5 mismatch", null);
            }
            synchronized (slots) {
                Slot target = null;
                long used = zip.length;
                for (Slot slot : slots) {
                    if (slot.slot.equals(form.get("archiveSlot"))) {
                        target = slot;
                    } else if (slot.zip != null) {
                        used += slot.zip.length;
                    }
                }
                if (target == null) {
                    return envelope("4002", "no such slot", null);
                }
                if (used > QUOTA_BYTES) {
                    return envelope("4201", "no cloud space", null);
                }
                target.id = String.valueOf(NEXT_ID.incrementAndGet());
                target.title = form.get("archiveName");
                target.desc = form.get("archiveDesc");
                target.time = Long.parseLong(form.get("archiveTime"));
                target.zip = zip;
                target.md5 = md5(zip);
            }
            return envelope("0000", "success", null);
        });
        BackendServer.route("/storage/downloadStorage", call -> {
            Map<String, String> form = form(call);
            Slot[] slots = slots(form);
            if (slots == null) {
                return error(401, "4102", "account not registered");
            }
            Slot slot = find(slots, form.get("archiveId"));
            if (slot == null) {
                return error(404, "4404", "archive not found");
            }
            return new BackendServer.Raw(200, "application/zip", slot.zip);
        });
        BackendServer.route("/storage/deleteStorage", call -> {
            Map<String, String> form = form(call);
            Slot[] slots = slots(form);
            if (slots == null) {
                return envelope("4102", "account not registered", null);
            }
            synchronized (slots) {
                Slot slot = find(slots, form.get("archiveId"));
                if (slot == null) {
                    return envelope("4404", "archive not found", null);
                }
                slot.id = "-1";
                slot.title = null;
                slot.desc = null;
                slot.time = 0;
                slot.zip = null;
                slot.md5 = null;
            }
            return envelope("0000", "success", null);
        });
    }

    private static Slot find(Slot[] slots, String id) {
        synchronized (slots) {
            for (Slot slot : slots) {
                if (!"-1".equals(slot.id) && slot.id.equals(id)) {
                    return slot;
                }
            }
        }
        return null;
    }

    /** The account's slots when it registered with this token, else null. */
    private static Slot[] slots(Map<String, String> form) {
        String token = TOKENS.get(key(form));
        if (token == null || !token.equals(form.get("accessToken"))) {
            return null;
        }
        return SLOTS.get(key(form));
    }

    private static String key(Map<String, String> form) {
        return form.get("gameId") + "/" + form.get("userId");
    }

    private static Map<String, Object> item(String key, String... values) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("key", key);
        item.put("values", values);
        return item;
    }

    private static BackendServer.Raw envelope(String code, String msg, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        return BackendServer.Raw.json(envelope);
    }

    private static BackendServer.Raw error(int status, String code, String msg) {
        BackendServer.Raw json = envelope(code, msg, null);
        return new BackendServer.Raw(status, json.contentType, json.body);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> form(BackendServer.Call call) {
        return texts(multipart(call));
    }

    private static Map<String, String> texts(Map<String, byte[]> parts) {
        Map<String, String> texts = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            texts.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
        }
        return texts;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(BackendServer.Call call) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = call.headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        // ISO-8859-1 keeps each byte as one char, so file parts come back unchanged.
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
