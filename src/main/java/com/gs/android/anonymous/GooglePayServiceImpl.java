/*
 * Implements the pay service on Google Play. start, the exchange-product query and the
 * exchange-product receipt each build a fresh ProductProcessor. Sku detail queries go through
 * GoogleSkuHelper, and managerSub opens the Play Store subscriptions page with a view intent. init
 * is a no-op, and no state is kept between calls.
 */
package com.gs.android.anonymous;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gs.android.base.service.IPayService;
import com.gs.android.base.utils.ContextUtils;
import com.gs.android.googlepaylib.GoogleSkuHelper;

import java.util.ArrayList;

public class GooglePayServiceImpl implements IPayService {

    private static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    /**
     * Format string with two %s slots, filled in order with the sku id and then the package name.
     */
    private static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = PLAY_STORE_SUBSCRIPTION_URL + "?sku=%s&package=%s";

    @Override
    public void start(Context context) {
        ProductProcessor productProcessor = new ProductProcessor();
        productProcessor.start(context);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void queryExchangeProducts(Context context) {
        ProductProcessor productProcessor = new ProductProcessor();
        productProcessor.queryExchangeProducts(context);
    }

    @Override
    public void receiveExchangeProduct(Context context, String serverId, String serverName, String orderId, String
            productId, String notifyUrl, String extension) {
        ProductProcessor productProcessor = new ProductProcessor();
        productProcessor.receiveExchangeProduct(context, serverId, serverName, orderId, productId, notifyUrl,
                extension);
    }

    @Override
    public void managerSub(Activity mActivity, String skuId) {
        // Returns without opening anything when the activity fails the ContextUtils check.
        if (!ContextUtils.INSTANCE.checkActivity(mActivity))
            return;
        String subscriptionUrl = PLAY_STORE_SUBSCRIPTION_URL;
        // A null or empty sku opens the general subscriptions page; otherwise, for example, sku
        // "vip" in package "a.b" gives the base URL plus "?sku=vip&package=a.b".
        if (!TextUtils.isEmpty(skuId))
            subscriptionUrl = String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, skuId, mActivity.getPackageName());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(subscriptionUrl));
        mActivity.startActivity(intent);
    }

    @Override
    public void queryProductSkuDetails(Context context, ArrayList<String> skuList, boolean isSub) {
        GoogleSkuHelper googleSkuHelper = new GoogleSkuHelper(context);
        googleSkuHelper.queryProductSkuDetails(skuList, isSub);
    }
}
