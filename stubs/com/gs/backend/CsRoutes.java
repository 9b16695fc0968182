package com.gs.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK back end's customer-service paths and its human check: the AIHelp tag
 * config per user, the customer-service file upload (multipart; each file is kept and can be read
 * back), and a human check that login answers with (code 200007, a Base64 page address and a
 * window type) while a test or try asks for it; the check page hands out a one-time ticket that
 * the retried login must carry. Tags and checks exist only when a test or try sets them; all is
 * kept in memory.
 */
public final class CsRoutes {

    /** One uploaded file as the stand-in got it. */
    public static final class Upload {
        public final String id;
        public final String fileName;
        public final byte[] bytes;
        public final Map<String, String> fields;

        Upload(String id, String fileName, byte[] bytes, Map<String, String> fields) {
            this.id = id;
            this.fileName = fileName;
            this.bytes = bytes;
            this.fields = fields;
        }
    }

    public static final List<Upload> uploads = new ArrayList<>();
    private static final Map<String, String> TAGS = new ConcurrentHashMap<>();
    /** challenge -> ticket its page hands out */
    private static final Map<String, String> CHALLENGES = new ConcurrentHashMap<>();
    private static final Set<String> TICKETS = ConcurrentHashMap.newKeySet();
    private static volatile int checkLayout = -1;

    private CsRoutes() {
    }

    /** The AIHelp tag the tag config gives this uid. */
    public static void setTag(String uid, String tag) {
        TAGS.put(uid, tag);
    }

    /** From now on login asks for a human check in this window type (0 small, 1 middle, 2 max); -1 stops asking. */
    public static void requireHumanCheck(int layout) {
        checkLayout = layout;
    }

    /**
     * For login routes: null when the call may go on (no check asked for, or it carries a ticket a
     * check page handed out, used once), else the answer asking for the check.
     */
    public static Object humanCheck(BackendServer.Call call) {
        if (checkLayout < 0 || TICKETS.remove(String.valueOf(call.param("ticket")))) {
            return null;
        }
        String challenge = UUID.randomUUID().toString().replace("-", "");
        CHALLENGES.put(challenge, "t-" + UUID.randomUUID().toString().replace("-", ""));
        String page = BackendServer.HOST + "/web/recaptcha.html?challenge=" + challenge;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("redirect_url", Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8)));
        data.put("webview_layout", checkLayout);
        Map<String, Object> envelope = BackendServer.fail(200007, "Please verify you are human");
        envelope.put("data", data);
        return BackendServer.Raw.json(envelope);
    }

    static void register() {
        BackendServer.route("/globalcs/api/client/tag_config", call -> {
            String uid = call.param("uid");
            String sessionUid = LoginRoutes.uidOf(call.param("access_key"));
            if (sessionUid == null || !sessionUid.equals(uid)) {
                return BackendServer.fail(-101, "Login expired, please log in again");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("conversation_intent", 1);
            data.put("show_conversation_moment", 2);
            data.put("always_show_human_support_button_in_bot_page", false);
            data.put("tag", TAGS.getOrDefault(uid, ""));
            return data;
        });
        BackendServer.route("/api/common/file/upload", CsRoutes::upload);
        BackendServer.route("/api/common/file/get", call -> {
            synchronized (uploads) {
                for (Upload u : uploads) {
                    if (u.id.equals(call.param("id"))) {
                        return new BackendServer.Raw(200, "application/octet-stream", u.bytes);
                    }
                }
            }
            return new BackendServer.Raw(404, "text/plain", new byte[0]);
        });
        BackendServer.route("/web/recaptcha.html", call -> {
            String ticket = CHALLENGES.remove(String.valueOf(call.param("challenge")));
            if (ticket == null) {
                return new BackendServer.Raw(404, "text/plain", new byte[0]);
            }
            TICKETS.add(ticket);
            String html = "<html><body><button onclick=\"bridge().recaptchaSuccess('" + ticket + "')\">I am human</button>"
                    + "<button onclick=\"bridge().recaptchaCancel()\">Cancel</button><script>function bridge(){"
                    + "for (var k in window) { if (window[k] && window[k].recaptchaSuccess) return window[k]; } }</script>"
                    + "</body></html>";
            return new BackendServer.Raw(200, "text/html", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Object upload(BackendServer.Call call) {
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] bytes = null;
        for (Part p : parts(call)) {
            if (p.fileName != null) {
                fileName = p.fileName;
                bytes = p.bytes;
            } else {
                fields.put(p.name, new String(p.bytes, StandardCharsets.UTF_8));
            }
        }
        if (bytes == null) {
            return BackendServer.fail(-400, "No file");
        }
        if (LoginRoutes.uidOf(fields.get("access_key")) == null) {
            return BackendServer.fail(-101, "Login expired, please log in again");
        }
        Upload u;
        synchronized (uploads) {
            u = new Upload(String.valueOf(uploads.size() + 1), fileName, bytes, fields);
            uploads.add(u);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", BackendServer.HOST + "/api/common/file/get?id=" + u.id);
        data.put("size", bytes.length);
        return data;
    }

    private static final class Part {
        String name;
        String fileName;
        byte[] bytes;
    }

    /** The parts of a multipart/form-data body (none for another body). */
    private static List<Part> parts(BackendServer.Call call) {
        List<Part> parts = new ArrayList<>();
        String type = call.headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = attribute(head, "name");
            p.fileName = attribute(head, "filename");
            int dataStart = headEnd + 4;
            p.bytes = java.util.Arrays.copyOfRange(body, dataStart, next - 2);
            parts.add(p);
            start = next;
        }
        return parts;
    }

    private static String attribute(String head, String key) {
        String marker = " " + key + "=\"";
        int at = head.indexOf(marker);
        if (at < 0) {
            return null;
        }
        int end = head.indexOf('"', at + marker.length());
        return head.substring(at + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
