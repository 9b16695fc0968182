/*
 * Gates logcat output behind a static DEBUG flag and, for debug and error messages only, also
 * forwards each message to a weakly held callback, so the callback receives them even when DEBUG
 * is false.
 */
package com.google.android.vending.licensing.util;

import android.util.Log;

import java.lang.ref.WeakReference;

public class LvlLogUtils {
    private static final String TAG = "Lvl";
    public static boolean DEBUG = false;
    /**
     * Held weakly, so registering a listener does not keep it alive; once it is collected,
     * forwarding silently stops.
     */
    public static WeakReference<LvlLogCallback> sCallback;

    public interface  LvlLogCallback{
        void printLog(String tag, String msg);
    }

    public static void openLog(boolean isShowLog){
        DEBUG = isShowLog;
    }

    public static void setLogCallback(LvlLogCallback logCallback){
        sCallback = new WeakReference<>(logCallback);
    }

    public static void d(String tag, String msg){
        if(DEBUG){
            Log.d(tag, msg);
        }
        if(sCallback != null && sCallback.get() != null){
            sCallback.get().printLog(tag, msg);
        }
    }

    public static void w(String tag, String msg){
        if(DEBUG){
            Log.w(tag, msg);
        }
    }


    public static void i(String tag, String msg){
        if(DEBUG){
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg){
        if(DEBUG){
            Log.e(tag, msg);
        }
        if(sCallback != null && sCallback.get() != null){
            sCallback.get().printLog(tag, msg);
        }
    }

}
