/*
 * Sets the context on EnvironmentManager and then resolves the device identifier, discarding any
 * error so this call never throws.
 */
package com.base.commonlib.buvid;

import android.content.Context;

public class BuvIds {
    /**
     * 初始化设备标识符
     * @param context 上下文
     */
    public static void initialize(Context context){
        try {
            EnvironmentManager.init(context);
            EnvironmentManager.getInstance().initBuvid();
        } catch (Throwable e) {
            //ignore each error
        }
    }
}
