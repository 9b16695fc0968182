/*
 * Returns a cached id string under the class lock, setting it to empty when still null.
 */
package com.base.commonlib.udid;

public class MmcId {

    static String sId;

    public static String getMyMmmcId() {
        synchronized (MmcId.class) {
            if (sId != null) {
                return sId;
            }
            sId = "";
            return sId;

        }
    }
}
