package com.gs.backend;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

/**
 * Stand-in for the SDK back end's login service: account login (the password RSA-encrypted with
 * this server's own key pair after a hash it issued, as com.gs.android.base.utils.Rsa sends it),
 * guest accounts, sessions by access key (cache login, logout), restoring an account pending
 * deletion. The user-agreement config shares its path with the SDK config (init route set).
 * Accounts exist only when a test or try registers them with {@link #register} or RegRoutes makes them
 * (registration, guest upgrade, SMS login); everything is kept
 * in memory.
 */
public final class LoginRoutes {

    /** One account: a registered one has a password, a guest has none; one made by SMS login has a phone. */
    static final class Account {
        final String uid;
        volatile String name;
        volatile String password;
        volatile String tel;
        volatile boolean pendingDeletion;

        Account(String uid, String name, String password) {
            this.uid = uid;
            this.name = name;
            this.password = password;
        }
    }

    private static final Map<String, Account> BY_NAME = new ConcurrentHashMap<>();
    static final Map<String, Account> BY_UID = new ConcurrentHashMap<>();
    /** access key -> account: the live sessions. */
    static final Map<String, Account> SESSIONS = new ConcurrentHashMap<>();
    private static final Set<String> HASHES = ConcurrentHashMap.newKeySet();
    static final AtomicLong NEXT_UID = new AtomicLong(100001);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair keys;

    private LoginRoutes() {
    }

    /** Registers an account that can log in with this password; returns its uid. */
    public static String register(String account, String password) {
        Account a = new Account(String.valueOf(NEXT_UID.getAndIncrement()), account, password);
        BY_NAME.put(account, a);
        BY_UID.put(a.uid, a);
        return a.uid;
    }

    /** Gives a registered account a phone number, so SMS login and reset by phone reach it. */
    public static void setTel(String account, String tel) {
        BY_NAME.get(account).tel = tel;
    }

    static Account byName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    static Account bySession(String accessKey) {
        return accessKey == null ? null : SESSIONS.get(accessKey);
    }

    static Account byTel(String tel) {
        for (Account a : BY_UID.values()) {
            if (tel != null && tel.equals(a.tel)) {
                return a;
            }
        }
        return null;
    }

    /** A new account made by an SMS login of an unknown phone: named by the phone, no password. */
    static Account addTelAccount(String tel) {
        Account a = new Account(String.valueOf(NEXT_UID.getAndIncrement()), tel, null);
        a.tel = tel;
        BY_UID.put(a.uid, a);
        return a;
    }

    /** Gives an account (a guest being upgraded) a login name and password, keeping its uid. */
    static void setLogin(Account a, String name, String password) {
        a.name = name;
        a.password = password;
        BY_NAME.put(name, a);
    }

    /** Makes a guest account with a live session, as an earlier guest login would have; returns its access key. */
    public static String registerGuest() {
        String uid = String.valueOf(NEXT_UID.getAndIncrement());
        Account guest = new Account(uid, "Guest" + uid, null);
        BY_UID.put(uid, guest);
        return newSession(guest);
    }

    /** Opens a session for a registered account, as an earlier login would have; returns its access key. */
    public static String session(String account) {
        return newSession(BY_NAME.get(account));
    }

    /** The uid of a live session, or null. */
    public static String uidOf(String accessKey) {
        Account a = accessKey == null ? null : SESSIONS.get(accessKey);
        return a == null ? null : a.uid;
    }

    /** Marks a registered account as pending deletion: its next login asks for a restore. */
    public static void markPendingDeletion(String account) {
        BY_NAME.get(account).pendingDeletion = true;
    }

    static void register() {
        BackendServer.route("/gapi/client/rsa", call -> rsa());
        BackendServer.route("/gapi/client/rsa_public", call -> rsa());
        BackendServer.route("/gapi/client/login", LoginRoutes::login);
        BackendServer.route("/gapi/client/tourist.login", call -> {
            Object check = CsRoutes.humanCheck(call);
            if (check != null) {
                return check;
            }
            String accessKey = registerGuest();
            return user(SESSIONS.get(accessKey), accessKey, 3);
        });
        BackendServer.route("/gapi/client/cache.login", call -> {
            Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
            if (a == null) {
                return BackendServer.fail(-101, "Login expired, please log in again");
            }
            return user(a, call.param("access_key"), a.password == null ? 3 : 0);
        });
        BackendServer.route("/gapi/client/logout", call -> {
            if (SESSIONS.remove(String.valueOf(call.param("access_key"))) == null) {
                return BackendServer.fail(-101, "Not logged in");
            }
            return new LinkedHashMap<>();
        });
        BackendServer.route("/gapi/client/restore.account", call -> {
            Account a = SESSIONS.get(String.valueOf(call.param("access_key")));
            if (a == null || !a.uid.equals(call.param("uid"))) {
                return BackendServer.fail(-101, "Login expired, please log in again");
            }
            a.pendingDeletion = false;
            return user(a, call.param("access_key"), 0);
        });
    }

    private static synchronized Map<String, Object> rsa() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        HASHES.add(hash);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rsa_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        data.put("hash", hash);
        return data;
    }

    /** The password the client sent: RSA-decrypted, less a hash this server issued (used once). */
    static String password(String sent) {
        return password(sent, true);
    }

    /** As {@link #password(String)}; a request carrying two values after one hash keeps the hash for the second. */
    static String password(String sent, boolean useUp) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
            for (String hash : HASHES) {
                if (plain.startsWith(hash) && (!useUp || HASHES.remove(hash))) {
                    return plain.substring(hash.length());
                }
            }
        } catch (Exception e) {
            // not sent with this server's key
        }
        return null;
    }

    private static Object login(BackendServer.Call call) {
        Object check = CsRoutes.humanCheck(call);
        if (check != null) {
            return check;
        }
        String name = call.param("user_id");
        String pwd = call.param("pwd");
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
            return BackendServer.fail(-400, "Account and password are required");
        }
        Account a = BY_NAME.get(name);
        String password = password(pwd);
        if (password == null) {
            return BackendServer.fail(-401, "Password could not be read, please try again");
        }
        if (a == null || !password.equals(a.password)) {
            return BackendServer.fail(-629, "Wrong account or password");
        }
        String accessKey = newSession(a);
        if (a.pendingDeletion) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", a.uid);
            data.put("access_key", accessKey);
            data.put("id_token", "id-" + a.uid);
            Map<String, Object> envelope = BackendServer.fail(800011, "This account is pending deletion");
            envelope.put("data", data);
            return BackendServer.Raw.json(envelope);
        }
        return user(a, accessKey, 0);
    }

    static String newSession(Account a) {
        String accessKey = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(accessKey, a);
        return accessKey;
    }

    static Map<String, Object> user(Account a, String accessKey, int loginType) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", a.uid);
        user.put("mid", a.uid);
        user.put("u_name", a.name);
        user.put("access_key", accessKey);
        user.put("refresh_token", "r-" + accessKey);
        user.put("expires", System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
        user.put("face", "");
        user.put("s_face", "");
        user.put("login_type", loginType);
        user.put("id_token", "id-" + a.uid);
        return user;
    }
}
