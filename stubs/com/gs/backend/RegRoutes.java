package com.gs.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK back end's registration, password-reset and SMS-code service, on the
 * accounts of {@link LoginRoutes}: mail sending (nothing is sent: each mail is kept here with the
 * code of its link, which a try or test reads with {@link #mailCode} and "opens" with
 * {@link #openMail}), the mail check that registers an account, upgrades a guest or allows a reset,
 * the reset by email, image captchas (the code is kept, the picture is plain), SMS codes behind an
 * image captcha (also put in the user-centre set's SMS store, which answers sms.check and
 * sms.reset.pwd) and SMS login. Everything is kept in memory.
 */
public final class RegRoutes {

    /** One mail "sent": its address, email_type, link code, and the password a registration or upgrade set. */
    static final class Mail {
        final String email;
        final String type;
        final String code;
        final String password;
        final String accessKey;
        volatile boolean opened;

        Mail(String email, String type, String code, String password, String accessKey) {
            this.email = email;
            this.type = type;
            this.code = code;
            this.password = password;
            this.accessKey = accessKey;
        }
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** email ticket -> mail */
    private static final Map<String, Mail> MAILS = new ConcurrentHashMap<>();
    /** address -> the latest mail to it */
    private static final Map<String, Mail> LAST_MAIL = new ConcurrentHashMap<>();
    /** captcha token -> code shown in its picture */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    /** sms ticket -> {tel, code} */
    private static final Map<String, String[]> SMS = new ConcurrentHashMap<>();
    /** tel -> the latest code sent to it */
    private static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String lastCaptcha;

    private RegRoutes() {
    }

    /** The link code of the latest mail sent to this address, or null. */
    public static String mailCode(String email) {
        Mail m = LAST_MAIL.get(email);
        return m == null ? null : m.code;
    }

    /** The user opens the link that carries this code; false when no mail holds it. */
    public static boolean openMail(String code) {
        for (Mail m : MAILS.values()) {
            if (m.code.equals(code)) {
                m.opened = true;
                return true;
            }
        }
        return false;
    }

    /** The code shown in the latest captcha picture made, or null. */
    public static String lastCaptchaCode() {
        return lastCaptcha;
    }

    /** The latest SMS code sent to this phone, or null. */
    public static String smsCode(String tel) {
        return LAST_SMS.get(tel);
    }

    /** A reset by SMS (user-centre set's sms.reset.pwd) also sets the login account that has this phone. */
    static void setPasswordByTel(String tel, String password) {
        LoginRoutes.Account a = LoginRoutes.byTel(tel);
        if (a != null) {
            a.password = password;
        }
    }

    static void register() {
        for (String platform : new String[]{"gk", "gb", "blank"}) {
            BackendServer.route("/gapi/client/" + platform + "/mail.send", RegRoutes::mailSend);
        }
        BackendServer.route("/gapi/client/mail.check", RegRoutes::mailCheck);
        BackendServer.route("/gapi/client/reset.email", RegRoutes::resetEmail);
        BackendServer.route("/gapi/client/img/captcha", call -> {
            String token = newCaptcha();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("img_url", BackendServer.HOST + "/gapi/client/captcha.png?token=" + token);
            data.put("img_token", token);
            return data;
        });
        BackendServer.route("/gapi/client/passport/captcha/init", call -> {
            String token = newCaptcha();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("captcha_type", "image");
            data.put("captcha_token", token);
            data.put("captcha_url", BackendServer.HOST + "/gapi/client/captcha.png?token=" + token);
            return data;
        });
        BackendServer.route("/gapi/client/captcha.png", call -> {
            BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 80; x++) {
                for (int y = 0; y < 30; y++) {
                    image.setRGB(x, y, 0xDDE3EA);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new BackendServer.Raw(200, "image/png", out.toByteArray());
        });
        BackendServer.route("/gapi/client/passport/sms.send", RegRoutes::smsSend);
        BackendServer.route("/gapi/client/passport/sms.login", call -> {
            String[] sms = SMS.get(String.valueOf(call.param("sms_ticket")));
            if (sms == null || !sms[1].equals(call.param("sms_code"))) {
                return BackendServer.fail(-630, "Wrong verification code");
            }
            SMS.remove(call.param("sms_ticket"));
            LoginRoutes.Account a = LoginRoutes.byTel(sms[0]);
            if (a == null) {
                a = LoginRoutes.addTelAccount(sms[0]);
            }
            return LoginRoutes.user(a, LoginRoutes.newSession(a), 6);
        });
    }

    private static String newCaptcha() {
        String token = "c" + Long.toHexString(RANDOM.nextLong());
        lastCaptcha = String.valueOf(1000 + RANDOM.nextInt(9000));
        CAPTCHAS.put(token, lastCaptcha);
        return token;
    }

    private static boolean captchaMatches(String token, String code) {
        String want = token == null ? null : CAPTCHAS.get(token);
        return want != null && want.equalsIgnoreCase(code);
    }

    private static Object mailSend(BackendServer.Call call) {
        String email = call.param("email");
        String type = String.valueOf(call.param("email_type"));
        if (email == null || !EMAIL.matcher(email).matches()) {
            return BackendServer.fail(-400, "Please enter a valid email address");
        }
        String password = null;
        String accessKey = null;
        if ("0".equals(type) || "2".equals(type)) {
            if (LoginRoutes.byName(email) != null) {
                return BackendServer.fail(-640, "This email is already registered");
            }
            if ("2".equals(type)) {
                accessKey = call.param("access_key");
                LoginRoutes.Account guest = LoginRoutes.bySession(accessKey);
                if (guest == null) {
                    return BackendServer.fail(-101, "Login expired, please log in again");
                }
                if (guest.password != null || guest.tel != null) {
                    return BackendServer.fail(-642, "Only a guest account can be upgraded");
                }
            }
            password = LoginRoutes.password(call.param("pwd"));
            if (password == null || password.isEmpty()) {
                return BackendServer.fail(-401, "Password could not be read, please try again");
            }
        } else if ("1".equals(type)) {
            if (!captchaMatches(call.param("img_token"), call.param("captcha"))) {
                return BackendServer.fail(-633, "Wrong image code");
            }
            if (LoginRoutes.byName(email) == null) {
                return BackendServer.fail(-641, "No account uses this email");
            }
        }
        Mail mail = new Mail(email, type, Long.toHexString(RANDOM.nextLong()), password, accessKey);
        String ticket = "m" + Long.toHexString(RANDOM.nextLong());
        MAILS.put(ticket, mail);
        LAST_MAIL.put(email, mail);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("email_ticket", ticket);
        return data;
    }

    private static Object mailCheck(BackendServer.Call call) {
        String ticket = String.valueOf(call.param("email_ticket"));
        Mail m = MAILS.get(ticket);
        if (m == null || !m.email.equals(call.param("email")) || !m.type.equals(call.param("email_type"))) {
            return BackendServer.fail(-631, "This email could not be verified, please send it again");
        }
        if (!m.opened) {
            return BackendServer.fail(-632, "Please open the link in the email first");
        }
        if ("0".equals(m.type) || "2".equals(m.type)) {
            if (LoginRoutes.byName(m.email) != null) {
                return BackendServer.fail(-640, "This email is already registered");
            }
            LoginRoutes.Account a;
            String accessKey;
            if ("0".equals(m.type)) {
                LoginRoutes.register(m.email, m.password);
                a = LoginRoutes.byName(m.email);
                accessKey = LoginRoutes.newSession(a);
            } else {
                a = LoginRoutes.bySession(m.accessKey);
                if (a == null) {
                    return BackendServer.fail(-101, "Login expired, please log in again");
                }
                LoginRoutes.setLogin(a, m.email, m.password);
                accessKey = m.accessKey;
            }
            MAILS.remove(ticket);
            return LoginRoutes.user(a, accessKey, 0);
        }
        return new LinkedHashMap<>();
    }

    private static Object resetEmail(BackendServer.Call call) {
        String ticket = String.valueOf(call.param("email_ticket"));
        Mail m = MAILS.get(ticket);
        if (m == null || !"1".equals(m.type) || !m.opened) {
            return BackendServer.fail(-631, "This email could not be verified, please send it again");
        }
        // both values come after one hash
        String pwd = LoginRoutes.password(call.param("pwd"), false);
        String again = LoginRoutes.password(call.param("re_pwd"), true);
        if (pwd == null || pwd.isEmpty()) {
            return BackendServer.fail(-401, "Password could not be read, please try again");
        }
        if (!pwd.equals(again)) {
            return BackendServer.fail(-400, "The passwords do not match");
        }
        LoginRoutes.byName(m.email).password = pwd;
        MAILS.remove(ticket);
        return new LinkedHashMap<>();
    }

    private static Object smsSend(BackendServer.Call call) {
        String token = call.param("captcha_token");
        if (!captchaMatches(token, call.param("captcha_code"))) {
            return BackendServer.fail(-633, "Wrong image code");
        }
        String tel = LoginRoutes.password(call.param("tel"));
        if (tel == null || tel.isEmpty()) {
            return BackendServer.fail(-401, "Phone number could not be read, please try again");
        }
        CAPTCHAS.remove(token);
        String[] sent = UserCenterRoutes.sendSms(tel);
        SMS.put(sent[0], new String[]{tel, sent[1]});
        LAST_SMS.put(tel, sent[1]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sms_ticket", sent[0]);
        return data;
    }
}
