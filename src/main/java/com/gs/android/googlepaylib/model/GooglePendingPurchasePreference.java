/*
 * Stores a queue of PendingPurchase records as JSON under the "google_pending_purchase" key in the
 * Model store opened with the "google_pay" action, with each record identified by its Google order
 * id. ProductConsumer adds to the queue and removes from it, and GoogleVerifyHelper reads it and
 * removes entries. Each method parses the whole list, edits it and writes it back while holding a
 * lock on the class object, so separate instances in one process do not lose each other's writes.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;

import com.gs.android.base.model.Model;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GooglePendingPurchasePreference extends Model {

    private static final String TAG = "GooglePurchasePreference";

    public static final String ACTION = "google_pay";
    public static final String GOOGLE_PURCHASE = "google_pending_purchase";

    public GooglePendingPurchasePreference(Context ctx) {
        super(ctx, ACTION, false);
    }

    /**
     * Never returns null; when the stored value is absent or parses to null, an empty list is
     * returned.
     */
    public List<PendingPurchase> getPendingPurchaseList(){
        synchronized (GooglePendingPurchasePreference.class) {
            List<PendingPurchase> pendingPurchaseList = JsonUtils.jsonToList(get(GOOGLE_PURCHASE), PendingPurchase.class);
            if (pendingPurchaseList != null) {
                LogUtils.d(TAG, "getPendingPurchaseList-size:" + pendingPurchaseList.size());
            } else {
                pendingPurchaseList = new ArrayList<>();
            }
            return pendingPurchaseList;
        }
    }

    /**
     * A null argument is ignored. An entry whose Google order id is already stored is not added
     * again, and nothing is written in that case. For example, saving order A, then A again,
     * leaves one A.
     */
    public void savePendingPurchase(PendingPurchase pendingPurchase) {
        synchronized (GooglePendingPurchasePreference.class) {
            if (pendingPurchase != null) {
                LogUtils.d(TAG, "savePendingPurchase-google_order_id:" + pendingPurchase.getGoogleOrderId());
                List<PendingPurchase> pendingPurchaseList = JsonUtils.jsonToList(get(GOOGLE_PURCHASE), PendingPurchase.class);
                if (pendingPurchaseList == null) {
                    pendingPurchaseList = new ArrayList<>();
                } else {
                    for (PendingPurchase item : pendingPurchaseList) {
                        // The stored item's id is dereferenced, so entries must carry a non-null
                        // Google order id; records added through ProductConsumer take it from the
                        // purchase's order id.
                        if (item.getGoogleOrderId().equals(pendingPurchase.getGoogleOrderId()))
                            return;
                    }
                }
                pendingPurchaseList.add(pendingPurchase);
                put(GOOGLE_PURCHASE, JsonUtils.toJson(pendingPurchaseList));
            }
        }
    }

    /**
     * Matches on Google order id only, so a caller can pass a record that has just that field set.
     * The argument must not be null. The first match is removed, and the list is rewritten even
     * when nothing matched.
     */
    public void removePendingPurchase(PendingPurchase pendingPurchase) {
        synchronized (GooglePendingPurchasePreference.class) {
            LogUtils.d(TAG, "removePendingPurchase-google_order_id:" + pendingPurchase.getGoogleOrderId());
            List<PendingPurchase> pendingPurchaseList = JsonUtils.jsonToList(get(GOOGLE_PURCHASE), PendingPurchase.class);
            if (pendingPurchaseList != null) {
                for(int i=0;i<pendingPurchaseList.size();i++){
                    if (pendingPurchaseList.get(i).getGoogleOrderId().equals(pendingPurchase.getGoogleOrderId())) {
                        pendingPurchaseList.remove(i);
                        break;
                    }
                }
                put(GOOGLE_PURCHASE, JsonUtils.toJson(pendingPurchaseList));
            }
        }
    }

}
