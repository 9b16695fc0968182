package com.gs.android.base.service;

import android.app.Activity;
import android.content.Context;

import com.base.router.facade.template.IProvider;

import java.util.ArrayList;

/** A store's payment service (Google, Huawei, MyCard, ONE store), found through the router. */
public interface IPayService extends IProvider {
    void start(Context context);

    void queryExchangeProducts(Context context);

    void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl, String extensionInfo);

    void managerSub(Activity activity, String skuId);

    void queryProductSkuDetails(Context context, ArrayList<String> skuList, boolean isSubs);
}
