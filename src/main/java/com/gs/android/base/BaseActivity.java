package com.gs.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.gs.android.base.utils.ActivityManager;

/**
 * Base of the SDK's screens: registered with ActivityManager while alive, so a flow can close them
 * all.
 */
public class BaseActivity extends Activity {
    protected Context mContext;
    /** True until the screen calls finish() itself: a destroy while still true came from outside. */
    protected boolean isPassiveKill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isPassiveKill = true;
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void finish() {
        isPassiveKill = false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void finishAll() {
        ActivityManager.getInstance().finishAllActivity();
    }
}
