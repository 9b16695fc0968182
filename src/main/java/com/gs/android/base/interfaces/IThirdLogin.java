package com.gs.android.base.interfaces;

import android.app.Activity;
import android.content.Intent;

/** A third-party sign-in (Google, Apple). */
public interface IThirdLogin {
    void init(Activity activity);

    boolean handleLoginResult(int requestCode, int resultCode, Intent data, boolean flag);

    void signOut();
}
