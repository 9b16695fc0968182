package com.gs.android.dc.domain.interfaces;

import android.app.Activity;

/** The game's lifecycle as data collection follows it. */
public interface ILifeCycle {
    void appOnline(Activity activity);

    void appOffline(Activity activity);

    void appDestroy(Activity activity);
}
