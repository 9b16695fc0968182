package com.base.commonlib.udid;

import android.content.Context;

/** The udid kept in a file outside the app's preferences (external and app-local copies). */
public class IdExternalStorageCache {
    private static final String FILE_NAME = ".gs_udid";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getUdid() {
        if (sContext == null) {
            return null;
        }
        IdEnv env = IdReader.read(FILE_NAME, FILE_NAME, sContext);
        return env == null ? null : env.udid;
    }

    public static void setUdid(String udid) {
        if (sContext == null) {
            return;
        }
        IdEnv env = new IdEnv();
        env.udid = udid;
        IdWriter.write(env, FILE_NAME, FILE_NAME, sContext);
    }
}
