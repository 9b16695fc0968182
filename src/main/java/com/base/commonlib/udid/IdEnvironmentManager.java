/*
 * Supplies one udid through a lazily created singleton. init must run first; initUdid then checks
 * IdExternalStorageCache, then SPUtils, and generates an id only if both are missing, always
 * saving the result to SPUtils and memory.
 */
package com.base.commonlib.udid;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.buvid.HwIdHelper;
import com.base.commonlib.buvid.SPUtils;

import java.util.UUID;

public class IdEnvironmentManager implements IdEnv.Persist {
    private static IdEnvironmentManager INSTANCE = null;
    private static Context mContext;
    private String mUdid;

    private IdEnvironmentManager() {
    }

    public static IdEnvironmentManager getInstance() {
        synchronized (IdEnvironmentManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new IdEnvironmentManager();
            }
        }
        return INSTANCE;
    }


    public static void init(Context context) {
        IdExternalStorageCache.init(context);
        mContext = context;
    }

    @Override
    public void initUdid() throws Throwable {
        if (mContext == null) {
            throw new Throwable("you must call IdEnvironmentManager.init(context) first");
        }
        String udid = IdExternalStorageCache.getUdid();
        // The literal text "null" counts as missing, like an empty value.
        if (TextUtils.isEmpty(udid) || TextUtils.equals("null", udid)) {
            udid = SPUtils.getUdid(mContext);
            if (TextUtils.isEmpty(udid) || TextUtils.equals("null", udid)) {
                udid = generateUdid();
                // Only a freshly generated id goes to the external cache; one recovered from
                // SPUtils is not copied back there.
                IdExternalStorageCache.setUdid(udid);
            }
        }
        SPUtils.putUdid(mContext, udid);
        mUdid = udid;
    }

    public String getUdid() throws Throwable {
        // Runs initUdid on first use, so it can throw the same not-initialized Throwable.
        if (TextUtils.isEmpty(mUdid)) {
            initUdid();
        }
        return mUdid;
    }

    private String generateUdid() {
        String val = null;
        try {
            // A blank id or the bare "|||" counts as unusable; if getHwId returns null, trim
            // throws and the catch supplies a random UUID.
            if (TextUtils.isEmpty(HwIdHelper.getHwId(mContext).trim()) || TextUtils.equals(HwIdHelper.getHwId(mContext).trim(), "|||")) {
                val = SPUtils.getBuvid(mContext).curBuvid;
            } else {
                val = HwIdHelper.getHwId(mContext).replaceAll("\\s*|\t|\r|\n", "");
            }
            if (TextUtils.isEmpty(val)) {
                val = UUID.randomUUID().toString();
            }
        } catch (Throwable th) {
            val = UUID.randomUUID().toString();
        }
        return val;
    }
}
