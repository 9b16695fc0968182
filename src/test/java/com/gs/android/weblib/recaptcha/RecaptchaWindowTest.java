package com.gs.android.weblib.recaptcha;

import static com.gs.android.menu.LoginHarness.await;
import static com.gs.android.menu.LoginHarness.dialogView;
import static com.gs.android.menu.LoginHarness.open;
import static com.gs.android.menu.LoginHarness.route;
import static com.gs.android.menu.LoginHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.gs.android.GameSDK;
import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.model.UserStoreReset;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.recaptcha.RecaptchaWindType;
import com.gs.android.base.web.CustomerServiceJSBridge;
import com.gs.android.menu.LoginHarness;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.backend.BackendServer;
import com.gs.backend.CsRoutes;
import com.gs.backend.LoginRoutes;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecaptchaWindowTest {
    private final List<String> results = new ArrayList<>();
    private final RecaptchaResultCallBack recorder = new RecaptchaResultCallBack() {
        @Override
        public void onSuccess(String ticket) {
            results.add("success:" + ticket);
        }

        @Override
        public void onFail() {
            results.add("fail");
        }
    };

    @Before
    public void setUp() {
        UserStoreReset.fresh();
        LoginHarness.setUp();
    }

    @After
    public void tearDown() throws Exception {
        CsRoutes.requireHumanCheck(-1);
        LoginHarness.tearDown();
    }

    private static WebView web(Activity window) {
        return view(window, "gs_layout_id_customWebView");
    }

    private static CustomerServiceJSBridge bridge(Activity window) {
        String name = window.getString(window.getResources().getIdentifier("gs_string_js_bridge_name", "string", window.getPackageName()));
        return (CustomerServiceJSBridge) shadowOf(web(window)).getJavascriptInterface(name);
    }

    @Test
    public void loginCheckOpensItsWindowAndTheLoginGoesOnWithTheTicketThePageGives() throws Exception {
        CsRoutes.requireHumanCheck(1);
        Activity menu = route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class);
        view(menu, "gs_layout_id_tourist_login").performClick();
        dialogView("gs_id_message_dialog_ok").performClick();

        RecaptchaActivityMiddle window = open(RecaptchaActivityMiddle.class);
        String ticket = ticketFromPage(window);

        bridge(window).recaptchaSuccess(ticket);
        assertTrue(window.isFinishing());
        await("guest saved", () -> UserModel.getInstance().getUser() != null);
        List<BackendServer.Call> logins = BackendServer.calls("/gapi/client/tourist.login");
        assertEquals(ticket, logins.get(logins.size() - 1).param("ticket"));
    }

    @Test
    public void emailLoginCheckSolvedAtOnceSendsTheLoginAgainWithTheTicket() throws Exception {
        LoginRoutes.register("gil@example.com", "pw");
        CsRoutes.requireHumanCheck(1);
        view(route("/loginMenu/LoginMenuActivity", LoginMenuActivity.class), "gs_ll_id_account_login").performClick();
        EmailLoginActivity screen = open(EmailLoginActivity.class);
        ((EditText) view(screen, "gs_id_et_username")).setText("gil@example.com");
        ((EditText) view(screen, "gs_id_et_pwd")).setText("pw");
        view(screen, "gs_id_bt_login").performClick();

        RecaptchaActivityMiddle window = open(RecaptchaActivityMiddle.class);
        String ticket = ticketFromPage(window);
        bridge(window).recaptchaSuccess(ticket);
        await("login sent again with the ticket", () -> ticket.equals(lastLoginTicket()));
    }

    private static String lastLoginTicket() {
        List<BackendServer.Call> logins = BackendServer.calls("/gapi/client/login");
        return logins.isEmpty() ? null : logins.get(logins.size() - 1).param("ticket");
    }

    /** The one-time ticket that the check page the window loaded hands out. */
    private static String ticketFromPage(RecaptchaActivityMiddle window) throws Exception {
        String page = shadowOf(web(window)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(BackendServer.HOST + "/web/recaptcha.html?challenge="));
        assertEquals(GameModel.getAppId(), Uri.parse(page).getQueryParameter("game_id"));
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher ticket = Pattern.compile("recaptchaSuccess\\('([^']+)'\\)").matcher(html);
        assertTrue(html, ticket.find());
        return ticket.group(1);
    }

    @Test
    public void cancelCloseAndBackEachReportAFailure() {
        GameSDK.getInstance().recaptcha("http://127.0.0.1:18626/web/check.html", RecaptchaWindType.SMALL, recorder);
        RecaptchaActivitySmall small = open(RecaptchaActivitySmall.class);
        bridge(small).recaptchaCancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(small.isFinishing());

        GameSDK.getInstance().recaptcha("http://127.0.0.1:18626/web/check.html", RecaptchaWindType.MAX, recorder);
        RecaptchaActivityMax max = open(RecaptchaActivityMax.class);
        max.webClose(null);
        shadowOf(Looper.getMainLooper()).idle();

        GameSDK.getInstance().recaptcha("http://127.0.0.1:18626/web/check.html", RecaptchaWindType.MIDDLE, recorder);
        RecaptchaActivityMiddle middle = open(RecaptchaActivityMiddle.class);
        middle.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail", "fail", "fail"), results);
    }

    @Test
    public void serverDataPicksTheWindowAndBadDataFailsWithoutOne() {
        Map<String, Object> data = new HashMap<>();
        data.put("redirect_url", com.gs.android.base.utils.Base64.encode("http://127.0.0.1:18626/web/check.html".getBytes(StandardCharsets.UTF_8)));
        data.put("webview_layout", "2");
        RecaptchaManager.recaptcha(data, recorder);
        RecaptchaActivityMax max = open(RecaptchaActivityMax.class);
        assertTrue(shadowOf(web(max)).getLastLoadedUrl().startsWith("http://127.0.0.1:18626/web/check.html?lang="));

        max.finish();
        LoginHarness.nextStarted();
        data.remove("redirect_url");
        RecaptchaManager.recaptcha(data, recorder);
        assertEquals(List.of("fail"), results);
        assertNull(LoginHarness.nextStarted());
    }

    @Test
    public void pageAskingForSdkInfoGetsItBack() {
        GameSDK.getInstance().recaptcha("http://127.0.0.1:18626/web/check.html", RecaptchaWindType.SMALL, recorder);
        RecaptchaActivitySmall small = open(RecaptchaActivitySmall.class);
        bridge(small).onGetSDKInfo();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web(small)).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onGetSDKInfo('"));
        assertTrue(js, Uri.decode(js).contains("\"gameId\":\"" + GameModel.getAppId() + "\""));
    }
}
