/*
 * Activity base class that, right after its base context attaches, builds a HookResources from the
 * current assets, metrics and configuration and writes it into the mResources field by reflection;
 * if that fails, the original Resources stay in use.
 */
package com.gs.base.res;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.gs.base.utils.Reflector;

public class HookResourcesActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Resources resources = getResources();
        Resources hookedResources = new HookResources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        try {
            Reflector.with(this).field("mResources").set(hookedResources);
        } catch (Reflector.ReflectedException e) {
            e.printStackTrace();
        }
    }
}
