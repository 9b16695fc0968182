package com.gs.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInStore;
import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gs.android.GameSDK;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.common.GameSDKImpl;
import com.gs.android.googlepaylib.ForeignPayActivity;
import com.gs.android.googlepaylib.model.GooglePendingPurchasePreference;
import com.gs.backend.BackendServer;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay jobs from GameSDK against the back-end stand-in and the billing stand-in, with a user logged in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String INAPP = BillingClient.ProductType.INAPP;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start();
        com.gs.android.base.model.UserStoreReset.fresh();
        StandInStore.reset();
        SDKLoader.applicationContext = app;
        Router.init(app);
        Host.init(app);
        GameModel.init(app, null, "1", "1", "1", "key");
        HttpClientUtils.getInstance().init(app).config()
                .setHttpClient(new HttpConfig.Builder(app).setConnectTimeout(10).setReadTimeout(10).build());
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class[]{GSCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args != null && args[0] instanceof List && !((List<?>) args[0]).isEmpty()
                            && ((List<?>) args[0]).get(0) instanceof SkuDetailsEntity
                            ? "[" + JsonUtils.toJson(args[0]) + "]" : Arrays.toString(args)));
                    return null;
                }));
        UserModel.getInstance().saveUser(JsonUtils.fromJson(
                "{\"uid\":\"u1\",\"mid\":\"m1\",\"u_name\":\"alice\",\"access_key\":\"ak1\"}", User.class));
        // the context GameSDK init keeps
        Field context = GameSDKImpl.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(GameSDKImpl.getInstance(), app);
        GameSDK.getInstance().notifyZone("Server 1", "r1", "hero", "s1", "cp server");
    }

    @After
    public void tearDown() throws Exception {
        Field cache = Track.class.getDeclaredField("cacheTrack");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
    }

    private void until(BooleanSupplier done, String what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + what + " in " + calls);
    }

    /** The first callback to the game whose name starts with the prefix. */
    private String await(String prefix) throws InterruptedException {
        String[] found = new String[1];
        until(() -> {
            synchronized (calls) {
                for (String call : calls) {
                    if (call.startsWith(prefix)) {
                        found[0] = call;
                        return true;
                    }
                }
            }
            return false;
        }, prefix);
        return found[0];
    }

    private void pay(String productId) {
        GameSDK.getInstance().pay("s1", "Server 1", "cp-1", productId, "http://game/notify", "ext");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ForeignPayActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ForeignPayActivity.class, intent).setup();
    }

    /** An order made on the back end as the pay screen makes it: {order_no, obfuscated_account_id, ...}. */
    private static JsonObject addOrder(String outTradeNo) throws Exception {
        return JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder()
                .url(BackendServer.HOST + "/gapi/client/add.order")
                .post(new FormBody.Builder().add("uid", "u1").add("access_key", "ak1")
                        .add("product_id", "gem_1").add("out_trade_no", outTradeNo).build())
                .build()).execute().body().string()).getAsJsonObject().getAsJsonObject("data");
    }

    private List<?> pending() {
        return new GooglePendingPurchasePreference(app).getPendingPurchaseList();
    }

    @Test
    public void paidPurchaseIsConsumedVerifiedAndReported() throws Exception {
        String sku = StandInStore.addProduct("gem_1", INAPP, 4_990_000, "USD");
        StandInStore.payNextFlow();
        pay("gem_1");
        String success = await("onPaySuccess");
        List<BackendServer.Call> orders = BackendServer.calls("/gapi/client/add.order");
        BackendServer.Call order = orders.get(orders.size() - 1);
        assertEquals(sku, order.param("sku_detail"));
        assertEquals("499", order.param("pay_money"));
        assertEquals("hero", order.param("rolename"));
        assertTrue(success, success.startsWith("onPaySuccess[cp-1, BS"));
        assertTrue(StandInStore.owned(INAPP).isEmpty());
        until(() -> pending().isEmpty(), "verified purchase left the cache");
    }

    @Test
    public void cancelledFlowReportsOne() throws Exception {
        StandInStore.addProduct("gem_1", INAPP, 4_990_000, "USD");
        pay("gem_1");
        assertTrue(await("onPayFailure").startsWith("onPayFailure[1,"));
    }

    @Test
    public void failedPriceLookupReportsAFailureCode() throws Exception {
        int orders = BackendServer.calls("/gapi/client/add.order").size();
        pay("gem_unknown");
        assertTrue(await("onPayFailure").startsWith("onPayFailure[2,"));
        assertEquals(orders, BackendServer.calls("/gapi/client/add.order").size());
    }

    @Test
    public void refusedVerifyFailsAndKeepsThePurchaseForTheRetry() throws Exception {
        StandInStore.addProduct("gem_1", INAPP, 4_990_000, "USD");
        StandInStore.payNextFlow("BS-no-such-order");
        pay("gem_1");
        assertEquals("onPayFailure[2, 1|verify_failed]", await("onPayFailure"));
        assertEquals(1, pending().size());
    }

    @Test
    public void unfinishedPurchaseIsConsumedAndVerifiedAtInit() throws Exception {
        JsonObject order = addOrder("cp-9");
        StandInStore.addPurchase("gem_1", INAPP, order.get("obfuscated_account_id").getAsString(),
                order.get("order_no").getAsString());
        SDKLoader.init(app);
        until(() -> StandInStore.owned(INAPP).isEmpty(), "consumed purchase");
        until(() -> !BackendServer.calls("/gapi/client/google.pay.verify").isEmpty() && pending().isEmpty(),
                "verified purchase");
    }

    @Test
    public void pricesOfRegisteredProductsOrAFailure() throws Exception {
        GameSDK.getInstance().queryProductSkuDetails(app, new ArrayList<>(List.of("vip")), GpPayType.SUBS);
        assertEquals("queryProductSkuDetailsFail[0, sku details list is null or empty]", await("queryProductSkuDetails"));
        calls.clear();
        StandInStore.addProduct("vip", BillingClient.ProductType.SUBS, 990_000, "EUR");
        GameSDK.getInstance().queryProductSkuDetails(app, new ArrayList<>(List.of("vip")), GpPayType.SUBS);
        String success = await("queryProductSkuDetailsSuccess");
        assertTrue(success, success.contains("\"productId\":\"vip\"") && success.contains("\"priceAmountMicros\":990000")
                && success.contains("EUR 0.99"));
    }

    @Test
    public void manageSubOpensTheStoreSubscriptionPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDK.getInstance().manageSub(activity, "vip");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=vip&package=" + activity.getPackageName(),
                intent.getDataString());
    }

    @Test
    public void outsidePurchaseIsListedThenRedeemedOnce() throws Exception {
        StandInStore.addProduct("gem_2", INAPP, 1_990_000, "USD");
        StandInStore.addPurchase("gem_2", INAPP, null, null);
        GameSDK.getInstance().queryExchangeProducts();
        assertEquals("onQueryExchangeProductsSuccess[[gem_2]]", await("onQueryExchangeProducts"));
        GameSDK.getInstance().receiveExchangeProduct("s1", "Server 1", "cp-2", "gem_2", "http://game/notify", "ext");
        String redeemed = await("onReceiveExchangeProduct");
        assertTrue(redeemed, redeemed.startsWith("onReceiveExchangeProductSuccess[gem_2, cp-2, BS"));
        until(() -> StandInStore.owned(INAPP).isEmpty(), "consumed purchase");
        calls.clear();
        GameSDK.getInstance().queryExchangeProducts();
        assertTrue(await("onQueryExchangeProducts").startsWith("onQueryExchangeProductsFailure[1,"));
    }

    @Test
    public void historyIsPagedWithTheNextTokenAndTakesAMillisecondRange() throws Exception {
        String before = addOrder("cp-h1").get("order_no").getAsString();
        Thread.sleep(20);
        long start = System.currentTimeMillis();
        String inside = addOrder("cp-h2").get("order_no").getAsString();
        String newest = addOrder("cp-h3").get("order_no").getAsString();
        long end = System.currentTimeMillis();
        Thread.sleep(20);
        String after = addOrder("cp-h4").get("order_no").getAsString();
        GameSDK.getInstance().queryHistoryOrders(7, 1, "");
        String first = await("onQueryHistoryOrders");
        assertTrue(first, first.startsWith("onQueryHistoryOrdersSuccess[[{") && first.contains("\"order_no\":\"" + after + "\"") && first.endsWith(", 1]"));
        calls.clear();
        GameSDK.getInstance().queryHistoryOrders(7, 1, "1");
        String second = await("onQueryHistoryOrders");
        assertTrue(second, second.contains("\"order_no\":\"" + newest + "\"") && !second.contains(after));
        calls.clear();
        GameSDK.getInstance().queryHistoryOrders(start, end, 10, "");
        String range = await("onQueryHistoryOrders");
        assertTrue(range, range.contains(inside) && range.contains(newest) && !range.contains(before) && !range.contains(after));
    }

    @Test
    public void payNeedsLoginThenZone() throws Exception {
        GameModel.setRoleName(null);
        GameSDK.getInstance().pay("s1", "Server 1", "cp-3", "gem_1", "http://game/notify", "ext");
        assertTrue(await("onPayFailure").startsWith("onPayFailure[5,"));
        calls.clear();
        UserModel.getInstance().clearUser();
        GameSDK.getInstance().pay("s1", "Server 1", "cp-3", "gem_1", "http://game/notify", "ext");
        assertTrue(await("onPayFailure").startsWith("onPayFailure[4,"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void zoneIsKeptAndRoleIsToldToTheServer() throws Exception {
        GameSDK.getInstance().notifyZone("Server 2", "r2", "mage", "s2", "cp server 2");
        assertEquals("mage", GameModel.getRoleName());
        GameSDK.getInstance().createRole("r3", "knight", "s2", "cp server 2");
        until(() -> sent("/gapi/client/notify.zone", "rolename", "mage") != null
                && sent("/gapi/client/create.role", "role", "knight") != null, "zone and role calls");
        assertEquals("ak1", sent("/gapi/client/notify.zone", "rolename", "mage").param("access_key"));
    }

    /** The call to that path with that parameter value; setUp's own zone call may arrive after the test's. */
    private static BackendServer.Call sent(String path, String name, String value) {
        for (BackendServer.Call call : BackendServer.calls(path)) {
            if (value.equals(call.param(name))) {
                return call;
            }
        }
        return null;
    }
}
