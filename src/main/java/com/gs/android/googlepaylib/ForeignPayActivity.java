/*
 * Runs an in-app purchase through Google Play billing as a short-lived activity. onCreate checks
 * the logged-in user against the payInfo bundle from the launching intent. startPay checks Play
 * services and looks up the product price, addPayOrder registers an order with the pay server, and
 * doGooglePay hands the returned order data to GooglePay. The purchase ends through onSuccess or
 * onFailure, which report the result to TrackDataApi and GSCallbackHelper and then finish the
 * activity. The mOutTradNo and mBSOrderNo fields are filled along the way so the success callback
 * can return both order numbers.
 */
package com.gs.android.googlepaylib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.DialogUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.interfaces.IOrderPayCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ForeignPayActivity extends BaseActivity {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Caller's trade number, copied from the bundle in addPayOrder; it is null until then.
     */
    private String mOutTradNo;
    /**
     * Order number returned by the pay server on a successful add.order request; it stays null
     * before that, so earlier CollectionApi calls pass null.
     */
    private String mBSOrderNo;
    /**
     * Created only once an order exists; onDestroy ends its connection when it is set.
     */
    private GooglePay googlePay;
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle payInfo = intent.getBundleExtra("payInfo");
        user = UserModel.getInstance().getUser();
        // Both the user and the payInfo bundle are needed later, so missing either fails with code
        // 2 before any billing work, and startPay receives a non-null bundle.
        if (null == user || null == payInfo) {
            onFailure(2, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_pay_failed")));
            return;
        }
        String payUid = payInfo.getString("uid");
        String uid = user.getUid();
        // A mismatch counts only when the logged-in uid is non-empty. An empty uid skips the
        // check, while uid "a" against payUid "b" shows a toast and fails.
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, payUid)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_sdk_uid_different_error")));
            onFailure(2, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_pay_failed")));
            return;
        }
        startPay(payInfo);
    }

    private void startPay(Bundle bundle) {
        //google pay环境不可用
        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS is passed on as the failure code itself, so the caller
        // gets the Play services status value here instead of 2.
        if (isAvailable != ConnectionResult.SUCCESS) {
            if (null != bundle) {
                CollectionApi.gPay(bundle.getString("product_id"), bundle.getString("out_trade_no"), "",
                        "", 1001, "google_api_not_availability", isAvailable, "google_api_not_availability");
            }
            LogUtils.d(TAG,"google_api_not_availability , error code is "+isAvailable);
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_google_service_not_available")));
            onFailure(isAvailable, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_pay_failed")));
            return;
        }
        // The progress dialog opened here is closed in the add.order request's onFinish.
        DialogUtils.getInstance().createProgress(this);
        String product_id = bundle.getString("product_id");
        boolean isSubs = bundle.getBoolean("isSubs");
        GoogleSkuHelper googleSkuHelper = new GoogleSkuHelper(this);
        googleSkuHelper.querySkuDetail(product_id,isSubs, new QuerySkuDetailListener() {
            @Override
            public void onQuerySkuSuccess(String skuDetail, long priceAmountMicros, String priceCurrencyCode) {
                // Converts micro-units to hundredths of the currency unit: 4,990,000 micros /
                // 10000.0 = 499.0, which rounds to "499".
                String price_str = String.valueOf(Math.round(priceAmountMicros/10000.0));
                addPayOrder(bundle,skuDetail,price_str,priceCurrencyCode,isSubs);
                googleSkuHelper.endConnection();
            }

            @Override
            public void onQuerySkuFailed() {
                googleSkuHelper.endConnection();
                //未获取到product id商品信息
                if (!isFinishing()) {
                    runOnUiThread(()-> {
                        ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_not_available")));
                        // A failed price lookup is a pay failure (2), not the success code.
                        onFailure(2, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_pay_failed")));
                    });
                }
            }
        });
    }

    /**
     * 添加订单
     * **/
    private void addPayOrder(Bundle bundle,String skuDetail,String price,String currency,boolean isSubs){
        if (null == user){
            CollectionApi.mPay("", mOutTradNo, mBSOrderNo, "", 1001, "add_order_fail", 0, "user_is_null");
            onFailure(2, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_order_failed")));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_key", user.getAccessKey());
        map.put("username", user.getuName());
        map.put("role_id", bundle.getString("role_id"));
        map.put("rolename", bundle.getString("role_name"));
        map.put("cp_server_id", bundle.getString("cp_server_id"));
        map.put("cp_server_name", bundle.getString("cp_server_name"));
        map.put("product_id", bundle.getString("product_id"));
        map.put("sku_detail", skuDetail);
        map.put("pay_money", price);
        map.put("pay_currency", currency);
        // Stored in the field so onSuccess can pass it to GSCallbackHelper.
        mOutTradNo = bundle.getString("out_trade_no");
        map.put("out_trade_no", mOutTradNo);
        map.put("notify_url", bundle.getString("notify_url"));
        map.put("extension_info",bundle.getString("extension_info"));
        // A fresh trace id for each order attempt is sent to the server and also passed to
        // GooglePay, which ties both steps together.
        String traceId = UUID.randomUUID().toString();
        map.put("trace_id",traceId);
        // Subscriptions are sent as 1 and one-time products as 0.
        map.put("product_type",String.valueOf(isSubs?1:0));
        // mBSOrderNo is normally still null at this point, because the server has not yet returned
        // an order number.
        CollectionApi.gPay(bundle.getString("product_id"), mOutTradNo, mBSOrderNo, "", 1014, "add_order_start", 0, "");
        NetworkUtil.execute(Host.payHost, "/gapi/client/add.order", map, false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (null != data) {
                    String order_no  = (String)data.get("order_no");
                    // Saved before doGooglePay so that onSuccess reports the server's order
                    // number.
                    mBSOrderNo = order_no;
                    String product_id = (String)data.get("product_id");
                    String currency = (String)data.get("currency");
                    String priceAmountMicros = (String)data.get("price");
                    String obfuscatedAccountId = (String)data.get("obfuscated_account_id");
                    String obfuscatedProfileId = (String)data.get("obfuscated_profile_id");
                    LogUtils.d(TAG,"addOrder succeed,order_no:"+order_no+",product_id:"+product_id);
                    CollectionApi.gPay(product_id, mOutTradNo, mBSOrderNo, "", 1000, "add_order_succeed", 0, "");
                    // The purchase uses the product_id, price and currency returned by the server,
                    // not the values from the SKU lookup.
                    doGooglePay(product_id,isSubs,mOutTradNo,mBSOrderNo,obfuscatedAccountId,obfuscatedProfileId,priceAmountMicros,currency,traceId);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorDescription, Map<String, Object> data) {
                CollectionApi.gPay(bundle.getString("product_id"), bundle.getString("out_trade_no"), "",
                        "", 1001, "add_order_failed", errorCode, errorDescription);
                // Error -15 does not fail the payment. It opens the tourist second-login screen
                // with from_pay set and the original payInfo, and this activity finishes without
                // calling onFailure.
                if (errorCode == -15) {
                    Router.getInstance().build("/touristLogin/TouristSecondLoginActivity")
                            .withBoolean("from_pay", true).withBundle("payInfo",getIntent().getBundleExtra("payInfo")).navigation();
                    finish();
                } else {
                    onFailure(2, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_order_failed")));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either request outcome, so the dialog opened in startPay is
                // closed on both paths.
                DialogUtils.getInstance().closeProgressDialog();
            }
        });
    }
    /**
     * 发起google内购
     * **/
    private void doGooglePay(String product_id,boolean isSubs,String outTradNo,String orderNo,
                             String obfuscatedAccountId,String obfuscatedProfileId,String price,String currency,String traceId){
        googlePay = new GooglePay(this);
        googlePay.startPay(product_id,isSubs,outTradNo,orderNo,obfuscatedAccountId,obfuscatedProfileId,price,currency, traceId,new IOrderPayCallback() {
                @Override
                public void onOrderPayCallBack(int statusCode, String msg) {
                    // Status 0 succeeds, and 1 and 3 keep their codes with their own messages. Any
                    // other code is reported as 2, using msg when it is non-empty and the generic
                    // pay-failed text otherwise.
                    switch (statusCode) {
                        case 0://pay success
                            onSuccess();
                            break;
                        case 1:
                            // 用户放弃支付error code: 1
                            onFailure(statusCode, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_user_pay_cancel")));
                            break;
                        case 3://error code: 3
                            onFailure(statusCode, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_google_pay_please_try_again")));
                            break;
                        default:
                            String out_str = TextUtils.isEmpty(msg) ?
                                    mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_pay_failed")) : msg;
                            onFailure(2, out_str);
                            break;
                    }
                }
        });
    }

    /**
     * Records a successful result and returns both order numbers; finishing leads to onDestroy,
     * which ends the billing connection.
     */
    public void onSuccess(){
        TrackDataApi.payResult("101",true,0,"");
        GSCallbackHelper.onPaySuccess(mOutTradNo,mBSOrderNo);
        finish();
    }

    /**
     * Shared exit for failures: it records the code and message, forwards them to GSCallbackHelper
     * and finishes the activity.
     */
    public void onFailure(int code, String message) {
        TrackDataApi.payResult("101",false,code,message);
        GSCallbackHelper.onPayFailed(code,message);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isPassiveKill comes from BaseActivity; when it is set, the caller receives a cancel with
        // code 1 at destroy time.
        if (isPassiveKill) {
            GSCallbackHelper.onPayFailed(1, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_user_pay_cancel")));
        }
        // googlePay is null when the flow ended before an order was added.
        if (null != googlePay) {
            googlePay.endConnection();
        }
    }
}
