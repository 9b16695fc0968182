/*
 * Redeems an already owned, unconsumed in-app Google Play purchase for one product and reports the
 * outcome through ReceiveExchangeProductListener. receiveExchangeProduct stores the order details
 * in fields, checks for a logged-in user, connects the shared BillingClient and queries owned
 * in-app purchases. The first purchase whose first product matches is priced through
 * GoogleSkuHelper, then sent with its signed JSON to the pay host for server verification. If the
 * server accepts it, the purchase is consumed on Google Play. Each step records its outcome
 * through CollectionApi.receive with a numeric step code, and purchase updates pushed to this
 * listener are ignored.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.googlepaylib.GoogleSkuHelper;
import com.gs.android.googlepaylib.QuerySkuDetailListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds the state of one redemption at a time, because the order fields and the
 * billing client are shared by every asynchronous callback below.
 */
public class ReceiveGoogleProductHelper implements
    PurchasesUpdatedListener {

    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    private final ReceiveExchangeProductListener mReceiveExchangeProductListener;

    /**
     * These are set at the start of each receiveExchangeProduct call and read later by billing and
     * network callbacks, so a second call before the first finishes replaces the values the first
     * call's callbacks will use.
     */
    private String mCpServerId;
    private String mCpServerName;
    private String mOutTradeNo;
    private String mProductId;
    private String mNotifyUrl;
    private String mExtensionInfo;

    /**
     * Failure codes sent by this class are 1 (no matching purchase), 2 (billing service error), 3
     * (not logged in), 4 (verification failed) and the server's check_result value 100. Success
     * passes the caller's product ID and outTradeNo plus the server's order_no.
     */
    public interface ReceiveExchangeProductListener {

        void onReceiveExchangeProductFail(int code, String errorMsg);

        void onReceiveExchangeProductSuccess(String productId, String outTradeNo,
            String orderNo);
    }

    /**
     * Built lazily on the first redemption and reused afterwards; this object is registered as its
     * purchases-updated listener.
     */
    private BillingClient billingClient;

    public ReceiveGoogleProductHelper(Context context,
        ReceiveExchangeProductListener listener) {
        mContext = context;
        this.mReceiveExchangeProductListener = listener;
    }

    /**
     * Entry point of the redemption chain; the result arrives later on the listener, not through a
     * return value.
     */
    public void receiveExchangeProduct(String cpServerId, String cpServerName,
        String outTradeNo, String productId, String notifyUrl,
        String extensionInfo) {
        this.mCpServerId = cpServerId;
        this.mCpServerName = cpServerName;
        this.mOutTradeNo = outTradeNo;
        this.mProductId = productId;
        this.mNotifyUrl = notifyUrl;
        this.mExtensionInfo = extensionInfo;

        //首先检查用户的登录状态,未登录则直接返回失败
        User user = UserModel.getInstance().getUser();
        String uid = user != null ? user.getUid() : null;
        // A null user and an empty uid are treated alike: failure code 3 is reported and no
        // billing connection is opened.
        if (TextUtils.isEmpty(uid)) {
            if (mReceiveExchangeProductListener != null) {
                mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                    3,
                    mContext.getString(ResourceUtil.getStringId(mContext,
                        "gs_string_user_not_login_or_login_timeout")));
            }
            return;
        }

        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(this).build();
        }
        // A connection is started on every call, including when the client already exists from an
        // earlier redemption.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG,
                    "startConnection,code=" + billingResult.getResponseCode());
                // Only an OK setup proceeds to the purchase query; any other response code is
                // recorded under step 1001 and reported to the caller as code 2.
                if (billingResult.getResponseCode()
                    == BillingClient.BillingResponseCode.OK) {
                    queryPurchasesForReceive(mProductId);
                } else {
                    CollectionApi.receive(mProductId, mOutTradeNo, "", "", 1001,
                        "google_service_error",
                        billingResult.getResponseCode(), "");

                    if (mReceiveExchangeProductListener != null) {
                        mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                            2,
                            mContext.getString(ResourceUtil.getStringId(mContext,
                                "gs_string_google_service_error")));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No BillingResult exists in this callback, so the fixed response value -9999 is
                // recorded, as elsewhere in this class when there is no billing response code.
                CollectionApi.receive(mProductId, mOutTradeNo, "", "", 1002,
                    "google_service_error", -9999, "");

                if (mReceiveExchangeProductListener != null) {
                    mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                        2,
                        mContext.getString(ResourceUtil.getStringId(mContext,
                            "gs_string_google_service_error")));
                }
            }
        });
    }


    /**
     * Queries owned in-app purchases and picks the one to redeem. Every outcome except a match
     * ends the billing connection at the end of the callback.
     */
    private void queryPurchasesForReceive(String productId) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(
                BillingClient.SkuType.INAPP).build(),
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult,
                    List<Purchase> list) {
                    if (billingResult.getResponseCode()
                        == BillingClient.BillingResponseCode.OK) {
                        LogUtils.d(TAG,
                            "getPurchases size:" + (list == null ? "null"
                                : list.size()));
                        // The OK response is split three ways: a null list is treated as a service
                        // error (code 2), an empty list means there is nothing to redeem (code 1),
                        // and otherwise the list is scanned.
                        if (list == null) {
                            CollectionApi.receive(mProductId, mOutTradeNo, "", "",
                                1003,
                                "google_service_error", -9999,
                                "");

                            if (mReceiveExchangeProductListener != null) {
                                mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                                    2,
                                    mContext.getString(ResourceUtil.getStringId(
                                        mContext,
                                        "gs_string_google_service_error")));
                            }
                        } else if (list.size() == 0) {
                            CollectionApi.receive(mProductId, mOutTradeNo, "", "",
                                1004,
                                "query_result_no_orders",
                                -9999, "");

                            if (mReceiveExchangeProductListener != null) {
                                mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                                    1,
                                    mContext.getString(ResourceUtil.getStringId(
                                        mContext,
                                        "gs_string_no_redeem_orders")));
                            }
                        } else {
                            // The first qualifying purchase wins, and any later purchases of the
                            // same product are left untouched.
                            for (Purchase item : list) {
                                LogUtils.d(TAG,
                                    "getPurchases item:" + item.getOriginalJson());
                                LogUtils.d(TAG,
                                    "google_order_id:" + item.getOrderId());
                                LogUtils.d(TAG,
                                    "deleloper_payload:" + item.getDeveloperPayload());
                                LogUtils.d(TAG,
                                    "origin_json:" + item.getOriginalJson());

                                //跳过同时带有混淆账号ID和混淆配置ID的订单
                                if(item.getAccountIdentifiers() != null && !TextUtils.isEmpty(item.getAccountIdentifiers().getObfuscatedAccountId()) && !TextUtils.isEmpty(item.getAccountIdentifiers().getObfuscatedProfileId())){
                                    continue;
                                }

                                // Only the first product ID of a purchase is compared. For
                                // example, products ["gem_100", "x"] match productId "gem_100",
                                // but ["x", "gem_100"] do not.
                                if (!item.getProducts().isEmpty() && item.getProducts().get(0).equals(productId)){
                                    receiveProduct(item);
                                    // Returning here skips the endConnection call at the end of
                                    // this callback, which keeps the client connected for the
                                    // later consumeAsync.
                                    return;
                                }
                            }

                            // This is reached when no purchase matched, including the case where
                            // every purchase was skipped for carrying both account and profile
                            // identifiers.
                            CollectionApi.receive(mProductId, mOutTradeNo, "", "",
                                1005,
                                "query_result_no_exchange_orders",
                                -9999, "");
                            if (mReceiveExchangeProductListener != null) {
                                mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                                    1,
                                    mContext.getString(ResourceUtil.getStringId(
                                        mContext, "gs_string_no_redeem_orders")));
                            }
                        }
                    } else {
                        // The non-OK response code is recorded both as the step code and as the
                        // response value.
                        CollectionApi.receive(mProductId, mOutTradeNo, "", "",
                            billingResult.getResponseCode(), "google_service_error",
                            billingResult.getResponseCode(), "");
                        if (mReceiveExchangeProductListener != null) {
                            mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                                2, mContext
                                    .getString(ResourceUtil
                                        .getStringId(mContext,
                                            "gs_string_google_service_error"))
                            );
                        }
                    }
                    // This closes the connection for every outcome above that did not return
                    // early.
                    endConnection();
                }
            });
    }

    /**
     * Looks up price details for the stored product ID before verification. GoogleSkuHelper uses
     * its own connection, which both callbacks end before moving on.
     */
    private void receiveProduct(final Purchase purchase) {
        //查询skuDetail
        final GoogleSkuHelper skuHelper = new GoogleSkuHelper(mContext);
        skuHelper.querySkuDetail(mProductId, false, new QuerySkuDetailListener() {
            @Override
            public void onQuerySkuSuccess(String skuDetail, long priceMicro,
                String currency) {
                skuHelper.endConnection();
                // The price is divided by 10000 and rounded to the nearest whole number. For
                // example, 990000 gives 99.0, which becomes "99", and 1234567 gives 123.4567,
                // which becomes "123".
                String payMoney = String.valueOf(Math.round(priceMicro / 10000D));
                verifyPurchase(purchase, skuDetail, payMoney, currency);
            }

            @Override
            public void onQuerySkuFailed() {
                skuHelper.endConnection();
                CollectionApi.receive(mProductId, mOutTradeNo, "", "",
                    1006,
                    "onQuerySkuFailed", -9999, "");
                // A failed price lookup does not stop redemption; verification still runs with
                // empty sku_detail, pay_money and pay_currency.
                verifyPurchase(purchase, "", "", "");
            }
        });
    }

    /**
     * Consumes the purchase so Google Play no longer reports it as owned. This is only called
     * after the server accepted it with check_result 0 or 100, and it relies on billingClient
     * still being connected.
     */
    private void consumePurchase(final Purchase purchase, final String bsOrderNo) {
        LogUtils.d(TAG, "consumePurchase,start consume");
        final ConsumeParams consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult,
                String purchaseToken) {
                LogUtils.d(TAG,
                    "onConsumeResponse,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode()
                    == BillingClient.BillingResponseCode.OK) {
                    // Both branches record the Google order ID together with the server order
                    // number, so the consume outcome can be matched to the verified order.
                    CollectionApi.receive(mProductId, mOutTradeNo, bsOrderNo,
                        purchase.getOrderId(),
                        3000,
                        "consume_order_success", 0,
                        "");
                } else {
                    CollectionApi.receive(mProductId, mOutTradeNo, bsOrderNo,
                        purchase.getOrderId(),
                        3001,
                        "consume_order_failed", billingResult.getResponseCode(),
                        billingResult.getDebugMessage());
                }
                // The connection is closed whether or not consumption succeeded; the caller's
                // listener is never told the consume result.
                endConnection();
            }
        };
        billingClient.consumeAsync(consumeParams, onConsumeListener);
    }

    /**
     * Sends the purchase to the pay host for server-side checking and branches on the returned
     * check_result.
     */
    private void verifyPurchase(final Purchase purchase, String skuDetail,
        String payMoney, String payCurrency) {
        User user = UserModel.getInstance().getUser();
        Map<String, String> verifyParams = new HashMap<String, String>();
        // Without a logged-in user, the access_key and username entries are left out of the
        // request rather than sent empty.
        if (user != null) {
            verifyParams.put("access_key",
                user.getAccessKey());
            verifyParams.put("username",
                user.getuName());
        }
        // Null role values from GameModel are sent as empty strings.
        verifyParams.put("role_id",
            GameModel.getRoleId() == null ? "" : GameModel.getRoleId());
        verifyParams.put("rolename",
            GameModel.getRoleName() == null ? "" : GameModel.getRoleName());
        verifyParams.put("cp_server_id", mCpServerId);
        verifyParams.put("cp_server_name", mCpServerName);
        verifyParams.put("product_id",
            mProductId);
        verifyParams.put("sku_detail", skuDetail);
        verifyParams.put("pay_money", payMoney);
        verifyParams.put("pay_currency", payCurrency);
        verifyParams.put("out_trade_no", mOutTradeNo);
        verifyParams.put("notify_url", mNotifyUrl);
        verifyParams
            .put("extension_info", mExtensionInfo);

        //发起GooglePlay订单验证流程，google_data需进行URL DECODE,google_sign不需进行URL DECODE
        verifyParams.put("google_data",
            Uri.decode(purchase.getOriginalJson()));
        verifyParams
            .put("google_sign", purchase.getSignature());

        NetworkUtil
            .execute(Host.payHost, "/gapi/client/google.ooap.verify",
                verifyParams, false, new BasicHttpCallback() {
                    @Override
                    public void onRequestSuccess(Map<String, Object> resultData) {
                        // Null result data only closes the billing connection, and the listener
                        // receives no callback.
                        if (resultData != null) {//服务器验证成功
                            String bsOrderNo = (String) resultData
                                .get("order_no");
                            Double check_result = (Double) resultData.get(
                                "check_result");
                            // A missing check_result becomes -1, which falls into the final
                            // failure branch with listener code 4.
                            int checkResult = check_result != null
                                ? check_result.intValue() : -1;
                            // A check_result of 0 means success: step 2000 is recorded, then
                            // consumption starts and the listener is told of success at once.
                            // Because consumeAsync is asynchronous, the success callback fires
                            // before consumption finishes.
                            if (checkResult == 0) {
                                LogUtils.d(TAG, "verifyPurchase succeed");
                                CollectionApi.receive(mProductId, mOutTradeNo,
                                    bsOrderNo, "",
                                    2000,
                                    "verify_order_success",
                                    0, "");
                                consumePurchase(purchase, bsOrderNo);//GooglePlay消耗掉这个订单
                                if (mReceiveExchangeProductListener != null) {
                                    mReceiveExchangeProductListener.onReceiveExchangeProductSuccess(
                                        mProductId, mOutTradeNo, bsOrderNo);
                                }
                            } else if (checkResult == 100) {
                                // A check_result of 100 is recorded as a verification success
                                // (step 2008) and the purchase is consumed, but the caller
                                // receives a failure whose code is 100.
                                LogUtils.d(TAG, "verifyPurchase checked success");
                                CollectionApi.receive(mProductId, mOutTradeNo,
                                    bsOrderNo, "",
                                    2008,
                                    "verify_order_success,check_result="
                                        + checkResult,
                                    0, "");
                                consumePurchase(purchase, bsOrderNo);//GooglePlay消耗掉这个订单
                                if (mReceiveExchangeProductListener != null) {
                                    mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                                        checkResult, mContext
                                            .getString(ResourceUtil.getStringId(
                                                mContext,
                                                "gs_string_receive_product_failed"))
                                    );
                                }
                                endConnection();
                            } else {//订单验证失败
                                // For any other check_result the purchase is not consumed, so it
                                // stays owned and a later redemption query can find it again.
                                CollectionApi.receive(mProductId, mOutTradeNo,
                                    bsOrderNo, "",
                                    2001,
                                    "verify_order_failed,check_result=" + checkResult,
                                    0, "");
                                if (mReceiveExchangeProductListener != null) {
                                    mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                                        4,
                                        mContext
                                            .getString(ResourceUtil.getStringId(
                                                mContext,
                                                "gs_string_receive_product_failed"))
                                    );
                                }
                                endConnection();
                            }
                        } else {
                            endConnection();
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String message,
                        Map<String, Object> resultData) { //服务器验证错误
                        // A failed request records step 2002 with the request's own code and
                        // message. The purchase is not consumed, and the caller gets code 4.
                        CollectionApi.receive(mProductId, mOutTradeNo, "", "",
                            2002,
                            "verify_order_failed", code, message);
                        LogUtils.d(TAG,
                            "verifyPurchase,code=" + code + ",message:" + message);
                        if (mReceiveExchangeProductListener != null) {
                            mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                                4,
                                mContext.getString(ResourceUtil.getStringId(
                                    mContext, "gs_string_receive_product_failed")));
                        }
                        endConnection();
                    }
                });
    }

    /**
     * Does nothing if no billing client has been built yet.
     */
    private void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Pushed purchase updates are ignored; redemption reads owned purchases only through
     * queryPurchasesAsync.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
        List<Purchase> purchases) {
    }
}
