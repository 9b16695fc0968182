/*
 * Keeps a "1" or "0" flag in the "login" store that decides whether the tourist upgrade prompt is
 * due.
 */
package com.gs.android.base.model;

import android.content.Context;

/**
 * 是否记录试玩第二次登录成功的localData
 */
public class TouristLoginModel extends Model {


    public static final String ACTION = "login";
    public static final String KEY = "should_show_tourist_upgrade";

    public TouristLoginModel(Context context) {
        super(context, ACTION, false);
    }

    public void setTouristFirstLogin() {
        put(KEY, "1");
    }

    public void setHasShowSecondLogin() {
        put(KEY, "0");
    }


    public boolean shouldShowTouristUpgrade() {
        // An unset key and "0" both give false; only "1" gives true.
        return "1".equals(get(KEY));
    }

}
