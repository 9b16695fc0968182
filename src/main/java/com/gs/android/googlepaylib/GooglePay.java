/*
 * Runs one Google Play Billing purchase and reports every step. startPay stores the order fields
 * and connects the BillingClient. Once connected, it replays purchases Play still lists for that
 * product type and, alongside, queries the product and launches the billing flow. Play returns the
 * outcome through onPurchasesUpdated. In-app items are then consumed and subscriptions
 * acknowledged, and each is sent to the payment backend for verification, with a local pending
 * record kept until the backend accepts it. Every stage logs a numbered event through
 * CollectionApi.gPay, and all callbacks read the fields set by the latest startPay call.
 */
package com.gs.android.googlepaylib;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.IOrderPayCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.googlepaylib.model.AdPurchase;
import com.gs.android.googlepaylib.model.AdPurchasePreference;
import com.gs.android.googlepaylib.model.GooglePendingPurchasePreference;
import com.gs.android.googlepaylib.model.GoogleVerifyHelper;
import com.gs.android.googlepaylib.model.PendingPurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener of its own BillingClient, so the result of launchBillingFlow
 * comes back to onPurchasesUpdated on this same instance.
 */
public class GooglePay implements PurchasesUpdatedListener {

    private String TAG = getClass().getSimpleName();
    private final Activity mActivity;
    private String mProductId;       //商品id
    private String mOutTradeNo;      //第三方订单id
    private String mOrderNo;         //游戏订单No,上报时需要
    private String mObfuscatedAccountId;
    private String mObfuscatedProfileId; //gs订单号 order no
    /**
     * Picks SUBS or INAPP for both queries, and picks acknowledge or consume in
     * onPurchasesUpdated.
     */
    private boolean mIsSubs = false;
    /**
     * Result codes sent by this class: 0 after backend verification, 1 when the user cancels, 3
     * when the item is already owned, and 2 for any failure. A failure message is
     * "responseCode|debugMessage", so response code 6 with message "x" gives "6|x".
     */
    private IOrderPayCallback orderPayCallback;
    /**
     * Sent to the backend only when verifying the purchase the user just made, that is when
     * needCallback is true.
     */
    private String mTraceId;

    /**
     * Price and currency come from the caller, not from Play's product details. They feed the
     * revenue listeners and the stored pending record.
     */
    private String mCurrency;
    private String mPrice;

    /**
     * Built on the first startPay and reused afterwards. Until then it is null, and endConnection
     * does nothing.
     */
    private BillingClient billingClient;

    public GooglePay(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must run before any other method, since all later steps use the client and the fields it
     * sets. Each call overwrites the fields, so callbacks still running for an earlier order
     * report the new values.
     */
    public void startPay(String productId, final boolean isSubs, final String outTradeNo, final String orderNo, String obfuscatedAccountId, String obfuscatedProfileId, String price, String currency, String traceId, final IOrderPayCallback orderPayCallback) {
        mOrderNo = orderNo;
        mOutTradeNo = outTradeNo;
        mProductId = productId;
        mIsSubs = isSubs;
        mObfuscatedAccountId = obfuscatedAccountId;
        mObfuscatedProfileId = obfuscatedProfileId;
        mPrice = price;
        mCurrency = currency;
        this.orderPayCallback = orderPayCallback;
        mTraceId = traceId;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        }
        // startConnection runs on every call, including when the client already exists.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
                // Both queries are asynchronous and start back to back. Nothing here orders their
                // callbacks, so replayed purchases may be handled before, during or after the new
                // billing flow.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //连接正常,开始查询
                    queryPurchases(mIsSubs);
                    querySkuDetail(mProductId, mIsSubs);
                } else {
                    // Setup failure is logged as event 2001 and ends the attempt with code 2.
                    CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 2001, "billing_connect_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    //其他错误情况,回调结果
                    orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is logged with the fixed code -9999 and reported as failure.
                // No reconnect is attempted here.
                CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 2002, "billing_connect_failed", -9999, "");
                LogUtils.d(TAG, "onBillingServiceDisconnected");
                orderPayCallback.onOrderPayCallBack(2, "Billing Service Disconnected");
            }
        });

    }

    /**
     * 二次补发
     *
     * @param isSubs
     */
    private void queryPurchases(final boolean isSubs) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d(TAG, "getPurchases size:" + (list == null ? "null" : String.valueOf(list.size())));
                    if (list != null && list.size() != 0) {
                        for (Purchase purchase : list) {
                            LogUtils.d(TAG, "getPurchases item:" + purchase.getOriginalJson());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (TextUtils.isEmpty(purchase.getOrderId())
                                        || purchase.getAccountIdentifiers() == null
                                        || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())
                                        || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                                    //缺少关键数据,不做处理
                                    continue;
                                }
                                // needCallback is false here, so replayed purchases never trigger
                                // the caller's callback for the current order. Their outcome only
                                // shows up in the logs and gPay events.
                                if (isSubs) {
                                    acknowledgePurchase(purchase, false);
                                } else {
                                    // Consumption starts first and is not awaited. Verification
                                    // uses the purchase's JSON and signature, not the result of
                                    // consuming it.
                                    consumePurchase(purchase);
                                    verifyPurchase(purchase, false);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks for exactly one product. Every detail returned is passed to launchPay; an OK result
     * with an empty list counts as failure 2003.
     */
    private void querySkuDetail(String productId, boolean isSubs) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(product);
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        paramsBuilder.setProductList(productList);
        billingClient.queryProductDetailsAsync(paramsBuilder.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(final BillingResult billingResult, List<ProductDetails> list) {
                LogUtils.d(TAG, "querySkuDetailsAsync,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                    for (ProductDetails productDetails : list) {
                        launchPay(productDetails);
                    }
                } else {
                    CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 2003, "querySkuDetail_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    // For FEATURE_NOT_SUPPORTED, the toast and the callback run together on the UI
                    // thread. Other failures call back on whatever thread delivered the response.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                        //需要进行服务的更新
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_google_play_service_upgrade_required")));
                                orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
                            }
                        });
                    } else {
                        orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
                    }
                }
            }
        });
    }

    /**
     * Builds the flow for one product. An offer token is set only when subscription offers exist,
     * which in-app products do not have.
     */
    private void launchPay(ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
        builder.setProductDetails(productDetails);

        // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
        // for a list of offers that are available to the user

        // Retrieve a value for offerToken from the available offers.
        if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
            // Takes the first offer in the list whenever a subscription has several.
            ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(0);
            if (offerDetails != null) {
                builder.setOfferToken(offerDetails.getOfferToken());
            }
        }
        BillingFlowParams.ProductDetailsParams productDetailsParams = builder.build();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(mObfuscatedAccountId)
                .setObfuscatedProfileId(mObfuscatedProfileId)
                .setIsOfferPersonalized(true)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
        LogUtils.d(TAG, "launchBillingFlow,code=" + billingResult.getResponseCode());
        LogUtils.d(TAG, "launchBillingFlow,message=" + billingResult.getDebugMessage());
        // Only launch errors are reported here. OK only means the Play purchase screen opened
        // (event 3002); the real outcome arrives later in onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 3001, "launch_purchase_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
            orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
        } else {
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 3002, "launch_purchase_success", 0, "");
        }
    }

    /**
     * 购买回调 跟补单不同， 一般是主动发起购买回调的处理
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Picks its handling from the response code. On OK it handles each purchase in turn; the
        // other codes end the order with callback code 1, 3 or 2.
        LogUtils.d(TAG, "onPurchasesUpdated,code=" + billingResult.getResponseCode());
        int size = purchases != null ? purchases.size() : 0;
        // Event 4010 is logged for every update, before any branch, together with the purchase
        // count (0 when the list is null).
        CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4010, "onPurchasesUpdated,size is " + size, billingResult.getResponseCode(), billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) { // 表示交易成功
            for (Purchase purchase : purchases) {
                String productId;
                // If the purchase lists no products, the id from startPay is logged instead;
                // otherwise the first listed product is used.
                if (purchase.getProducts().isEmpty()) {
                    productId = mProductId;
                } else {
                    productId = purchase.getProducts().get(0);
                }
                CollectionApi.gPay(productId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 4000, "user_has_paid_money", billingResult.getResponseCode(), "");
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // A purchase that fails this check sends nothing to orderPayCallback and is
                    // neither consumed nor acknowledged.
                    if (TextUtils.isEmpty(purchase.getOrderId())
                            || purchase.getAccountIdentifiers() == null
                            || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())
                            || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                        //缺少关键数据,不做处理
                        continue;
                    }
                    // Revenue listeners fire before backend verification, once per qualifying
                    // purchase, using the caller's price, currency and order number.
                    if (SDKLoader.revenueListener != null) {
                        SDKLoader.revenueListener.onPaySuccess(mActivity, mPrice, mCurrency, mOrderNo);
                    }
                    if (SDKLoader.firebaseRevenueListener != null) {
                        SDKLoader.firebaseRevenueListener.onPaySuccess(mActivity, mPrice, mCurrency, mOrderNo);
                    }
                    // The path is chosen by mIsSubs from startPay, not by the purchase's own type.
                    if (mIsSubs) {
                        acknowledgePurchase(purchase, true);
                    } else {
                        consumePurchase(purchase);
                        verifyPurchase(purchase, true);
                    }
                } else {
                    // A purchase not yet PURCHASED, such as a pending one, is reported as failure.
                    // The message still carries the OK response code, for example "0|" plus the
                    // debug message.
                    CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4017, "purchase_is_pending_" + purchase.getPurchaseState(), billingResult.getResponseCode(), billingResult.getDebugMessage());
                    orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //用户取消
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4001, "user_cancel_pay", billingResult.getResponseCode(), "");
            // Cancellation reports code 1 with an empty message.
            orderPayCallback.onOrderPayCallBack(1, "");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            LogUtils.d(TAG, "onPurchasesUpdated,product already owned");
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4002, "item_already_owned", billingResult.getResponseCode(), "");
            // Already owned reports code 3, and nothing is consumed on this path. Any outstanding
            // item is handled only by the replay in queryPurchases.
            orderPayCallback.onOrderPayCallBack(3, "");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            LogUtils.d(TAG, "onPurchasesUpdated,product unavailable");
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4003, "item_unavailable", billingResult.getResponseCode(), "");
            // Unavailable items end with code 2 and the usual "code|message" text.
            orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
        } else {
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4004, "other_error_see_origin_code", billingResult.getResponseCode(), billingResult.getDebugMessage());
            //其他错误情况,回调结果
            orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
        }
    }

    /**
     * 向自己的后端确认购买数据
     *
     * @param purchase
     */
    private void verifyPurchase(final Purchase purchase, final boolean needCallback) {
        //先存储验证的数据
        savePreStorePurchase(purchase);

        // The pending record is saved before the request is sent. If the request fails or the
        // process stops, the record stays stored until a check_result of 0 removes it.
        LogUtils.d(TAG, "verifyPurchase origin_json:" + purchase.getOriginalJson());
        User user = UserModel.getInstance().getUser();
        Map<String, String> param = new HashMap<>();
        // Sends an empty access_key when no user is signed in.
        param.put("access_key", user != null ? user.getAccessKey() : ""); // access_key
        param.put("google_data", purchase.getOriginalJson()); //谷歌返回的订单数据
        param.put("google_sign", purchase.getSignature()); //谷歌返回的签名数据
        // trace_id is added only for the purchase just made; replayed purchases are sent without
        // it.
        if (needCallback) {
            param.put("trace_id", mTraceId);
        }

        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.verify", param, false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> map) {
                if (map != null) {
                    // check_result is expected as a Double and cut to an int, so 0.0 becomes 0.
                    int state = (int) ((Double) map.get("check_result")).doubleValue();
                    // Only 0 counts as success, and only then is the pending record removed. Any
                    // other value is logged as 5001, leaves the record stored, and reports code 2
                    // as "state|verify_failed".
                    if (state == 0) {
                        //验证成功
                        LogUtils.d(TAG, "verifyPurchase succeed");
                        //移除存储
                        removePreStorePurchase(purchase);
                        CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 5000, "verify_succeed", 0, "");
                        if (needCallback) {
                            orderPayCallback.onOrderPayCallBack(0, "");
                        }
                    } else {
                        //验证失败
                        CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 5001, "verify_failed", state, "check_result=" + state);
                        if (needCallback) {
                            orderPayCallback.onOrderPayCallBack(2, state + "|verify_failed");
                        }
                    }
                } else {
                    //验证失败
                    if (needCallback) {
                        // A null response sends no gPay event, and the pending record stays
                        // stored.
                        orderPayCallback.onOrderPayCallBack(2, "verify_data_is_null");
                    }
                }
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> map) {
                //验证失败
                CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 5002, "verify_failed", code, msg);
                // A verification retry is scheduled only when the request itself fails, not when
                // check_result is non-zero. It uses the application context so it does not depend
                // on the Activity.
                new GoogleVerifyHelper(GameModel.getApplicationContext()).scheduleVerify();
                LogUtils.d(TAG, "verifyPurchase failed,code=" + code + ",message:" + msg);
                if (needCallback) {
                    orderPayCallback.onOrderPayCallBack(2, code + "|verify_failed," + msg);
                }
            }
        });
    }


    /**
     * 消耗商品
     *
     * @param purchase
     */
    private void consumePurchase(final Purchase purchase) {
        // Consuming lets an in-app product be bought again. The result is only logged (events
        // 6000/6001), and a failure does not stop verification.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                LogUtils.d(TAG, "onConsumeResponse,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Consume and acknowledge share event numbers 6000 and 6001; only the text
                    // tells them apart.
                    CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 6000, "consume_succeed", billingResult.getResponseCode(), "");
                } else {
                    //消耗失败
                    CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 6001, "consume_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        };
        LogUtils.d(TAG, "consumePurchase,start consume");
        billingClient.consumeAsync(params, consumeResponseListener);
    }

    /**
     * 进行订阅商品的承认
     *
     * @param purchase
     */
    private void acknowledgePurchase(final Purchase purchase, boolean needCallback) {
        // Both callers already filter on PURCHASED, so the check here only matters if another
        // caller is added.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LogUtils.d(TAG, "sub purchase already paid");
            //已经支付
            if (!purchase.isAcknowledged()) {
                LogUtils.d(TAG, "sub acknowledged start");
                //没有被承认
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        LogUtils.d(TAG, "onAcknowledgePurchaseResponse,code=" + billingResult.getResponseCode());

                        //无论承认成功还是承认失败 都向自己的后端服务器进行校验
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 6000, "acknowledge_succeed", billingResult.getResponseCode(), "");
                        } else {
                            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 6001, "acknowledge_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                };
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // Acknowledgement and backend verification run at the same time. Verification
                // starts right after this call, whatever the acknowledgement result turns out to
                // be.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                //不等待承认结果，同时发起后端校验
                verifyPurchase(purchase, needCallback);
            } else {
                LogUtils.d(TAG, "sub purchase already acknowledged");
            }
        }
    }

    /**
     * 本地存储后端验证数据
     *
     * @param purchase
     */
    private void savePreStorePurchase(Purchase purchase) {
        // Fills the record from the purchase and from the current startPay price and currency. A
        // replayed earlier purchase is therefore stored with the current order's price. The Google
        // product is the purchase's first listed product, if it has any.
        PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.setGoogleOrderId(purchase.getOrderId());
        pendingPurchase.setGoogleData(purchase.getOriginalJson());
        pendingPurchase.setGoogleSign(purchase.getSignature());
        if (purchase.getAccountIdentifiers() != null) {
            pendingPurchase.setBsOrderNo(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        }
        if (!purchase.getProducts().isEmpty()) {
            pendingPurchase.setProductId(purchase.getProducts().get(0));
        }
        pendingPurchase.setPrice(mPrice);
        pendingPurchase.setCurrency(mCurrency);
        new GooglePendingPurchasePreference(mActivity).savePendingPurchase(pendingPurchase);
    }

    /**
     * 当后端验证确实完成之后，执行移除
     *
     * @param purchase
     */
    private void removePreStorePurchase(Purchase purchase) {
        // Carries only the Google order id, original JSON and signature.
        // GooglePendingPurchasePreference decides which stored entry these identify.
        PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.setGoogleOrderId(purchase.getOrderId());
        pendingPurchase.setGoogleData(purchase.getOriginalJson());
        pendingPurchase.setGoogleSign(purchase.getSignature());
        new GooglePendingPurchasePreference(mActivity).removePendingPurchase(pendingPurchase);
    }

    private void saveAdPurchase() {
        AdPurchase adPurchase = new AdPurchase();
        adPurchase.setTotalFee(mPrice);
        adPurchase.setCurrency(mCurrency);
        adPurchase.setRechargeOrderNo(mOrderNo);
        new AdPurchasePreference(mActivity).saveAdPurchase(adPurchase);
    }

    private void removeAdPurchase(String rechargeOrderNo) {
        AdPurchase adPurchase = new AdPurchase();
        adPurchase.setRechargeOrderNo(rechargeOrderNo);
        new AdPurchasePreference(mActivity).removeAdPurchase(adPurchase);
    }

    /**
     * Does nothing if startPay never built a client. The field is not cleared afterwards, so a
     * later startPay calls startConnection on the same client.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

}
