/*
 * Retries server verification of purchases queued in GooglePendingPurchasePreference.
 * scheduleVerify starts a single-thread scheduler that runs 5 s after the call and then every 60
 * s; each run reads the queue and posts every entry to the pay host's verify endpoint. Entries
 * leave the queue on a check_result of 0, or on a failure code below 0 or above 600, and are
 * removed on a separate single-thread executor. Polling stops once a run finds the queue empty, or
 * after the run counter reaches 5. Each outcome is reported through CollectionApi.gPay with event
 * codes 5020 to 5022.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.net.Uri;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 验证辅助，轮询缓存中未验证的订单。
 */
public class GoogleVerifyHelper {

    private final String TAG = getClass().getSimpleName();
    private final Context mContext;//上下文
    /**
     * Runs queue removals one at a time, apart from the network callbacks that request them.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();//线程调度
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Counts scheduler runs; it is only changed inside the scheduled task, which runs on one
     * thread.
     */
    private int times;

    public GoogleVerifyHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 调度，每分钟检查一次
     */
    public void scheduleVerify() {
        // Each call creates a new scheduler and overwrites the field, while times keeps its count.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Run sequence: runs 1 to 5 see times 0 to 4 and continue. On run 6, times is 5,
                // so shutdown is called, but this run still increments times to 6 and calls start;
                // shutdown only cancels later runs, so there are at most six passes.
                if (times >= 5) {
                    scheduledExecutorService.shutdown();
                }
                times++;
                LogUtils.d(TAG, "launch GoogleVerifyHelper,times:" + times);
                // Catching here keeps one failing pass from ending the periodic schedule, since an
                // exception escaping a scheduleAtFixedRate task cancels later runs.
                try {
                    start();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        }, 5000, 60000, TimeUnit.MILLISECONDS);
    }

    private void start() {
        GooglePendingPurchasePreference preference = new GooglePendingPurchasePreference(mContext);
        List<PendingPurchase> pendingPurchaseList = preference.getPendingPurchaseList();
        LogUtils.d(TAG, "pendingPurchase size:" + (pendingPurchaseList == null ? "null" : pendingPurchaseList.size()));
        if (pendingPurchaseList != null && pendingPurchaseList.size() != 0) {//获取缓存数据列表
            for (PendingPurchase pendingPurchase : pendingPurchaseList) {//逐个发送服务器验证
                LogUtils.d(TAG, "pendingPurchase:" + pendingPurchase.getGoogleOrderId());
                // Requests go out for every entry without waiting for earlier ones; each result
                // arrives later through its callback.
                verifyPurchase(pendingPurchase);
            }
        } else {
            // An empty queue ends polling; the null check covers start being reached without a
            // scheduler.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
        }
    }

    /**
     * 订单验证
     */
    private void verifyPurchase(final PendingPurchase purchase) {
        LogUtils.d(TAG, "verifyPurchase google_order_id:" + purchase.getGoogleOrderId());
        User user = UserModel.getInstance().getUser();
        Map<String, String> map = new HashMap<>();
        // With no logged-in user, the request is sent without access_key.
        if (user != null) {
            map.put("access_key", user.getAccessKey());
        }
        // The stored purchase JSON is URI-decoded before it is sent, as ProductConsumer does with
        // the original JSON.
        map.put("google_data", Uri.decode(purchase.getGoogleData()));
        map.put("google_sign", purchase.getGoogleSign());
        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.verify", map, false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    try {
                        // The value must be a boxed Double. A missing value or another type
                        // throws, the catch below swallows it, and the entry stays queued for the
                        // next pass.
                        int checkResult = (int) ((double) data.get("check_result"));
                        if (checkResult == 0) {
                            LogUtils.d(TAG, "verifyPurchase succeed");
                            executorService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    removePreStorePurchase(purchase);
                                }
                            });
                            // The entry's stored profile id is reported as the business order
                            // number; removal is queued before this report.
                            CollectionApi.gPay(purchase.getProductId(), "", purchase.getBsOrderNo(), purchase.getGoogleOrderId(), 5020, "verify_retry_succeed", checkResult, "");
                        } else {
                            CollectionApi.gPay(purchase.getProductId(), "", purchase.getBsOrderNo(), purchase.getGoogleOrderId(), 5021, "verify_retry_failed", checkResult, "check_result:" + checkResult);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> extra) {
                LogUtils.d(TAG, "verifyPurchase,code=" + code + ",message:" + message);
                CollectionApi.gPay(purchase.getProductId(), "", purchase.getBsOrderNo(), purchase.getGoogleOrderId(), 5022, "verify_retry_failed", code, message);
                // Codes 0 to 600 keep the entry for another pass, for example 500. A code such as
                // -1 or 601 drops it.
                if (code < 0 || code > 600) {
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            removePreStorePurchase(purchase);//非HTTP状态码的错误，移除缓存
                        }
                    });
                }
            }
        });
    }

    /**
     * 移除缓存
     */
    private void removePreStorePurchase(PendingPurchase purchase) {
        // Removal compares Google order ids only.
        GooglePendingPurchasePreference preference = new GooglePendingPurchasePreference(mContext);
        preference.removePendingPurchase(purchase);
    }


}
