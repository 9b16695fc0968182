package com.gs.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's init back end (part of the SDK's back end): the SDK config, the common
 * config, the login A/B config, the phone country list, install activation (counted per device),
 * the feature flags (colours and icons it serves itself), the tracker's config and the
 * collection host's log path. What the SDK reads comes from the state below and the request.
 */
public final class InitRoutes {

    static final String CONFIG = "/gapi/client/config";
    static final String COMMON_CONFIG = "/sdk/overseas/config";
    static final String AB_TEST = "/sdk/login/ui/abTest";
    static final String COUNTRY_LIST = "/gapi/client/country/list";
    static final String ACTIVATE = "/gapi/client/activate";
    static final String FEATURE_FLAGS = "/sdk-hot-deploy/featureFlag/client/config";
    static final String FEATURE_ICON = "/sdk-hot-deploy/featureFlag/icon";
    static final String TRACK_CONFIG = "/log/collector/admin/config";
    /** Where NetworkUtil.executeForLog posts CollectionApi's log maps, on the collection host. */
    static final String COLLECT_LOG = "/log/collect";

    /** The host list the config hands out: both names of this server, so a client shows where its hosts came from. */
    public static final String HOSTS = BackendServer.HOST + ",http://localhost:" + BackendServer.PORT;

    /** The SDK config every game gets (flags are strings, "1" = on); tests may change a key. */
    public static final Map<String, Object> SDK_CONFIG = new ConcurrentHashMap<>();
    /** The login A/B answer's is_new_ui: whether login opens the new-UI screens; a test or try sets it before init. */
    public static volatile boolean newLoginUi = false;
    /** Activations per device id (udid). */
    public static final Map<String, Integer> activations = new ConcurrentHashMap<>();
    /** Log maps posted to the collection host, in order. */
    public static final List<Map<String, String>> collected = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Feature flags per product id; a product without its own gets the default set. */
    public static final Map<String, Map<String, String>> FLAGS = new ConcurrentHashMap<>();

    private InitRoutes() {
    }

    static {
        String[] switchesOn = {"config_https", "config_login_android_https", "config_register_android_https",
                "config_pay_android_https_switch", "config_gameinfoc_android_https_switch", "config_pay_report",
                "config_login_switch", "config_cache_login_switch", "config_tourist_login_switch",
                "config_sms_login_switch", "config_tourist_save_switch", "config_account_revoke_switch",
                "config_enable_google_login", "config_enable_apple_login", "config_enable_facebook_login",
                "config_enable_twitter_login", "config_enable_sms_bind", "config_enable_facebook_bind",
                "config_enable_twitter_bind", "config_enable_message_view", "config_enable_twitter_share",
                "config_enable_twitter_web_share", "config_enable_twitter_client_share",
                // the licence check stays in force: login asks Play licensing, which refuses
                "config_payment_verification_google"};
        for (String name : switchesOn) {
            SDK_CONFIG.put(name, "1");
        }
        for (String list : new String[]{"https_list", "http_list", "config_login_https", "config_login_http",
                "config_register_https", "config_register_http", "config_pay_https_url", "config_pay_http_url",
                "config_gameinfoc_https_url", "config_gameinfoc_http_url", "config_common_api_url"}) {
            SDK_CONFIG.put(list, HOSTS);
        }
        SDK_CONFIG.put("config_customer_service_center_url", BackendServer.HOST + "/web/customerService.html");
        SDK_CONFIG.put("config_user_agreement_url", BackendServer.HOST + "/contracts/userAgreement.html");
        SDK_CONFIG.put("config_user_privacy_url", BackendServer.HOST + "/contracts/userPrivacy.html");
        SDK_CONFIG.put("config_bind_info_show_interval", "3");
        SDK_CONFIG.put("current_region_code", "JP");
        SDK_CONFIG.put("config_email_list", Arrays.asList("@gmail.com", "@yahoo.co.jp", "@outlook.com"));
        // one token header, the md5 of game id, udid and rule version joined
        SDK_CONFIG.put("crule_ver", 1);
        SDK_CONFIG.put("crule", "{\"X-Game-Token\":[\"gameID\",\"udid\",\"version\"]}");

        Map<String, String> flags = new LinkedHashMap<>();
        flags.put("mainColor", "#1E88E5");
        flags.put("mainDarkColor", "#1565C0");
        flags.put("cloudStorageDarkColor", "#0D47A1");
        flags.put("lastLoginColor", "#FB8C00");
        for (String icon : new String[]{"logoIcon", "welcomeIcon", "agreementCheckboxIcon", "netErrorIcon",
                "customServiceIcon", "logoutIcon"}) {
            flags.put(icon, BackendServer.HOST + FEATURE_ICON + "/" + icon + ".png");
        }
        FLAGS.put("", flags);
    }

    static void register() {
        BackendServer.route(CONFIG, call -> {
            Map<String, Object> data = new LinkedHashMap<>(SDK_CONFIG);
            data.put("config_default_country", country(call.param("lang")));
            if (call.param("region") != null) {
                // the user-agreement config asked on the same path (AgreementTask)
                data.put("show_agreement_state", 1);
                data.put("agreement_version", "1");
                data.put("config_url", BackendServer.HOST + "/contracts/userAgreement.html");
            }
            return data;
        });
        BackendServer.route(COMMON_CONFIG, call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("notification_push_count", "3");
            data.put("notification_push_interval", "2");
            return data;
        });
        BackendServer.route(AB_TEST, call -> {
            // no experiment running: every device gets the login screens newLoginUi names
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("hit_exp", false);
            info.put("exp_id", "");
            info.put("group_id", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_new_ui", newLoginUi);
            data.put("ab_test_info", info);
            return data;
        });
        BackendServer.route(COUNTRY_LIST, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String lang : new String[]{"ja", "en", "ko", "zh"}) {
                list.add(country(lang));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("country_list", list);
            data.put("default_country", country(call.param("lang")));
            return data;
        });
        BackendServer.route(ACTIVATE, call -> {
            String udid = call.param("udid");
            if (udid == null || udid.isEmpty()) {
                return BackendServer.fail(-400, "missing udid");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("activations", activations.merge(udid, 1, Integer::sum));
            return data;
        });
        BackendServer.route(FEATURE_FLAGS, call -> {
            Map<String, String> flags = FLAGS.get(String.valueOf(call.param("product_id")));
            return flags != null ? flags : FLAGS.get("");
        });
        for (String icon : new String[]{"logoIcon", "welcomeIcon", "agreementCheckboxIcon", "netErrorIcon",
                "customServiceIcon", "logoutIcon"}) {
            BackendServer.route(FEATURE_ICON + "/" + icon + ".png", call -> icon(0xFF1E88E5));
        }
        BackendServer.route(TRACK_CONFIG, call -> {
            // the tracker reads data as a JSON string
            Map<String, String> config = new LinkedHashMap<>();
            config.put("logEnable", "1");
            config.put("wifiOnly", "0");
            config.put("interval", "10");
            config.put("maxinterval", "300");
            config.put("batchCount", "40");
            config.put("logLevel", "2");
            return BackendServer.GSON.toJson(config);
        });
        BackendServer.route(COLLECT_LOG, call -> {
            if (call.param("actionname") == null) {
                return BackendServer.fail(-400, "missing actionname");
            }
            collected.add(new LinkedHashMap<>(call.params));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("logs", collected.size());
            return data;
        });
    }

    /** The country a request's language points at (country_code without "+"). */
    private static Map<String, Object> country(String lang) {
        String l = lang == null ? "" : lang.toLowerCase();
        Map<String, Object> c = new LinkedHashMap<>();
        if (l.startsWith("ja")) {
            c.put("country_id", 392);
            c.put("country_code", "81");
            c.put("country_name", "Japan");
        } else if (l.startsWith("ko")) {
            c.put("country_id", 410);
            c.put("country_code", "82");
            c.put("country_name", "Korea");
        } else if (l.startsWith("zh")) {
            c.put("country_id", 158);
            c.put("country_code", "886");
            c.put("country_name", "Taiwan");
        } else {
            c.put("country_id", 840);
            c.put("country_code", "1");
            c.put("country_name", "United States");
        }
        return c;
    }

    private static BackendServer.Raw icon(int argb) throws java.io.IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 24; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new BackendServer.Raw(200, "image/png", out.toByteArray());
    }
}
