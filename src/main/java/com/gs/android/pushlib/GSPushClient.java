/*
 * Process-wide singleton holding the current GSPushConfig and the single GSFirebaseServiceImpl
 * that the other classes reach through getInstance.
 */
package com.gs.android.pushlib;

public class GSPushClient {
    private volatile GSPushConfig gsConfig;
    private GSFirebaseServiceImpl service = new GSFirebaseServiceImpl();

    public GSPushConfig getGsConfig() {
        return gsConfig;
    }

    public GSFirebaseServiceImpl getService() {
        return service;
    }

    private GSPushClient() {
    }

    private static volatile GSPushClient instance;

    public static GSPushClient getInstance() {
        if (instance == null) {
            synchronized (GSPushClient.class) {
                if (instance == null) {
                    instance = new GSPushClient();
                }
            }
        }
        return instance;
    }

    public void startPushByService(GSPushConfig config) {
        // The config is stored before startPush because GSPushReportHelper reads it through this
        // singleton and stops when it is null.
        gsConfig = config;
        service.startPush();
    }

}
