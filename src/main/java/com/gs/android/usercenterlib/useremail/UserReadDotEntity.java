/*
 * Wraps one flag for whether a red dot marker shows; with no SerializedName, Gson would match the
 * key hasRedDot as written.
 */
package com.gs.android.usercenterlib.useremail;

public class UserReadDotEntity {
    private boolean hasRedDot;

    public UserReadDotEntity(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }
}
