/*
 * Stores a list of AdPurchase records as JSON under one key in the Model store opened with the
 * "ad_report" action, with each record identified by its recharge order number. Each method reads
 * the whole list with get, changes it in memory and writes it back with put. Every method holds a
 * lock on the class object, so two instances in one process cannot interleave their
 * read-modify-write steps. A new or unreadable stored value is treated as an empty list.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;

import com.gs.android.base.model.Model;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AdPurchasePreference extends Model {

    private static final String TAG = "AdPurchasePreference";

    public static final String ACTION = "ad_report";
    public static final String KEY = "google_ad_report";

    public AdPurchasePreference(Context ctx) {
        super(ctx, ACTION, false);
    }

    /**
     * Returns a new list parsed from the stored JSON; when jsonToList yields null, an empty
     * ArrayList is returned instead, so callers get a non-null list.
     */
    public List<AdPurchase> getAdPurchaseList(){
        synchronized (AdPurchasePreference.class) {
            List<AdPurchase> adPurchaseList = JsonUtils.jsonToList(get(KEY), AdPurchase.class);
            if (adPurchaseList != null) {
                LogUtils.d(TAG, "getAdPurchaseList-size:" + adPurchaseList.size());
            } else {
                adPurchaseList = new ArrayList<>();
            }
            return adPurchaseList;
        }
    }

    /**
     * A null argument is ignored. If a stored record already has the same recharge order number,
     * the method returns before writing, so saving the same order twice keeps one entry.
     */
    public void saveAdPurchase(AdPurchase adPurchase) {
        synchronized (AdPurchasePreference.class) {
            if (adPurchase != null) {
                LogUtils.d(TAG, "saveAdPurchase-recharge_order_no:" + adPurchase.getRechargeOrderNo());
                List<AdPurchase> adPurchaseList = JsonUtils.jsonToList(get(KEY), AdPurchase.class);
                if (adPurchaseList == null) {
                    adPurchaseList = new ArrayList<>();
                } else {
                    for (AdPurchase item : adPurchaseList) {
                        // equals is called on the stored record's number, so every stored record
                        // must have a non-null recharge order number.
                        if (item.getRechargeOrderNo().equals(adPurchase.getRechargeOrderNo()))
                            return;
                    }
                }
                adPurchaseList.add(adPurchase);
                put(KEY, JsonUtils.toJson(adPurchaseList));
            }
        }
    }

    /**
     * The argument must be non-null because it is read for logging. Only the first record with a
     * matching number is removed, and the list is written back even when nothing matched.
     */
    public void removeAdPurchase(AdPurchase adPurchase) {
        synchronized (AdPurchasePreference.class) {
            LogUtils.d(TAG, "removeAdPurchase-recharge_order_no:" + adPurchase.getRechargeOrderNo());
            List<AdPurchase> adPurchaseList = JsonUtils.jsonToList(get(KEY), AdPurchase.class);
            if (adPurchaseList != null) {
                for(int i=0;i<adPurchaseList.size();i++){
                    if (adPurchaseList.get(i).getRechargeOrderNo().equals(adPurchase.getRechargeOrderNo())) {
                        adPurchaseList.remove(i);
                        // Stopping at the first match means the index shift caused by remove never
                        // skips an element.
                        break;
                    }
                }
                put(KEY, JsonUtils.toJson(adPurchaseList));
            }
        }
    }

}
