package com.gs.android.weblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.base.router.launcher.Router;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gs.android.base.agreement.AgreementReadModel;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.web.CustomerServiceJSBridge;
import com.gs.android.menu.contracts.TermsTestEnv;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        TermsTestEnv.setUp();
        UserModel.getInstance().saveUser(new Gson().fromJson("{\"uid\":\"u7\",\"access_key\":\"key7\"}", User.class));
    }

    @After
    public void tearDown() throws Exception {
        UserModel.getInstance().clearUser();
        TermsTestEnv.tearDown();
    }

    private static WebView webView(Activity activity, String holderId) {
        return (WebView) ((ViewGroup) activity.findViewById(ResourceUtil.getId(activity, holderId))).getChildAt(0);
    }

    @Test
    public void agreementPageGetsItsUrlAndAnswersTheSdkInfoCall() {
        Router.getInstance().build("/web/AgreementFullActivity").withString("url", "http://127.0.0.1:18626/contracts/userAgreement.html?game_id=1001&type=3").navigation();
        Activity activity = Robolectric.buildActivity(AgreementFullActivity.class, TermsTestEnv.nextStarted()).setup().get();
        WebView web = webView(activity, "gs_layout_id_web_view");
        assertEquals("http://127.0.0.1:18626/contracts/userAgreement.html?game_id=1001&type=3&lang=",
                shadowOf(web).getLastLoadedUrl().replaceAll("lang=.*", "lang="));

        // the web view starts the page it was given
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        JsonObject info = sdkInfo(activity, web);
        assertEquals("1001", info.get("gameId").getAsString());
        assertEquals("u7", info.get("userId").getAsString());
        assertEquals("key7", info.get("accessToken").getAsString());

        // a page the first one leads to on another host gets no user
        web.loadUrl("https://elsewhere.example/page.html");
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/page.html", null);
        info = sdkInfo(activity, web);
        assertEquals("1001", info.get("gameId").getAsString());
        assertTrue(info.toString(), !info.has("userId") && !info.has("accessToken"));
    }

    /** What the page's onGetSDKInfo call gets back. */
    private static JsonObject sdkInfo(Activity activity, WebView web) {
        ((CustomerServiceJSBridge) shadowOf(web).getJavascriptInterface(
                activity.getString(ResourceUtil.getStringId(activity, "gs_string_js_bridge_name")))).onGetSDKInfo();
        TermsTestEnv.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onGetSDKInfo("));
        String js = shadowOf(web).getLastLoadedUrl();
        return new Gson().fromJson(Uri.decode(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\''))), JsonObject.class);
    }

    @Test
    public void agreeingToANewerAgreementStoresItsVersion() {
        Router.getInstance().build("/web/AgreementActivity").withBoolean("sdcard", false).withString("type", "2")
                .withString("agreement_version", "5").withString("url", "http://127.0.0.1:18626/contracts/userAgreement.html").navigation();
        Activity activity = Robolectric.buildActivity(AgreementTipActivity.class, TermsTestEnv.nextStarted()).setup().get();
        assertTrue(shadowOf(webView(activity, "gs_layout_id_agreement_view")).getLastLoadedUrl()
                .startsWith("http://127.0.0.1:18626/contracts/userAgreement.html?game_id=1001&type=2&lang="));

        activity.findViewById(ResourceUtil.getId(activity, "gs_id_button_ok")).performClick();

        List<AgreementReadModel> read = JsonUtils.jsonToList(new SimpleDataModel(activity).getAgreementData(), AgreementReadModel.class);
        assertEquals("u7", read.get(0).getUid());
        assertEquals("5", read.get(0).getAgreementVersion());
    }

    @Test
    public void agreementCheckAfterLoginAsksOnlyForANewerVersion() {
        SimpleDataModel data = new SimpleDataModel(RuntimeEnvironment.getApplication());
        data.saveAgreementData("[{\"uid\":\"u7\",\"agreement_version\":\"0\",\"is_read\":true}]");
        AgreementTask.check(Robolectric.setupActivity(Activity.class), false, false);
        Intent tip = TermsTestEnv.nextStarted();
        assertEquals(AgreementTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("2", tip.getStringExtra("type"));
        assertEquals("1", tip.getStringExtra("agreement_version"));
        Activity page = Robolectric.buildActivity(AgreementTipActivity.class, tip).setup().get();
        wellFormed(shadowOf(webView(page, "gs_layout_id_agreement_view")).getLastLoadedUrl());

        data.saveAgreementData("[{\"uid\":\"u7\",\"agreement_version\":\"1\",\"is_read\":true}]");
        AgreementTask.check(Robolectric.setupActivity(Activity.class), false, false);
        assertEquals("com.gs.android.menu.WelcomeActivity", TermsTestEnv.nextStarted().getComponent().getClassName());
    }

    @Test
    public void noticeAndQuestionnairePagesGetTheirUrls() {
        Router.getInstance().build("/web/NotificationActivity").withString("url", "http://127.0.0.1:18626/notice.html").navigation();
        Activity notice = Robolectric.buildActivity(NotificationActivity.class, TermsTestEnv.nextStarted()).setup().get();
        assertTrue(shadowOf(webView(notice, "gs_layout_id_web_view")).getLastLoadedUrl().startsWith("http://127.0.0.1:18626/notice.html?lang="));

        Router.getInstance().build("/web/QuestionnaireActivity").withString("role_id", "r9").withString("cp_server_id", "s3").navigation();
        Activity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, TermsTestEnv.nextStarted()).setup().get();
        String loaded = shadowOf(webView(questionnaire, "gs_layout_id_web_view")).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:18626/web/questionnaire/?game_id=1001&access_key=key7&role_id=r9&cp_server_id=s3&lang="));
        wellFormed(loaded);
    }

    /** One "?" and each parameter once, game_id among them. */
    private static void wellFormed(String url) {
        assertEquals(url, url.indexOf('?'), url.lastIndexOf('?'));
        Uri uri = Uri.parse(url);
        assertTrue(url, uri.getQueryParameterNames().contains("game_id"));
        for (String name : uri.getQueryParameterNames()) {
            assertEquals(url, 1, uri.getQueryParameters(name).size());
        }
    }
}
