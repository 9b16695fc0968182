/*
 * Stores the application context in a static field at app start, then starts each store's pay
 * service and loads user compatibility data. It forwards exchange-product queries and deliveries
 * to the Google pay service only, and keeps two static revenue listener slots. Code such as
 * TelCountryListTask dereferences applicationContext directly, so init must run before it.
 */
package com.gs.android.base.config;

import android.content.Context;

import com.gs.android.base.interfaces.RevenueListener;
import com.gs.android.base.model.UserCompatibleHelper;
import com.gs.android.base.service.GooglePayService;
import com.gs.android.base.service.HuaWeiPayService;
import com.gs.android.base.service.MyCardPayService;
import com.gs.android.base.service.OneStorePayService;
import com.gs.android.base.service.QooAppService;

public class SDKLoader {

    /**
     * Assigned only by init; it remains null until init runs.
     */
    public static Context applicationContext;
    /**
     * application 初始化
     */
    public static void init(Context context) {
        // Set before the pay services start, so anything they reach that reads
        // SDKLoader.applicationContext finds it populated.
        applicationContext = context;
        loadPay(context);
        new UserCompatibleHelper().load(context);
    }

    private static void loadPay(Context context) {
        GooglePayService.INSTANCE.start(context);
        OneStorePayService.INSTANCE.start(context);
        HuaWeiPayService.INSTANCE.start(context);
        MyCardPayService.INSTANCE.start(context);
        QooAppService.INSTANCE.start(context);
    }

    public static void queryExchangeProducts(Context context) {
        GooglePayService.INSTANCE.queryExchangeProducts(context);
    }

    // 发货
    public static void receiveExchangeProduct(Context context, String cp_server_id, String cp_server_name, String out_trade_no, String product_id, String notify_url, String extension_info) {
        // Passes every argument through unchanged; this class adds no checks or defaults.
        GooglePayService.INSTANCE.receiveExchangeProduct(context, cp_server_id, cp_server_name, out_trade_no, product_id, notify_url, extension_info);
    }


    /**
     * Static, so any class can reach the listeners without an SDKLoader instance.
     */
    public static RevenueListener revenueListener;
    public static RevenueListener firebaseRevenueListener;
}
