package com.gs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK back end's account-binding service, on the sessions of {@link LoginRoutes}:
 * what each account has bound (email, phone, Facebook, Twitter; a state of 0 none, 1 verified,
 * 2 bound but not verified), the bind guide after an SNS login (the methods still unbound), and
 * binding a phone with an SMS code (codes come from the user-centre set's SMS store). Binding by
 * email is finished by the mail check of the mail route set, through {@link #mailChecked}.
 * Everything is kept in memory.
 */
public final class BindRoutes {

    /** What one account has bound. */
    public static final class Binds {
        public volatile String email = "";
        public volatile int emailState;
        public volatile String tel = "";
        public volatile int telState;
        public volatile int countryId;
        public volatile String countryCode = "0";
        public volatile int facebookState;
        public volatile int twitterState;
        /** Set when the bound email was just proved (email_type 7), so it may be changed once. */
        volatile boolean mayChangeEmail;
    }

    private static final Map<String, Binds> BY_UID = new ConcurrentHashMap<>();

    private BindRoutes() {
    }

    /** The binds of the account with this uid (made empty if new). */
    public static Binds of(String uid) {
        return BY_UID.computeIfAbsent(uid, u -> new Binds());
    }

    static void register() {
        BackendServer.route("/gapi/client/account/bind.info", call -> {
            String uid = LoginRoutes.uidOf(call.param("access_key"));
            return uid == null ? expired() : info(of(uid));
        });
        BackendServer.route("/gapi/client/account/binding.guide", call -> {
            String uid = LoginRoutes.uidOf(call.param("access_key"));
            if (uid == null) {
                return expired();
            }
            Binds b = of(uid);
            List<String> types = new ArrayList<>();
            if ("SNS".equals(call.param("login_method"))) {
                if (b.emailState == 0) {
                    types.add("email");
                }
                if (b.telState == 0) {
                    types.add("tel");
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("type", types);
            return data;
        });
        BackendServer.route("/gapi/client/passport/sms.bind", call -> {
            String uid = LoginRoutes.uidOf(call.param("access_key"));
            if (uid == null) {
                return expired();
            }
            String tel = UserCenterRoutes.takeSms(call.param("sms_ticket"), call.param("sms_code"));
            if (tel == null) {
                return BackendServer.fail(-630, "Wrong verification code");
            }
            for (Map.Entry<String, Binds> e : BY_UID.entrySet()) {
                if (!e.getKey().equals(uid) && tel.equals(e.getValue().tel)) {
                    return BackendServer.fail(-643, "This phone number is linked to another account");
                }
            }
            Binds b = of(uid);
            b.tel = tel;
            b.telState = 1;
            b.countryId = parse(call.param("country_id"));
            b.countryCode = String.valueOf(call.param("country_code"));
            return new LinkedHashMap<>();
        });
    }

    /**
     * A mail of a bind type (email_type 4 bind, 5 verify the bound email, 6 change it, 7 prove it)
     * whose link was opened: binds or verifies for the session that sent it. Null for other types.
     */
    static Object mailChecked(String email, String type, String accessKey) {
        if (!"4".equals(type) && !"5".equals(type) && !"6".equals(type) && !"7".equals(type)) {
            return null;
        }
        String uid = LoginRoutes.uidOf(accessKey);
        if (uid == null) {
            return expired();
        }
        Binds b = of(uid);
        if ("5".equals(type) || "7".equals(type)) {
            if (!email.equals(b.email)) {
                return BackendServer.fail(-631, "This is not the linked email");
            }
            if ("5".equals(type)) {
                b.emailState = 1;
            } else {
                b.mayChangeEmail = true;
            }
            return new LinkedHashMap<>();
        }
        if ("4".equals(type) ? b.emailState != 0 : !b.mayChangeEmail) {
            return BackendServer.fail(-645, "4".equals(type) ? "An email is already linked" : "Please verify the linked email first");
        }
        for (Map.Entry<String, Binds> e : BY_UID.entrySet()) {
            if (!e.getKey().equals(uid) && email.equals(e.getValue().email)) {
                return BackendServer.fail(-644, "This email is linked to another account");
            }
        }
        b.email = email;
        b.emailState = 1;
        b.mayChangeEmail = false;
        return new LinkedHashMap<>();
    }

    private static Map<String, Object> info(Binds b) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("email", b.email);
        d.put("email_display_name", b.email.isEmpty() ? "" : b.email.substring(0, Math.min(2, b.email.indexOf('@') + 1)) + "***" + b.email.substring(b.email.indexOf('@')));
        d.put("email_effective_state", b.emailState);
        d.put("tel", b.tel);
        d.put("tel_display_name", b.tel.isEmpty() ? "" : "***" + b.tel.substring(Math.max(0, b.tel.length() - 4)));
        d.put("tel_effective_state", b.telState);
        d.put("facebook_effective_state", b.facebookState);
        d.put("twitter_effective_state", b.twitterState);
        d.put("country_id", b.countryId);
        d.put("country_code", b.countryCode);
        return d;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> expired() {
        return BackendServer.fail(-101, "Login expired, please log in again");
    }
}
