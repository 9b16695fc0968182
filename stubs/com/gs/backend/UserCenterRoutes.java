package com.gs.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK back end's user-centre service, on the accounts and sessions of
 * {@link LoginRoutes}: account detail, change password, set a password by SMS, guest upgrade by
 * email, account deletion (the account is then pending deletion, so its next login offers the
 * restore), and a small message box per user. Messages exist only when a test or try adds them
 * ({@link #addMessage}); SMS codes come from {@link #sendSms}; everything is kept in memory.
 * Passwords come RSA-encrypted after a hash, as com.gs.android.base.utils.Rsa sends them, with the
 * key of the login route set.
 */
public final class UserCenterRoutes {

    static final int PAGE_SIZE = 10;

    /** uid -> that user's messages, oldest first. */
    private static final Map<String, List<Map<String, Object>>> MESSAGES = new ConcurrentHashMap<>();
    /** sms ticket -> {tel, code} */
    private static final Map<String, String[]> SMS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_MESSAGE = new AtomicInteger(1);
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserCenterRoutes() {
    }

    /** Puts a message in the box of the user with this uid, newest last; returns its id. */
    public static String addMessage(String uid, String title, String content) {
        List<Map<String, Object>> box = messages(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        int id = NEXT_MESSAGE.getAndIncrement();
        m.put("message_id", String.valueOf(id));
        m.put("title", title);
        m.put("content", content);
        m.put("send_time", "2024-01-0" + (id % 9 + 1));
        m.put("is_read", false);
        synchronized (box) {
            box.add(m);
        }
        return String.valueOf(id);
    }

    private static List<Map<String, Object>> messages(String uid) {
        return MESSAGES.computeIfAbsent(uid, u -> new ArrayList<>());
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

    /** The login account of the access key a request carries, or null. */
    private static LoginRoutes.Account account(BackendServer.Call call) {
        return LoginRoutes.bySession(call.param("access_key"));
    }

    /** A guest has no password, no phone and no linked SNS identity. */
    private static boolean guest(LoginRoutes.Account a) {
        return a.password == null && a.tel == null && SnsRoutes.channels(a).isEmpty();
    }

    /** The account's email: its login name when that is one. */
    private static String email(LoginRoutes.Account a) {
        return a.name != null && a.name.contains("@") ? a.name : null;
    }

    static void register() {
        BackendServer.route("/gapi/client/query.user.detail", call -> {
            LoginRoutes.Account a = account(call);
            return a == null ? expired() : detail(a, call.param("access_key"));
        });
        BackendServer.route("/gapi/client/change.password", call -> {
            LoginRoutes.Account a = account(call);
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
            RegRoutes.setPasswordByTel(sms[0], pwd);
            return new LinkedHashMap<>();
        });
        BackendServer.route("/gapi/client/tour.bind.account", call -> {
            LoginRoutes.Account a = account(call);
            if (a == null) {
                return expired();
            }
            String email = call.param("user_id");
            String pwd = password(call.param("pwd"));
            if (email == null || email.isEmpty() || pwd == null) {
                return BackendServer.fail(-400, "Email and password are required");
            }
            LoginRoutes.Account other = LoginRoutes.byName(email);
            if (other != null && other != a) {
                return BackendServer.fail(800027, "This email already has game data");
            }
            LoginRoutes.setLogin(a, email, pwd);
            return LoginRoutes.user(a, call.param("access_key"), 0);
        });
        BackendServer.route("/gapi/client/revoke.account", call -> {
            LoginRoutes.Account a = account(call);
            if (a == null || !a.uid.equals(call.param("cp_uid"))) {
                return expired();
            }
            a.pendingDeletion = true;
            LoginRoutes.SESSIONS.values().removeIf(s -> s == a);
            return new LinkedHashMap<>();
        });
        BackendServer.route("/sdk/message/show_red_dot", call -> {
            LoginRoutes.Account a = account(call);
            if (a == null) {
                return expired();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasRedDot", count(messages(a.uid), false) > 0);
            return data;
        });
        BackendServer.route("/sdk/message/query_message_list", UserCenterRoutes::messageList);
        BackendServer.route("/sdk/message/read_all_message", call -> {
            LoginRoutes.Account a = account(call);
            if (a == null) {
                return expired();
            }
            int max = Integer.parseInt(String.valueOf(call.param("max_id")));
            List<Map<String, Object>> box = messages(a.uid);
            synchronized (box) {
                for (Map<String, Object> m : box) {
                    if (Integer.parseInt((String) m.get("message_id")) <= max) {
                        m.put("is_read", true);
                    }
                }
            }
            return new LinkedHashMap<>();
        });
        BackendServer.route("/sdk/message/query_message_content", call -> {
            LoginRoutes.Account a = account(call);
            if (a == null) {
                return expired();
            }
            List<Map<String, Object>> box = messages(a.uid);
            synchronized (box) {
                for (Map<String, Object> m : box) {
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

    private static Map<String, Object> detail(LoginRoutes.Account a, String accessKey) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("empty_pwd", a.password == null);
        d.put("u_name", a.name);
        d.put("email", email(a));
        d.put("tel", a.tel);
        d.put("tel_display_name", a.tel == null ? null : "***" + a.tel.substring(Math.max(0, a.tel.length() - 4)));
        d.put("country_code", "81");
        d.put("country_id", 81);
        List<Map<String, String>> third = new ArrayList<>();
        for (String channel : SnsRoutes.channels(a)) {
            third.add(Map.of("channel_type", channel));
        }
        d.put("third_account_list", third);
        d.put("is_tourist", guest(a));
        d.put("access_key", accessKey);
        d.put("reg_time", "2024-01-01");
        return d;
    }

    private static int count(List<Map<String, Object>> box, boolean read) {
        int n = 0;
        synchronized (box) {
            for (Map<String, Object> m : box) {
                n += read == (Boolean) m.get("is_read") ? 1 : 0;
            }
        }
        return n;
    }

    /** Newest first; max_id absent or "0" is the first page, else the messages older than it. */
    private static Object messageList(BackendServer.Call call) {
        LoginRoutes.Account a = account(call);
        if (a == null) {
            return expired();
        }
        String cursor = call.param("max_id");
        int below = cursor == null || "0".equals(cursor) ? Integer.MAX_VALUE : Integer.parseInt(cursor);
        List<Map<String, Object>> page = new ArrayList<>();
        boolean more = false;
        List<Map<String, Object>> box = messages(a.uid);
        synchronized (box) {
            for (int i = box.size() - 1; i >= 0; i--) {
                Map<String, Object> m = box.get(i);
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
        data.put("total", box.size());
        data.put("read_total", count(box, true));
        data.put("unread_total", count(box, false));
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
