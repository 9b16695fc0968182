package com.gs.android.pay;

import android.app.Activity;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.base.service.GooglePayService;

/**
 * Opens the pay screen of the current platform's channel with the order in a "payInfo" bundle,
 * and opens the store's subscription page.
 */
public class PayHelper {

    public void pay(String uid, String uName, String cpServerId, String cpServerName, String outOrderNo,
                    CommonPayData payData, String notifyUrl, String extensionInfo, GpPayType gpPayType) {
        Bundle payInfo = new Bundle();
        payInfo.putString("uid", uid);
        payInfo.putString("product_id", payData.getProductId());
        payInfo.putBoolean("isSubs", gpPayType == GpPayType.SUBS);
        payInfo.putString("role_id", GameModel.getRoleId());
        payInfo.putString("role_name", GameModel.getRoleName());
        payInfo.putString("cp_server_id", cpServerId);
        payInfo.putString("cp_server_name", cpServerName);
        payInfo.putString("out_trade_no", outOrderNo);
        payInfo.putString("notify_url", notifyUrl);
        payInfo.putString("extension_info", extensionInfo);
        // The same screens, in the same order, as UserCenterBindSuccessActivity resumes a pay on.
        String path;
        if (GameModel.getCurrentPlatform().isOfficialPay()) {
            path = "/webPay/webPayActivity";
        } else if (GameModel.getCurrentPlatform().isGooglePay()) {
            path = "/pay/GPayActivity";
        } else if (GameModel.getCurrentPlatform().isMycardPay()) {
            path = "/pay/MPayActivity";
        } else if (GameModel.getCurrentPlatform().isHuaweiPay()) {
            path = "/pay/HPayActivity";
        } else if (GameModel.getCurrentPlatform().isQooApp()) {
            path = "/qooApp/QooAppPayActivity";
        } else {
            path = "/pay/OPayActivity";
        }
        Router.getInstance().build(path).withBundle("payInfo", payInfo).navigation();
    }

    public void manageSub(Activity activity, String productId) {
        GooglePayService.INSTANCE.managerSub(activity, productId);
    }
}
