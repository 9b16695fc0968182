/*
 * Holds a shared string map of extra game info and derives an emulator flag from it: an explicit
 * value under the IS_EMU key wins, and otherwise the device check decides.
 */
package com.gs.android.base.utils;

import com.base.commonlib.device.DeviceUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GameExtraInfo {
    private  static final String IS_EMU = "";

    private static Map<String, String> extraInfo = Collections.synchronizedMap(new HashMap<String, String>());

    public static void setGameExtraInfo(Map<String, String> info) {
        extraInfo = info;
    }

    public static Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public static boolean isEmu(){
        try {
            // Any value other than "true" (ignoring case) parses as false, and any Throwable from
            // the map or the device check also yields false.
            if (extraInfo.containsKey(IS_EMU)) {
                return Boolean.parseBoolean(extraInfo.get(IS_EMU));
            } else {
                return DeviceUtil.getInstance().isSimulator();
            }
        } catch (Throwable e) {
            return false;
        }
    }
}
