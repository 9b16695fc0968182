/*
 * Finds in-app purchases that Google Play reports as owned but not yet consumed, and works out
 * which product ids the user may still redeem. queryExchangePurchase connects the billing client
 * and then queries INAPP purchases. Purchases lacking account or profile identifiers are sent to
 * the pay host's check endpoint, keyed by the MD5 of their purchase token. The server sorts those
 * hashes into used, unused and invalid: unused and invalid become product ids for the listener,
 * and used ones are consumed. Every outcome is also logged through CollectionApi under the
 * "query_exchange" action.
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
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.MD5;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryExchangeProductHelper implements PurchasesUpdatedListener {

    /**
     * Keys of the check response map; each value is expected to be a list of MD5-hashed purchase
     * tokens, not product ids.
     */
    public static final String UNUSED = "unused";
    public static final String INVALID = "invalid";
    public static final String USED = "used";

    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    /**
     * Built lazily on the first queryExchangePurchase call and kept afterwards, so later calls
     * reconnect the same client instead of building a new one.
     */
    private BillingClient billingClient;
    private final QueryExchangeProductsListener mQueryExchangeProductsListener;

    /**
     * The callback may be null; every notification below checks for it, so the query, check and
     * consume steps still run and log without a listener.
     */
    public QueryExchangeProductHelper(Context mContext, QueryExchangeProductsListener callback) {
        this.mContext = mContext;
        this.mQueryExchangeProductsListener = callback;
    }

    /**
     * 先查询已支付但未消耗的IAP订单，获取所有商品id
     * 再走check接口二次校验，校验为已使用的，走consume接口消耗订单
     */
    public void queryExchangePurchase() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        }
        // Connection is asynchronous; the purchase query runs only once onBillingSetupFinished
        // reports OK, because the client cannot serve queries before setup completes.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchasesForExchange();
                } else {
                    //记录失败到web
                    CollectionApi.simpleLogWithAction("query_exchange", false, 1001, "google_service_error,google_response_code=" + billingResult.getResponseCode());
                    // Code 2 marks a billing-service problem, as opposed to code 1, which marks
                    // the absence of redeemable orders.
                    if (mQueryExchangeProductsListener != null) {
                        mQueryExchangeProductsListener.onQueryExchangeProductsFail(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error")));
                    }
                }
            }

            // Reports the same failure as a setup error; no reconnect is attempted here.
            @Override
            public void onBillingServiceDisconnected() {
                //记录失败到web
                CollectionApi.simpleLogWithAction("query_exchange", false, 1002, "onBillingServiceDisconnected");
                if (mQueryExchangeProductsListener != null) {
                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error")));
                }
            }
        });
    }

    /**
     * 先获取用户购买过但未消耗的订单
     */
    private void queryPurchasesForExchange() {
        // Only INAPP products are queried, so subscriptions never reach the server check.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtils.d(TAG,"getPurchases size:" +  (list == null ? "null" : list.size()));
                            // Null and empty lists are handled differently: null counts as a
                            // service error (code 2, log 1003), while an empty list means no
                            // orders (code 1, log 1004).
                            if (list == null) {
                                // 记录失败到web
                                CollectionApi.simpleLogWithAction("query_exchange", false, 1003, "google_service_error");
                                if (mQueryExchangeProductsListener != null) {
                                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error")));
                                }
                                // Each terminal branch ends the connection; a later
                                // queryExchangePurchase call reconnects the kept client.
                                endConnection();
                            } else if (list.size() == 0) {
                                //记录失败到web
                                CollectionApi.simpleLogWithAction("query_exchange", false, 1004, "no_orders");
                                if (mQueryExchangeProductsListener != null) {
                                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(1, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders")));
                                }
                                endConnection();
                            } else {
                                // Example: of three purchases, one carrying both account and
                                // profile ids is dropped and two go to the server check; if all
                                // three carry both ids, the 1005 branch reports no orders.
                                List<Purchase> purchaseList = getCheckPurchaseList(list);
                                if (purchaseList.isEmpty()) {
                                    //记录失败到web
                                    CollectionApi.simpleLogWithAction("query_exchange", false, 1005, "no_exchange_orders");
                                    if (mQueryExchangeProductsListener != null) {
                                        mQueryExchangeProductsListener.onQueryExchangeProductsFail(1, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders")));
                                    }
                                    endConnection();
                                } else {
                                    checkQueryExchangeProduct(purchaseList);
                                }
                            }
                        } else {//记录失败到web
                            CollectionApi.simpleLogWithAction("query_exchange", false, billingResult.getResponseCode(), "google_service_error");
                            if (mQueryExchangeProductsListener != null) {
                                mQueryExchangeProductsListener.onQueryExchangeProductsFail(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error")));
                            }
                            endConnection();
                        }
                    }
                });


    }

    /**
     * Keeps purchases whose account identifiers are null or whose account id or profile id is
     * empty; a purchase with both ids set is left out. Builds a new list and leaves the input
     * unchanged, logging each purchase along the way.
     */
    private List<Purchase> getCheckPurchaseList(final List<Purchase> purchaseList) {
        List<Purchase> checkPurchaseList = new ArrayList<>();
        for (Purchase purchase : purchaseList) {
            LogUtils.d(TAG,"getPurchases item:" + purchase.getOriginalJson());
            LogUtils.d(TAG,"google_order_id:" + purchase.getOrderId());
            LogUtils.d(TAG,"developer_payload:" + purchase.getDeveloperPayload());
            LogUtils.d(TAG,"origin_json:" + purchase.getOriginalJson());
            if (purchase.getAccountIdentifiers() == null || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                    || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                checkPurchaseList.add(purchase);
            }
        }
        return checkPurchaseList;
    }

    /**
     * 把订单交给服务端校验，返回可兑换的商品id，已使用的订单走消耗
     */
    private void checkQueryExchangeProduct(final List<Purchase> purchases) {
        // Holds the first product id of every filtered purchase; it is used only as the fallback
        // result when the server check fails.
        final List<String> unCheckedProducts = new ArrayList<>();
        JSONArray googleJsonArray = new JSONArray();
        // The server refers to purchases by the MD5 of their token, so this map resolves its
        // answers back to Purchase objects; two purchases with the same token collapse into one
        // entry.
        final Map<String, Purchase> purchaseTokenMap = new HashMap<>();
        for (Purchase purchase : purchases) {
            String purchaseTokenMD5 = MD5.hash(purchase.getPurchaseToken());
            purchaseTokenMap.put(purchaseTokenMD5, purchase);

            if (!purchase.getProducts().isEmpty()) {
                // Only the first product of a multi-product purchase is considered, both here and
                // when mapping server results back.
                unCheckedProducts.add(purchase.getProducts().get(0));
            }

            JSONObject googleObj = new JSONObject();
            try {
                googleObj.put("googleData", purchase.getOriginalJson());
                // The signature is URI-encoded, while the original JSON is sent as it is.
                googleObj.put("googleSign", Uri.encode(purchase.getSignature()));
                googleJsonArray.put(googleObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("google_data", googleJsonArray.toString());
        NetworkUtil.execute(Host.payHost,
                "/gapi/client/google.pay.check", params, true, new BasicHttpCallback() {
                    @Override
                    public void onRequestSuccess(Map<String, Object> map) {
                        // Missing or non-list values become empty lists through object2List, so
                        // the size logging and loops below never see null.
                        List<String> usedList = object2List(map.get(USED));
                        List<String> unUsedList = object2List(map.get(UNUSED));
                        List<String> invalidList = object2List(map.get(INVALID));
                        //记录校验成功到web
                        CollectionApi.simpleLogWithAction("query_exchange", true, 1007, "check_exchange_orders_success, usedList size is " + usedList.size() + "unUsedList size is " + unUsedList.size() + "invalidList size is " + invalidList.size());

                        // Both unused and invalid hashes count as redeemable. Example: a response
                        // with used=[a], unused=[b], invalid=[c] reports the products for b and c
                        // to the listener and consumes the purchase behind a.
                        List<String> checkedProducts = new ArrayList<>();
                        checkedProducts.addAll(unUsedList);
                        checkedProducts.addAll(invalidList);
                        if (!checkedProducts.isEmpty()) {
                            if (mQueryExchangeProductsListener != null) {
                                //记录校验成功到web
                                CollectionApi.simpleLogWithAction("query_exchange", true, 1008, "query_exchange_orders_success,size is " + checkedProducts.size());
                                List<String> returnCheckedProducts = new ArrayList<>();
                                for (String purchaseTokenMD5 : checkedProducts) {
                                    Purchase purchaseItem = purchaseTokenMap.get(purchaseTokenMD5);
                                    // Hashes the server returns that were never sent are skipped,
                                    // so the reported list can be shorter than checkedProducts and
                                    // may even be empty while still reported as success.
                                    if (purchaseItem != null && !purchaseItem.getProducts().isEmpty()) {
                                        returnCheckedProducts.add(purchaseItem.getProducts().get(0));
                                    }
                                }
                                mQueryExchangeProductsListener.onQueryExchangeProductsSuccess(returnCheckedProducts);
                            }
                        } else {
                            //记录失败到web
                            CollectionApi.simpleLogWithAction("query_exchange", false, 1009, "no_exchange_orders");
                            if (mQueryExchangeProductsListener != null) {
                                mQueryExchangeProductsListener.onQueryExchangeProductsFail(1, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders")));
                            }
                        }

                        // 走消耗逻辑
                        if (!usedList.isEmpty()) {
                            for (String purchaseTokenMD5 : usedList) {
                                Purchase purchase = purchaseTokenMap.get(purchaseTokenMD5);
                                if (purchase != null) {
                                    consumePurchase(purchase);
                                }
                            }
                        } else {
                            endConnection();
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> map) {
                        if (mQueryExchangeProductsListener != null) {
                            //记录校验失败到web
                            CollectionApi.simpleLogWithAction("query_exchange", true, 1010, "check_exchange_orders_failed, code = " + code + ",message = " + message + ".query_exchange_orders_success,size is " + unCheckedProducts.size());
                            mQueryExchangeProductsListener.onQueryExchangeProductsSuccess(unCheckedProducts);
                        }
                        endConnection();
                    }
                });

    }

    /**
     * Converts a response value into a list of strings, and anything that is not a List yields an
     * empty list. Each element is cast to String, so a non-string element throws
     * ClassCastException.
     */
    private List<String> object2List(Object object) {
        List<String> stringList = new ArrayList<>();
        if (object instanceof List) {
            List<String> list = (List<String>) object;
            for (Object o : list) {
                String string = (String) o;
                stringList.add(string);
            }
        }
        return stringList;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    private void consumePurchase(final Purchase purchase) {
        // Consumes by the purchase's token, asynchronously. The result is only logged (1011 on OK,
        // 1012 otherwise) and is never passed to the listener.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                LogUtils.d(TAG, "onConsumeResponse,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //记录消耗成功到web
                    CollectionApi.simpleLogWithAction("query_exchange", true, 1011, "consume_exchange_orders_success");
                } else {
                    //记录消耗失败到web
                    CollectionApi.simpleLogWithAction("query_exchange", true, 1012, "consume_exchange_orders_fail" + ", code = " + billingResult.getResponseCode() + " message = " + billingResult.getDebugMessage());
                }
            }
        };
        LogUtils.d(TAG, "consumePurchase,start consume");
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    private void endConnection() {
        // The null check covers calls made before the client was built.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Success delivers product ids. Failure delivers code 1 (no redeemable orders) or code 2
     * (billing-service error), together with a localized message looked up from string resources.
     */
    public interface QueryExchangeProductsListener {
        void onQueryExchangeProductsSuccess(List<String> productsList);

        void onQueryExchangeProductsFail(int code, String errorMsg);
    }
}
