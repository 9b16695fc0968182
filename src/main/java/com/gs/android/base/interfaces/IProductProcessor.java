package com.gs.android.base.interfaces;

import android.content.Context;

/** Exchange products: items granted outside a purchase, delivered to the game's server. */
public interface IProductProcessor {
    void start(Context context);

    void queryExchangeProducts(Context context);

    void receiveExchangeProduct(Context context, String serverId, String serverName, String cpOrderId, String productId, String callbackUrl, String extension);
}
