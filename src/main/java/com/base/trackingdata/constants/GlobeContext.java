/*
 * Keeps the application context; getGlobeContext throws NullPointerException with an init hint
 * until setGlobeContext has run.
 */
package com.base.trackingdata.constants;

import android.content.Context;

import java.util.Objects;

public class GlobeContext {

    private static Context globeContext;

    public static Context getGlobeContext(){
        return Objects.requireNonNull(globeContext,"context is null, you need init sdk first");
    }

    public static void setGlobeContext(Context context){
        globeContext = context.getApplicationContext();
    }
}
