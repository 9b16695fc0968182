/*
 * Event categories for native, H5 and Flutter tracking, each mapped to the string stored as a log
 * type. TrackActions compares against "system" to select the full device info and against
 * "PRODUCT" in sample mode.
 */
package com.base.trackingdata.constants;

public enum TrackType {

    CLICK("click"),
    SYSTEM("system"),
    PV("pv"),
    EXPOSURE("exposure"),
    H5CLICK("h5click"),
    H5PV("h5pv"),
    H5EXPOSURE("h5exposure"),
    FLUTTER_CLICK("flutter_click"),
    FLUTTER_PV("flutter_pv"),
    FLUTTER_CUSTOM("flutter_custom"),
    FLUTTER_EXPOSURE("flutter_exposure"),
    CUSTOM("custom"),
    AUTO_TRACK("autotrack"),
    FLUTTER_SYSTEM("flutter_system"),
    PRODUCT("PRODUCT");


    public String getType() {
        return type;
    }

    String type;

    TrackType(String type) {
        this.type = type;
    }
}
