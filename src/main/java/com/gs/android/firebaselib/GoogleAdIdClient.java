/*
 * Keeps GameModel's advertising id current. The last saved id is published right away, then a
 * background task asks Google Play services for the live id and saves it for the next launch.
 */
package com.gs.android.firebaselib;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.LogUtils;

public class GoogleAdIdClient {

    private static final String GOOGLE_ADID_CLIENT_KEY = "GoogleAdIdClientKey";

    public void getAdvertisingId(final Context context) {

        if (context == null) {
            return;
        }

        // Value saved by an earlier run, or empty on first launch, so GameModel holds something
        // before the lookup finishes.
        GameModel.setAdid(GameSpUtils.getInstance().getString(GOOGLE_ADID_CLIENT_KEY,""));

        // getAdvertisingIdInfo blocks and must not be called on the main thread, hence the thread
        // pool.
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo;
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());

                    if (adInfo != null) {
                        String adid = adInfo.getId();
                        LogUtils.d("GoogleAdIdClient", "adid is:" + adid);
                        GameModel.setAdid(adid);
                        GameSpUtils.getInstance().putString(GOOGLE_ADID_CLIENT_KEY,adid);
                    }
                } catch (Throwable e) {
                    // Any error, such as Play services being unavailable, leaves the cached id in
                    // place.
                    e.printStackTrace();
                }
            }
        });

    }
}
