/*
 * Holds the process-wide device identifier, loading it from the stored record or generating and
 * saving a new one. init must run before initBuvid or getBuvid, which otherwise throw.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.text.TextUtils;

public class EnvironmentManager implements PersistEnv.Persist {

    private static EnvironmentManager INSTANCE;
    private static Context mContext;

    private String buvid;

    private EnvironmentManager() {
    }

    public static EnvironmentManager getInstance() {
        synchronized (EnvironmentManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new EnvironmentManager();
            }
        }
        return INSTANCE;
    }

    public static void init(Context context) {
        EnvironmentManager.mContext = context;
    }

    /**
     * Resolves lazily on first use and again whenever the cached value is empty.
     */
    public String getBuvid() throws Throwable {
        if (TextUtils.isEmpty(buvid)) {
            initBuvid();
        }
        return buvid;
    }

    @Override
    public void initBuvid() throws Throwable {
        if (mContext == null) {
            throw new Throwable("you must call EnvironmentManager.init(context) first ");
        }
        // Prefers the stored current value, then the previous one. When no record exists,
        // SPUtils.getBuvid already substitutes a freshly computed value that it does not save.
        PersistEnv persistEnv = SPUtils.getBuvid(mContext);
        String curBuvid = persistEnv.curBuvid;
        if (TextUtils.isEmpty(curBuvid)) {
            curBuvid = SPUtils.getBuvid(mContext).oldBuvid;
        }
        if (TextUtils.isEmpty(curBuvid)) {
            curBuvid = generateSDKBuvid();
        }
        buvid = curBuvid;
    }

    /**
     * Persists the computed value only when it is non-empty, so an empty result is recomputed next
     * time.
     */
    private String generateSDKBuvid() {
        String buvid2 = BuvidV2Helper.getInstance().getBuvidV2(mContext);
        if (!TextUtils.isEmpty(buvid2)) {
            SPUtils.putBuvid(mContext, buvid2);
        }
        return buvid2;
    }
}
