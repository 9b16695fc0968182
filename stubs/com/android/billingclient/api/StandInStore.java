package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Play Store behind the billing stand-in: what products exist and what the user owns. It
 * starts empty and unpaid; only a test's own call adds a product, pays the next purchase flow or
 * gives the user a purchase made elsewhere. Not part of the billing library.
 */
public final class StandInStore {

    private static final Map<String, String> PRODUCTS = new LinkedHashMap<>();
    /** Unconsumed purchases by token: JSON, type, acknowledged. */
    private static final Map<String, Object[]> OWNED = new LinkedHashMap<>();
    private static boolean payNext;
    /** When set, the order id the next paid purchase names instead of the flow's. */
    private static String payNextProfileId;
    private static int orders;

    private StandInStore() {
    }

    /** Adds a product priced in micros; returns its JSON (the product details' zza). */
    public static synchronized String addProduct(String productId, String type, long priceMicros, String currency) {
        try {
            JSONObject price = new JSONObject()
                    .put("priceAmountMicros", priceMicros)
                    .put("priceCurrencyCode", currency)
                    .put("formattedPrice", String.format(java.util.Locale.US, "%s %.2f", currency, priceMicros / 1_000_000.0));
            JSONObject product = new JSONObject()
                    .put("productId", productId)
                    .put("type", type)
                    .put("title", productId + " (game)")
                    .put("name", productId)
                    .put("description", "A product of the game");
            if (BillingClient.ProductType.SUBS.equals(type)) {
                JSONObject offer = new JSONObject().put("offerToken", "offer-" + productId)
                        .put("pricingPhases", new JSONArray().put(price));
                product.put("subscriptionOfferDetails", new JSONArray().put(offer));
            } else {
                product.put("oneTimePurchaseOfferDetails", price);
            }
            PRODUCTS.put(productId, product.toString());
            return product.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next purchase flow ends paid instead of cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    /** The next purchase flow ends paid, its purchase naming the given order instead of the flow's. */
    public static synchronized void payNextFlow(String obfuscatedProfileId) {
        payNext = true;
        payNextProfileId = obfuscatedProfileId;
    }

    /**
     * Gives the user a purchase (as if bought before or outside the SDK; ids may be null) and
     * returns it.
     */
    public static synchronized Purchase addPurchase(String productId, String type, String obfuscatedAccountId, String obfuscatedProfileId) {
        try {
            orders++;
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-0000-" + orders)
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString());
            if (obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            if (obfuscatedProfileId != null) {
                json.put("obfuscatedProfileId", obfuscatedProfileId);
            }
            String text = json.toString();
            OWNED.put(json.getString("purchaseToken"), new Object[]{text, type, false});
            return new Purchase(text, sign(text), false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Purchases of a type the user owns and has not consumed. */
    public static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Object[] entry : OWNED.values()) {
            if (entry[1].equals(type)) {
                try {
                    list.add(new Purchase((String) entry[0], sign((String) entry[0]), (Boolean) entry[2]));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return list;
    }

    public static synchronized void reset() {
        PRODUCTS.clear();
        OWNED.clear();
        payNext = false;
        payNextProfileId = null;
    }

    static synchronized ProductDetails product(String productId) {
        String json = PRODUCTS.get(productId);
        try {
            return json == null ? null : new ProductDetails(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized Purchase buy(ProductDetails details, String obfuscatedAccountId, String obfuscatedProfileId) {
        if (!payNext) {
            return null;
        }
        payNext = false;
        String profileId = payNextProfileId != null ? payNextProfileId : obfuscatedProfileId;
        payNextProfileId = null;
        return addPurchase(details.getProductId(), details.getProductType(), obfuscatedAccountId, profileId);
    }

    static synchronized BillingResult consume(String token) {
        if (OWNED.remove(token) == null) {
            return new BillingResult(8, "Item not owned");
        }
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }

    static synchronized BillingResult acknowledge(String token) {
        Object[] entry = OWNED.get(token);
        if (entry == null) {
            return new BillingResult(8, "Item not owned");
        }
        entry[2] = true;
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }

    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
