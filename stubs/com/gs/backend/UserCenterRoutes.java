package com.gs.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK back end's user-centre service: account detail, change password, set a
 * password by SMS, guest upgrade by email, account deletion, and a small message box per user.
 * Accounts and messages exist only when a test or try adds them ({@link #signIn},
 * {@link #addMessage}, {@link #sendSms}); everything is kept in memory. Passwords come RSA-encrypted
 * after a hash, as com.gs.android.base.utils.Rsa sends them, with the key of the login route set
 * when it is present, else with this set's own.
 */
public final class UserCenterRoutes {

    static final int PAGE_SIZE = 10;

    /** One account as the user centre sees it; a guest has no email, phone or password. */
    public static final class Account {
        public final String uid;
        public volatile String email;
        public volatile String tel;
        public volatile String password;
        public volatile boolean guest;
        public volatile boolean revoked;
        public final List<String> channels = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();

        Account(String uid) {
            this.uid = uid;
        }
    }

    private static final Map<String, Account> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_UID = new ConcurrentHashMap<>();
    /** sms ticket -> {tel, code} */
    private static final Map<String, String[]> SMS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_MESSAGE = new AtomicInteger(1);
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserCenterRoutes() {
    }

    /** A session for this access key on the account with this uid (made if new). */
    public static Account signIn(String accessKey, String uid) {
        Account a = BY_UID.computeIfAbsent(uid, Account::new);
        SESSIONS.put(accessKey, a);
        return a;
    }

    /** Puts a message in the account's box, newest last; returns its id. */
    public static String addMessage(String uid, String title, String content) {
        Account a = BY_UID.computeIfAbsent(uid, Account::new);
        Map<String, Object> m = new LinkedHashMap<>();
        int id = NEXT_MESSAGE.getAndIncrement();
        m.put("message_id", String.valueOf(id));
        m.put("title", title);
        m.put("content", content);
        m.put("send_time", "2024-01-0" + (id % 9 + 1));
        m.put("is_read", false);
        synchronized (a.messages) {
            a.messages.add(m);
        }
        return String.valueOf(id);
    }

    /** Sends an SMS code to a phone: returns {ticket, code}, the code being what the phone gets. */
    public static String[] sendSms(String tel) {
        String ticket = "t" + RANDOM.nextInt(1_000_000);
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        SMS.put(ticket, new String[]{tel, code});
        return new String[]{ticket, code};
    }

    /** The phone an SMS ticket went to when the code matches (the ticket is then used up), else null. */
    static String takeSms(String ticket, String code) {
        String[] sms = ticket == null ? null : SMS.get(ticket);
        return sms != null && sms[1].equals(code) && SMS.remove(ticket, sms) ? sms[0] : null;
    }

    static void register() {
        BackendServer.route("/gapi/client/query.user.detail", call -> {
            Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
            return a == null ? expired() : detail(a, call.param("access_key"));
        });
        BackendServer.route("/gapi/client/change.password", call -> {
            Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
            if (a == null) {
                return expired();
            }
            String old = password(call.param("old_pwd"));
            String pwd = password(call.param("new_pwd"));
            if (old == null || pwd == null || !pwd.equals(password(call.param("re_pwd")))) {
                return BackendServer.fail(-400, "The passwords could not be read or differ");
            }
            if (!old.equals(a.password)) {
                return BackendServer.fail(-629, "Wrong password");
            }
            a.password = pwd;
            return new LinkedHashMap<>();
        });
        BackendServer.route("/gapi/client/passport/sms.check", call -> {
            String[] sms = SMS.get(String.valueOf(call.param("sms_ticket")));
            return sms != null && sms[1].equals(call.param("sms_code"))
                    ? new LinkedHashMap<>() : BackendServer.fail(-630, "Wrong verification code");
        });
        BackendServer.route("/gapi/client/passport/sms.reset.pwd", call -> {
            String[] sms = SMS.get(String.valueOf(call.param("sms_ticket")));
            String pwd = password(call.param("pwd"));
            if (sms == null || !sms[1].equals(call.param("sms_code"))) {
                return BackendServer.fail(-630, "Wrong verification code");
            }
            if (pwd == null) {
                return BackendServer.fail(-400, "The password could not be read");
            }
            SMS.remove(call.param("sms_ticket"));
            for (Account a : BY_UID.values()) {
                if (sms[0].equals(a.tel)) {
                    a.password = pwd;
                }
            }
            RegRoutes.setPasswordByTel(sms[0], pwd);
            return new LinkedHashMap<>();
        });
        BackendServer.route("/gapi/client/tour.bind.account", call -> {
            Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
            if (a == null) {
                return expired();
            }
            String email = call.param("user_id");
            String pwd = password(call.param("pwd"));
            if (email == null || email.isEmpty() || pwd == null) {
                return BackendServer.fail(-400, "Email and password are required");
            }
            for (Account other : BY_UID.values()) {
                if (other != a && email.equals(other.email)) {
                    return BackendServer.fail(800027, "This email already has game data");
                }
            }
            a.email = email;
            a.password = pwd;
            a.guest = false;
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", a.uid);
            user.put("mid", a.uid);
            user.put("u_name", email);
            user.put("access_key", call.param("access_key"));
            user.put("login_type", 0);
            return user;
        });
        BackendServer.route("/gapi/client/revoke.account", call -> {
            Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
            if (a == null || !a.uid.equals(call.param("cp_uid"))) {
                return expired();
            }
            a.revoked = true;
            SESSIONS.values().removeIf(s -> s == a);
            return new LinkedHashMap<>();
        });
        BackendServer.route("/sdk/message/show_red_dot", call -> {
            Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
            if (a == null) {
                return expired();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasRedDot", count(a, false) > 0);
            return data;
        });
        BackendServer.route("/sdk/message/query_message_list", UserCenterRoutes::messageList);
        BackendServer.route("/sdk/message/read_all_message", call -> {
            Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
            if (a == null) {
                return expired();
            }
            int max = Integer.parseInt(String.valueOf(call.param("max_id")));
            synchronized (a.messages) {
                for (Map<String, Object> m : a.messages) {
                    if (Integer.parseInt((String) m.get("message_id")) <= max) {
                        m.put("is_read", true);
                    }
                }
            }
            return new LinkedHashMap<>();
        });
        BackendServer.route("/sdk/message/query_message_content", call -> {
            Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
            if (a == null) {
                return expired();
            }
            synchronized (a.messages) {
                for (Map<String, Object> m : a.messages) {
                    if (m.get("message_id").equals(call.param("message_id"))) {
                        m.put("is_read", true);
                        return content(m);
                    }
                }
            }
            return BackendServer.fail(404, "No such message");
        });
    }

    private static Map<String, Object> expired() {
        return BackendServer.fail(-101, "Login expired, please log in again");
    }

    private static Map<String, Object> detail(Account a, String accessKey) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("empty_pwd", a.password == null);
        d.put("u_name", a.email != null ? a.email : "Guest" + a.uid);
        d.put("email", a.email);
        d.put("tel", a.tel);
        d.put("tel_display_name", a.tel == null ? null : "***" + a.tel.substring(Math.max(0, a.tel.length() - 4)));
        d.put("country_code", "81");
        d.put("country_id", 81);
        List<Map<String, String>> third = new ArrayList<>();
        for (String channel : a.channels) {
            third.add(Map.of("channel_type", channel));
        }
        d.put("third_account_list", third);
        d.put("is_tourist", a.guest);
        d.put("access_key", accessKey);
        d.put("reg_time", "2024-01-01");
        return d;
    }

    private static int count(Account a, boolean read) {
        int n = 0;
        synchronized (a.messages) {
            for (Map<String, Object> m : a.messages) {
                n += read == (Boolean) m.get("is_read") ? 1 : 0;
            }
        }
        return n;
    }

    /** Newest first; max_id absent or "0" is the first page, else the messages older than it. */
    private static Object messageList(BackendServer.Call call) {
        Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
        if (a == null) {
            return expired();
        }
        String cursor = call.param("max_id");
        int below = cursor == null || "0".equals(cursor) ? Integer.MAX_VALUE : Integer.parseInt(cursor);
        List<Map<String, Object>> page = new ArrayList<>();
        boolean more = false;
        synchronized (a.messages) {
            for (int i = a.messages.size() - 1; i >= 0; i--) {
                Map<String, Object> m = a.messages.get(i);
                if (Integer.parseInt((String) m.get("message_id")) >= below) {
                    continue;
                }
                if (page.size() == PAGE_SIZE) {
                    more = true;
                    break;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("message_id", m.get("message_id"));
                row.put("title", m.get("title"));
                row.put("is_read", m.get("is_read"));
                row.put("time_difference", m.get("send_time"));
                page.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("message_list", page);
        data.put("total", a.messages.size());
        data.put("read_total", count(a, true));
        data.put("unread_total", count(a, false));
        data.put("max_id", page.isEmpty() ? cursor : page.get(page.size() - 1).get("message_id"));
        data.put("has_more", more);
        return data;
    }

    private static Map<String, Object> content(Map<String, Object> m) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String key : new String[]{"message_id", "title", "send_time", "content"}) {
            c.put(key, m.get(key));
        }
        return c;
    }

    /**
     * The password the client sent, less the hash, with the login route set's key pair. A change of
     * password sends three values after one hash, so the hash is not used up here.
     */
    static String password(String sent) {
        return LoginRoutes.password(sent, false);
    }
}
