/*
 * Declares the listener through which SDK results reach the host game, grouped by feature: login
 * and logout, order history, payment, sharing, user center and account info, exchange products,
 * terms agreement and SKU queries. Most operations report through a success method that carries
 * the result and a failure method that carries an int code and a message. The terms group instead
 * has success, refuse and ignore outcomes.
 */
package com.gs.android.base.interfaces;

import android.os.Bundle;

import com.gs.android.base.model.SkuDetailsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface GSCallback {
    //login
    void onSwitchAccount();

    void onLoginSuccess(Bundle bundle);

    void onLoginFailure(int code, String message);

    void onLogout();

    //history
    void onQueryHistoryOrdersSuccess(String ordersStr, String messageStr);

    void onQueryHistoryOrdersFailure(int code, String message);

    //pay
    void onPaySuccess(String orderID, String data);

    void onPayFailure(int code, String message);

    //share
    void onShareSuccess(int shareType, String message);

    void onShareFailure(int shareType, int code, String message);

    //gamecenter
    void onUserCenterClosed(Map<String, String> data);

    void onUserUpgrade(Bundle bundle);

    void onGetUserInfoSuccess(Bundle bundle);

    void onGetUserInfoFailure(int code, String message);

    void onAccountInvalid();

    void onBindInfoViewClosed();

    //exchange
    void onReceiveExchangeProductSuccess(String session, String cardNO, String cardPsw);

    void onReceiveExchangeProductFailure(int code, String message);

    void onQueryExchangeProductsSuccess(List<String> products);

    void onQueryExchangeProductsFailure(int code, String message);

    //agreement
    void onGameTermsSuccess(boolean isEnd);

    /**
     * A refusal passes a notice state and the terms URL instead of an error code.
     */
    void onGameTermsRefuse(int noticeState, String termsUrl);

    void onGameTermsIgnore();

    void queryProductSkuDetailsSuccess(ArrayList<SkuDetailsEntity> skuDetailsEntities);

    void queryProductSkuDetailsFail(int code, String message);
}
