/*
 * Decides whether a network error should be reported: a -1 code whose message equals the localized
 * unknown-error text is excluded, as is 900100, and everything else passes.
 */
package com.gs.android.base.constant;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.ResourceUtil;

public class NetErrorCodeUtils {
    //不在黑名单中，即是需要上报的错误逻辑
    public static final int ErrorCodeNegative1 = -1;
    public static final int ErrorCode900100 = 900100;

    public static boolean isNotInBlackCodeList(int errorCode, String errorMsg) {
        /*
         * -1 errorCode 且提示内容为未知错误文案的错误不需要上报
         */
        if (errorCode == ErrorCodeNegative1 && SDKLoader.applicationContext != null) {
            // Only runs when the application context exists; with no context every -1 returns
            // true. equals is called on the resource string, so a null errorMsg yields true.
            if (SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_unknown_error")).equals(errorMsg)) {
                return false;
            }
        }

        /*
            900100 errorCode 不需要上报
        */
        if (errorCode == ErrorCode900100) {
            return false;
        }
        return true;
    }

}
