/*
 * Looks up Google Play Billing product details and hands their prices back to callers. A caller
 * can ask for one product, with the result going to a listener, or for a batch, with the result
 * going to GSCallbackHelper. Both public entry points build one shared BillingClient on first use
 * and start a connection. Only when setup reports OK do they call queryProductDetailsAsync,
 * through the private querySkuDetail overloads. Failures go to CollectionApi.gPay with a numeric
 * code and a label; the batch path also reports connection and success there and ends the
 * connection after every outcome.
 */
package com.gs.android.googlepaylib;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener only so the instance can be given to
 * BillingClient.Builder.setListener; purchase updates are ignored.
 */
public class GoogleSkuHelper implements PurchasesUpdatedListener {

    private final Context mContext;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Created lazily by whichever public query runs first and reused by later calls on this
     * instance.
     */
    private BillingClient billingClient;
    /**
     * Overwritten on every single-product query; the single-product query-response callback reads
     * this field, so a newer call's listener receives the result of an older query still in
     * flight.
     */
    private QuerySkuDetailListener querySkuDetailListener;

    public GoogleSkuHelper(Context context) {
        mContext = context;
    }

    /**
     * Reports one product's price and currency to the given listener, or calls onQuerySkuFailed
     * when setup fails, the service disconnects, or the product cannot be priced.
     */
    public void querySkuDetail(String productId, boolean isSubs, QuerySkuDetailListener querySkuDetailListener) {
        this.querySkuDetailListener = querySkuDetailListener;
        if (billingClient == null) {
            billingClient = BillingClient
                    .newBuilder(mContext)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }
        // A new connection is started on every call, even when the shared client was already
        // connected by an earlier query.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Runs the two-argument overload; inside this anonymous class the name
                    // querySkuDetailListener is the method parameter, but the overload reads the
                    // field.
                    querySkuDetail(productId, isSubs);
                } else {
                    if (querySkuDetailListener != null) {
                        querySkuDetailListener.onQuerySkuFailed();
                    }
                    try {
                        // Any exception from the reporting call is swallowed so it cannot escape
                        // the billing callback.
                        CollectionApi.gPay(productId, "",
                                "", "", 1015, "billing_connect_failed",
                                billingResult.getResponseCode(), billingResult.getDebugMessage());
                    } catch (Exception e) {

                    }

                }
                // Logged for both outcomes, after the listener has already been notified.
                LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect, including one after a query has already succeeded, is reported to
                // the listener as a failure.
                if (querySkuDetailListener != null) {
                    querySkuDetailListener.onQuerySkuFailed();
                }
                try {
                    CollectionApi.gPay(productId, "",
                            "", "", 1016, "billing_connect_failed",
                            -9999, "");
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Queries a single product whose type, SUBS or INAPP, is chosen by isSubs.
     */
    private void querySkuDetail(String productId, boolean isSubs) {
        String productType = isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        QueryProductDetailsParams.Product queryProductDetailsParams = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build();
        final List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(queryProductDetailsParams);
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(productList);
        billingClient.queryProductDetailsAsync(builder.build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {

                        LogUtils.d(TAG, "querySkuDetailsAsync,code=" + billingResult.getResponseCode());
                        // Success needs an OK code and at least one result; anything else falls
                        // through to the failure path below.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            // Only the first returned entry is used, since the request held
                            // exactly one product.
                            ProductDetails skuDetails = skuDetailsList.get(0);
                            if (isSubs) {
                                // For subscriptions the price comes from the first pricing phase
                                // of the first offer; other offers and phases are ignored.
                                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails();
                                if (subscriptionOfferDetails != null && !subscriptionOfferDetails.isEmpty() && subscriptionOfferDetails.get(0) != null) {
                                    ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.get(0).getPricingPhases();
                                    if (!pricingPhases.getPricingPhaseList().isEmpty() && pricingPhases.getPricingPhaseList().get(0) != null) {
                                        if (querySkuDetailListener != null) {
                                            // The first argument is the value of the field named
                                            // "zza" on the ProductDetails object, read by
                                            // reflection; the price is in micros, so 990000 means
                                            // 0.99 in the returned currency.
                                            querySkuDetailListener.onQuerySkuSuccess(ReflectUtils.INSTANCE.getFieldValueByFieldName("zza", skuDetails),
                                                    pricingPhases.getPricingPhaseList().get(0).getPriceAmountMicros(), pricingPhases.getPricingPhaseList().get(0).getPriceCurrencyCode());
                                        }
                                        // Returning here keeps the success case from reaching the
                                        // failure report below.
                                        return;
                                    }
                                }
                            } else {
                                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                                if (oneTimePurchaseOfferDetails != null) {
                                    if (querySkuDetailListener != null) {
                                        querySkuDetailListener.onQuerySkuSuccess(ReflectUtils.INSTANCE.getFieldValueByFieldName("zza", skuDetails),
                                                oneTimePurchaseOfferDetails.getPriceAmountMicros(), oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                                    }
                                    return;
                                }
                            }
                        }
                        // Reached on a non-OK code, a null or empty list, a subscription with no
                        // usable offer or phase, or a one-time product with no offer details.
                        if (querySkuDetailListener != null) {
                            querySkuDetailListener.onQuerySkuFailed();
                        }
                        // Unlike the connection callbacks, this reporting call is not wrapped in a
                        // try block.
                        CollectionApi.gPay(productId, "",
                                "", "", 1017, "querySkuDetail_failed",
                                billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                });
    }

    /**
     * 释放 billingClient。
     */
    public void endConnection() {
        // Safe to call before any query has created the client.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * 查询sku详情
     */
    public void queryProductSkuDetails(final ArrayList<String> productIdList, final boolean isSubs) {
        // An empty or null id list fails immediately, before any client is built or connected.
        if (productIdList == null || productIdList.isEmpty()) {
            CollectionApi.gPay("", "",
                    "", "", 4015, "product id List is null or empty", -1, "product id List is null or empty");
            GSCallbackHelper.queryProductSkuDetailsFail(-1, "product id List is null or empty");
            return;
        }
        if (billingClient == null) {
            billingClient = BillingClient
                    .newBuilder(mContext)
                    .enablePendingPurchases()
                    .setListener(this).build();
        }
        LogUtils.d(TAG, "startConnection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "Billing Connection finish,code=" + billingResult.getResponseCode());
                // The setup result is reported before branching, so both outcomes are recorded
                // under this code along with the list size.
                CollectionApi.gPay("", "",
                        "", "", 4012, "google service connect,size is " + productIdList.size(), billingResult.getResponseCode(), billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetail(productIdList, isSubs);
                } else {
                    // The connection is ended before the failure callback, so the caller can start
                    // a new query right away.
                    endConnection();
                    GSCallbackHelper.queryProductSkuDetailsFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.d(TAG, "Billing disconnected Connection");
                // The batch path treats any disconnect as a failure of the whole request.
                endConnection();
                CollectionApi.gPay("", "",
                        "", "", 4011, "google service disconnect", 4011, "google service disconnect");
                GSCallbackHelper.queryProductSkuDetailsFail(-1, "billing service disconnected");
            }
        });
    }

    /**
     * Every id in the list is queried with the same product type, so a single batch cannot mix
     * subscriptions and one-time products.
     */
    private void querySkuDetail(final ArrayList<String> productIdList, final boolean isSubs) {

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIdList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(productList);
        billingClient.queryProductDetailsAsync(builder.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                LogUtils.d(TAG, "onSkuDetailsResponse,code=" + billingResult.getResponseCode());
                LogUtils.d(TAG, "skuDetailsList:" + (skuDetailsList != null ? skuDetailsList.size() : "skuDetailsList is null"));
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                    ArrayList<SkuDetailsEntity> skuDetailsEntityArrayList = new ArrayList<>();
                    // One entity is built per returned product, not per requested id, so ids the
                    // store did not return are left out of the result.
                    for (ProductDetails skuDetails : skuDetailsList) {
                        SkuDetailsEntity entity = new SkuDetailsEntity();
                        entity.setDescription(skuDetails.getDescription());
                        entity.setProductId(skuDetails.getProductId());
                        entity.setProductType(skuDetails.getProductType());
                        entity.setTitle(skuDetails.getTitle());
                        entity.setName(skuDetails.getName());
                        // When no usable offer or pricing phase exists, the entity is still added,
                        // but with its price fields unset.
                        if (isSubs) {
                            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails();
                            if (subscriptionOfferDetails != null && !subscriptionOfferDetails.isEmpty() && subscriptionOfferDetails.get(0) != null) {
                                ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.get(0).getPricingPhases();
                                if (!pricingPhases.getPricingPhaseList().isEmpty() && pricingPhases.getPricingPhaseList().get(0) != null) {
                                    entity.setFormattedPrice(pricingPhases.getPricingPhaseList().get(0).getFormattedPrice());
                                    entity.setPriceAmountMicros(pricingPhases.getPricingPhaseList().get(0).getPriceAmountMicros());
                                    entity.setPriceCurrencyCode(pricingPhases.getPricingPhaseList().get(0).getPriceCurrencyCode());
                                }
                            }

                        } else {
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                            if (oneTimePurchaseOfferDetails != null) {
                                entity.setFormattedPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
                                entity.setPriceAmountMicros(oneTimePurchaseOfferDetails.getPriceAmountMicros());
                                entity.setPriceCurrencyCode(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                            }
                        }
                        skuDetailsEntityArrayList.add(entity);
                    }
                    // The connection is closed before the result is reported and delivered, in
                    // both branches.
                    endConnection();
                    CollectionApi.gPay("", "",
                            "", "", 4014, "query_sku_detail_success,size is " + skuDetailsEntityArrayList.size(), billingResult.getResponseCode(), billingResult.getDebugMessage());

                    GSCallbackHelper.queryProductSkuDetailsSuccess(skuDetailsEntityArrayList);
                } else {
                    endConnection();
                    CollectionApi.gPay("", "",
                            "", "", 4013, "query_sku_detail_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    // Code 0 is OK, so reaching this branch with it means the list was null or
                    // empty, and that message is passed instead of the debug message.
                    if (billingResult.getResponseCode() == 0) {
                        GSCallbackHelper.queryProductSkuDetailsFail(0, skuDetailsList == null || skuDetailsList.size() <= 0 ? "sku details list is null or empty" : billingResult.getDebugMessage());
                    } else {
                        GSCallbackHelper.queryProductSkuDetailsFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            }
        });
    }

    /**
     * Left empty; this helper only queries details and never launches a purchase flow.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }
}
