package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 查询订单并消费
 */
public class ProductConsumer implements PurchasesUpdatedListener {

    /**
     * Created lazily by startConsume and reused by later calls; endConnection ends it but keeps
     * the reference.
     */
    private BillingClient billingClient;
    private final String TAG = getClass().getSimpleName();
    private final Context mContext;//上下文
    /**
     * Queue removals requested by verification callbacks run on this single thread.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();//线程调度

    public ProductConsumer(Context context) {
        this.mContext = context;
    }

    /**
     * 调度，延迟3s执行消费查询
     */
    public void scheduleConsume() {
        // Each call schedules exactly one run, 3000 ms later, on a scheduler of its own.
        Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "launch GoogleProductConsumer");
                startConsume();
            }
        }, 3000, TimeUnit.MILLISECONDS);
    }

    private void startConsume() {
        // Built once; this object is set as listener, but onPurchasesUpdated ignores updates, so
        // only query results are acted on.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mContext)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }

        // startConnection is issued on every startConsume call; queries run only on an OK setup,
        // and a disconnect is ignored without reconnecting.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Both queries are asynchronous, so neither waits for the other.
                    queryPurchases();
                    querySubPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * 查询内购订单
     */
    private void queryPurchases() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d(TAG, "getPurchases size:" + (purchases == null ? "null" : purchases.size()));
                    if (purchases == null) return;
                    if (purchases.size() == 0) return;
                    for (Purchase item : purchases) {
                        LogUtils.d(TAG, "getPurchases item:" + item.getOriginalJson());
                        if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!TextUtils.isEmpty(item.getOrderId())) {
                                AccountIdentifiers identifiers = item.getAccountIdentifiers();
                                if (identifiers != null && !TextUtils.isEmpty(identifiers.getObfuscatedProfileId()) && !TextUtils.isEmpty(identifiers.getObfuscatedAccountId())) {
                                    // Consumption and verification start together; verification
                                    // does not wait for the consume result, and verifyPurchase
                                    // queues the purchase first.
                                    consumePurchase(item);
                                    verifyPurchase(item);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询订阅订单
     */
    private void querySubPurchases() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();


        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d(TAG, "querySubPurchases size:" + (purchases == null ? "null" : purchases.size()));
                    if (purchases == null) return;
                    if (purchases.size() == 0) return;
                    for (Purchase item : purchases) {
                        LogUtils.d(TAG, "getPurchases item:" + item.getOriginalJson());
                        // Purchase state is not checked here; acknowledgePurchase checks it.
                        if (!TextUtils.isEmpty(item.getOrderId())) {
                            AccountIdentifiers identifiers = item.getAccountIdentifiers();
                            if (identifiers != null && !TextUtils.isEmpty(identifiers.getObfuscatedProfileId()) && !TextUtils.isEmpty(identifiers.getObfuscatedAccountId())) {
                                acknowledgePurchase(item);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 消费订单
     */
    private void consumePurchase(final Purchase purchase) {
        LogUtils.d(TAG, "consumePurchase,start consume");
        final String productId = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
        final String obfuscatedProfileId = purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedProfileId() : "";
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener consumeResponseListener =
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        LogUtils.d(TAG, "onConsumeResponse,code=" + billingResult.getResponseCode());

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Consume results use codes 6010 and 6011, the same codes as
                            // subscription acknowledgement; only the text labels tell them apart.
                            CollectionApi.gPay(productId, "", obfuscatedProfileId, purchase.getOrderId(), 6010, "consume_retry_succeed", billingResult.getResponseCode(), "");
                        } else {
                            CollectionApi.gPay(productId, "", obfuscatedProfileId, purchase.getOrderId(), 6011, "consume_retry_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                };

        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * 订阅订单确认
     */
    private void acknowledgePurchase(final Purchase purchase) {
        // Subscriptions that are not PURCHASED are ignored. Already acknowledged ones are neither
        // acknowledged nor verified again.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LogUtils.d(TAG, "sub purchase already paid");
            if (!purchase.isAcknowledged()) {
                LogUtils.d(TAG, "sub acknowledged start");
                final String productId = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
                final String obfuscatedProfileId = purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedProfileId() : "";
                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        LogUtils.d(TAG, "onAcknowledgePurchaseResponse,code=" + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            CollectionApi.gPay(productId, "", obfuscatedProfileId, purchase.getOrderId(), 6010, "acknowledge_retry_succeed", billingResult.getResponseCode(), "");
                        } else {
                            CollectionApi.gPay(productId, "", obfuscatedProfileId, purchase.getOrderId(), 6011, "acknowledge_retry_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                };

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                // Verification starts right after the acknowledge request, without waiting for its
                // result.
                verifyPurchase(purchase);
            } else {
                LogUtils.d(TAG, "sub purchase already acknowledged");
            }
        }
    }

    /**
     * 订单验证
     */
    private void verifyPurchase(final Purchase purchase) {
        // Queuing before the request means a failed or interrupted verification stays stored for
        // GoogleVerifyHelper. A purchase whose order id is already queued is not stored twice.
        savePreStorePurchase(purchase);
        User user = UserModel.getInstance().getUser();
        Map<String, String> map = new HashMap<>();
        if (user != null) {
            map.put("access_key", user.getAccessKey());
        }
        map.put("google_data", Uri.decode(purchase.getOriginalJson()));
        map.put("google_sign", purchase.getSignature());
        final String productId = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
        final String obfuscatedProfileId = purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedProfileId() : "";
        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.verify", map, false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    // check_result must be a boxed Double. Unlike GoogleVerifyHelper, there is no
                    // catch here, so a missing value or another type throws inside this callback,
                    // and the entry stays queued.
                    int checkResult = (int) ((double) data.get("check_result"));
                    if (checkResult == 0) {
                        LogUtils.d(TAG, "verifyPurchase succeed");
                        executorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                removePreStorePurchase(purchase);
                            }
                        });
                        // Reports a literal 0, which equals checkResult in this branch.
                        CollectionApi.gPay(productId, "", obfuscatedProfileId, purchase.getOrderId(), 5010, "verify_retry_succeed", 0, "");
                    } else {
                        CollectionApi.gPay(productId, "", obfuscatedProfileId, purchase.getOrderId(), 5011, "verify_retry_failed", checkResult, "check_result:" + checkResult);
                    }
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> extra) {
                // On a request failure the entry stays queued whatever the code.
                // GoogleVerifyHelper is what drops entries with codes outside 0..600.
                CollectionApi.gPay(productId, "", obfuscatedProfileId, purchase.getOrderId(), 5012, "verify_retry_failed", code, message);
                LogUtils.d(TAG, "verifyPurchase,code=" + code + ",message:" + message);
            }
        });
    }

    /**
     * 预缓存订单
     */
    private void savePreStorePurchase(Purchase purchase) {
        // Fills the fields GoogleVerifyHelper reads: data and signature for the request, product
        // id and profile id for its reports. The business order number stays unset without account
        // identifiers, and the product id stays unset when there are no products.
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
        GooglePendingPurchasePreference preference = new GooglePendingPurchasePreference(mContext);
        preference.savePendingPurchase(pendingPurchase);
    }

    /**
     * 移除缓存
     */
    private void removePreStorePurchase(Purchase purchase) {
        // Only the order id affects removal, since removePendingPurchase compares Google order
        // ids; the other fields are set but not compared.
        PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.setGoogleOrderId(purchase.getOrderId());
        pendingPurchase.setGoogleData(purchase.getOriginalJson());
        pendingPurchase.setGoogleSign(purchase.getSignature());
        GooglePendingPurchasePreference preference = new GooglePendingPurchasePreference(mContext);
        preference.removePendingPurchase(pendingPurchase);
    }

    /**
     * Empty, so purchase updates delivered to this client are not handled here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    /**
     * Does nothing if startConsume never created a client.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
