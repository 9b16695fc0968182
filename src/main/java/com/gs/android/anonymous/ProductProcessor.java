/*
 * Handles Google Play purchases. start schedules purchase verification and then consumption, each
 * through its own helper built on the given context. The two exchange methods wrap Google helpers
 * in listeners that pass each success or failure to the matching static GSCallbackHelper callback,
 * so results reach the game through that helper rather than through a return value.
 */
package com.gs.android.anonymous;

import android.content.Context;

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.interfaces.IProductProcessor;
import com.gs.android.googlepaylib.model.GoogleVerifyHelper;
import com.gs.android.googlepaylib.model.ProductConsumer;
import com.gs.android.googlepaylib.model.QueryExchangeProductHelper;
import com.gs.android.googlepaylib.model.ReceiveGoogleProductHelper;

import java.util.List;

public class ProductProcessor implements IProductProcessor {
    @Override
    public void start(Context context) {

        //开始进行校验
        GoogleVerifyHelper googleVerifyHelper = new GoogleVerifyHelper(context);
        googleVerifyHelper.scheduleVerify();

        //开始进行消费
        ProductConsumer productConsumer = new ProductConsumer(context);
        productConsumer.scheduleConsume();
    }

    @Override
    public void queryExchangeProducts(Context context) {
        // The listener is fixed at construction, and the query runs only when
        // queryExchangePurchase is called below.
        QueryExchangeProductHelper queryExchangeProductHelper = new QueryExchangeProductHelper(context,
                new QueryExchangeProductHelper.QueryExchangeProductsListener() {
                    @Override
                    public void onQueryExchangeProductsSuccess(List<String> products) {
                        GSCallbackHelper.onQueryExchangeProductsSuccess(products);
                    }

                    @Override
                    public void onQueryExchangeProductsFail(int errorCode, String errorMsg) {
                        GSCallbackHelper.onQueryExchangeProductsFailure(errorCode, errorMsg);
                    }
                });
        queryExchangeProductHelper.queryExchangePurchase();
    }

    /**
     * The game's order id, server fields, callback URL and extension are passed unchanged to the
     * receive helper.
     */
    @Override
    public void receiveExchangeProduct(Context context, String serverId, String serverName, String gsCpOrderId, String productId, String callbackUrl, String extension) {
        ReceiveGoogleProductHelper receiveGoogleProductHelper = new ReceiveGoogleProductHelper(context, new
                ReceiveGoogleProductHelper.ReceiveExchangeProductListener() {
                    @Override
                    public void onReceiveExchangeProductSuccess(String productId, String outTradeNo, String
                            tradeNo) {
                        // The product id and both order numbers are relayed in the order the
                        // helper supplies them.
                        GSCallbackHelper.onReceiveExchangeProductSuccess(productId, outTradeNo, tradeNo);
                    }

                    @Override
                    public void onReceiveExchangeProductFail(int errorCode, String errorMsg) {
                        // Error code and message are forwarded unchanged.
                        GSCallbackHelper.onReceiveExchangeProductFail(errorCode, errorMsg);
                    }
                });
        receiveGoogleProductHelper.receiveExchangeProduct(serverId, serverName, gsCpOrderId, productId, callbackUrl,
                extension);
    }
}
