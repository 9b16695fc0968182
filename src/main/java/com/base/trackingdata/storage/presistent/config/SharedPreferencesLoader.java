/*
 * Opens a named private SharedPreferences file on a background thread and returns a Future for it,
 * so callers block only when they first read it. Each loader owns one single-thread executor, so
 * loads submitted to the same loader run one after another in submission order.
 */
package com.base.trackingdata.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/* package */ class SharedPreferencesLoader {

    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    Future<SharedPreferences> loadPreferences(Context context, String sharedPreferencesName) {
        Callable<SharedPreferences> loadPrefsCallable = new LoadSharedPreferences(context, sharedPreferencesName);
        FutureTask<SharedPreferences> task = new FutureTask<SharedPreferences>(loadPrefsCallable);
        // The FutureTask is both the work and the handle: calling get() on the returned Future
        // waits for call() to finish and returns its preferences.
        mExecutor.execute(task);
        return task;
    }

    private static class LoadSharedPreferences implements Callable<SharedPreferences> {
        private final Context mContext;
        private final String mPrefsName;


        LoadSharedPreferences(Context context, String prefsName) {
            mContext = context;
            mPrefsName = prefsName;
        }

        @Override
        public SharedPreferences call() {
            // MODE_PRIVATE limits the file to the calling app.
            return mContext.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        }
    }
}
