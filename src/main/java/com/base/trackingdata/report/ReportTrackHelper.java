/*
 * Picks how many stored events to upload in one batch, growing the batch as the backlog of events
 * not yet uploaded gets larger.
 */
package com.base.trackingdata.report;

import android.content.Context;

import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.storage.database.DbDataHelper;

public class ReportTrackHelper {


    public static int calculateSendCount(Context mContext, TrackConfig config) {
        int count = 0;
        int cacheEventCount = DbDataHelper.getInstance().queryUnUploadCount(mContext);
        // Needs both batch_count and local_factor, otherwise returns 0. Example with batch_count
        // "20" and local_factor "3": 80 cached gives 20, 250 gives 60, 400 gives 120 and 600 gives
        // 180. Values that are not numbers throw NumberFormatException.
        if(config.getBatch_count()!=null&&config.getLocal_factor()!=null){
            if (cacheEventCount <= 100) {
                count = Integer.parseInt(config.getBatch_count());
            } else if (cacheEventCount <= 300) {
                count = Integer.parseInt(config.getBatch_count()) * Integer.parseInt(config.getLocal_factor());
            } else if (cacheEventCount <= 500) {
                count = Integer.parseInt(config.getBatch_count()) * Integer.parseInt(config.getLocal_factor()) * 2;
            } else {
                count = Integer.parseInt(config.getBatch_count()) * Integer.parseInt(config.getLocal_factor()) * 3;
            }
            // A computed count of 0 falls back to 40.
            if(count==0)
                count = Integer.parseInt("40");
            return count;
        }else{
            return 0;
        }

    }

}
