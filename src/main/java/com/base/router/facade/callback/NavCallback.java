package com.base.router.facade.callback;

import com.base.router.facade.Postcard;

/**
 * Told whether a navigation found its target.
 */
public interface NavCallback {
    void onArrival(Postcard postcard);

    void onLost(Postcard postcard);
}
