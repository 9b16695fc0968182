package com.base.router.facade.template;

import android.content.Context;

/**
 * A service found by path; the router makes one per class and calls init once.
 */
public interface IProvider {
    void init(Context context);
}
