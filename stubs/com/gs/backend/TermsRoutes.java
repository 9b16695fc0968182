package com.gs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the terms and notices back end (part of the SDK's back end): the game-terms config
 * (/gapi/client/configV2) built from a small table of regions and their agreements, the sync of
 * the player's choices (kept as received), the guardian-consent mails (mail.send / mail.check with
 * email_type 3, answered by what a guardian decided through {@link #guardianAnswers}) and the
 * in-game notice list, from the notices that tries and tests put in {@link #notices}.
 */
public final class TermsRoutes {

    static final String CONFIG_V2 = "/gapi/client/configV2";
    static final String SYNC = "/gapi/client/sync_agreement_status";
    static final String NOTICES = "/sdk/overseas/notice/list";

    /** Region code, name, agreement group, upper age of the guardian band, lower age limit. */
    private static final Object[][] REGIONS = {
            {"JP", "Japan", 1, 18, 13},
            {"US", "United States", 2, 0, 0},
            {"DE", "Germany", 3, 0, 0},
    };
    /** Agreement group, its version, then per item: id, type, text, must select. */
    private static final Object[][] AGREEMENTS = {
            {1, "2", 11, 1, "I accept the <b>Terms of Use</b>", 1},
            {1, "2", 12, 2, "I accept the <b>Privacy Policy</b>", 1},
            {1, "2", 13, 6, "Allow notifications at night", 0},
            {2, "1", 21, 1, "I accept the <b>Terms of Use</b>", 1},
            {2, "1", 22, 2, "I accept the <b>Privacy Policy</b>", 1},
            {3, "1", 31, 1, "I accept the <b>Terms of Use</b>", 1},
            {3, "1", 32, 2, "I accept the <b>Privacy Policy</b>", 1},
            {3, "1", 33, 1001, "Share my data for advertising measurement", 0},
    };

    /** The region the stand-in places a device in when it names none. */
    public static volatile String deviceRegion = "JP";
    /** When true the terms config answers with an error, as an unreachable service would. */
    public static volatile boolean configDown;
    /** Every agreement_data the sync got, parsed, in order. */
    public static final List<Map<String, Object>> synced = Collections.synchronizedList(new ArrayList<>());
    /** A guardian's answer per email: 1 approved, 2 declined; none yet means not answered. */
    public static final Map<String, Integer> guardianAnswers = new ConcurrentHashMap<>();
    /** The notices on offer: tries and tests add them with {@link #notice}. */
    public static final List<Map<String, Object>> notices = Collections.synchronizedList(new ArrayList<>());
    /** At most this many notices are shown in one batch. */
    public static volatile int showLimit = 3;


    private TermsRoutes() {
    }

    /**
     * A notice: template "1" text (src text, redirect_text, redirect_url), "2" image (pic_url,
     * pic_redirect_url, redirect_view_by), else a web page (h5_url); showRule 1 every time, 2 first
     * time, 3 twice a day, 4 once a day; timing LOGIN_BEFORE or LOGIN_AFTER, or null for both.
     */
    public static Map<String, Object> notice(String id, String template, int showRule, String timing, Map<String, String> src) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("notice_id", id);
        n.put("template_code", template);
        n.put("title", "Notice " + id);
        n.put("show_rule", showRule);
        n.put("template_src", src);
        n.put("timing", timing);
        notices.add(n);
        return n;
    }

    static void register() {
        BackendServer.route(CONFIG_V2, TermsRoutes::config);
        BackendServer.route(SYNC, call -> {
            JsonElement data = JsonParser.parseString(call.param("agreement_data"));
            synced.add(BackendServer.GSON.fromJson(data, Map.class));
            return new LinkedHashMap<>();
        });
        BackendServer.route(NOTICES, TermsRoutes::noticeList);
    }

    private static Object config(BackendServer.Call call) {
        if (configDown) {
            return BackendServer.fail(500, "terms config unavailable");
        }
        String code = call.param("region_code") != null ? call.param("region_code") : deviceRegion;
        Object[] region = REGIONS[0];
        List<Map<String, Object>> regions = new ArrayList<>();
        for (Object[] r : REGIONS) {
            if (r[0].equals(code)) {
                region = r;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("region_code", r[0]);
            m.put("name", r[1]);
            m.put("region_group_id", r[2]);
            m.put("under_age", r[3]);
            m.put("under_age_limited", r[4]);
            regions.add(m);
        }
        Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Object[] a : AGREEMENTS) {
            Map<String, Object> group = groups.computeIfAbsent((Integer) a[0], id -> {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("region_group_id", id);
                g.put("version", a[1]);
                g.put("data", new ArrayList<Map<String, Object>>());
                return g;
            });
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("agreement_id", a[2]);
            item.put("agreement_type", a[3]);
            item.put("show_content", a[4]);
            item.put("must_select", a[5]);
            if ((Integer) a[3] == 6) {
                item.put("night_agreement_tips", "Night notifications on since %s");
            } else {
                item.put("agreement_detail_url", BackendServer.HOST + "/contracts/agreement.html?id=" + a[2]);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> items = (List<Map<String, Object>>) group.get("data");
            items.add(item);
        }
        Map<String, Object> current = new LinkedHashMap<>();
        current.put("region_code", region[0]);
        current.put("region_group_id", region[2]);
        current.put("version", groups.get((Integer) region[2]).get("version"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("availability_region", regions);
        data.put("agreement_config", new ArrayList<>(groups.values()));
        data.put("current", current);
        data.put("under_age_switch", true);
        return data;
    }

    /** mail.check of an opened guardian mail: the guardian's answer, or not answered yet. */
    static Object guardianAnswer(String email) {
        Integer answer = guardianAnswers.get(email);
        if (answer == null) {
            return BackendServer.fail(500005, "the guardian has not answered yet");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("authorization_state", answer);
        return data;
    }

    /** Notices whose timing fits the request; the envelope carries a request_id of its own. */
    private static Object noticeList(BackendServer.Call call) {
        String timing = call.param("display_timing");
        if (!"LOGIN_BEFORE".equals(timing) && !"LOGIN_AFTER".equals(timing)) {
            return BackendServer.fail(400, "display_timing must be LOGIN_BEFORE or LOGIN_AFTER");
        }
        if ("LOGIN_AFTER".equals(timing) && (call.param("access_key") == null || call.param("access_key").isEmpty())) {
            return BackendServer.fail(401, "access_key required after login");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (notices) {
            for (Map<String, Object> n : notices) {
                if (n.get("timing") == null || n.get("timing").equals(timing)) {
                    Map<String, Object> copy = new LinkedHashMap<>(n);
                    copy.remove("timing");
                    list.add(copy);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("show_limit_num", showLimit);
        data.put("notices", list);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", "0");
        envelope.put("message", "success");
        envelope.put("request_id", UUID.randomUUID().toString());
        envelope.put("data", data);
        return BackendServer.Raw.json(envelope);
    }
}
