/*
 * Returns the stored sUsbId while holding the class lock.
 */
package com.base.commonlib.udid;

public class UsbId {
    private static String sUsbId;

    public synchronized static String getMyUsbId() {
        return sUsbId;
    }
}
