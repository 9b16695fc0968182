package com.base.router.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;

import java.util.ArrayList;

/**
 * One navigation: a path and the extras handed to the target activity.
 */
public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withBundle(String key, Bundle value) {
        extras.putBundle(key, value);
        return this;
    }

    public Postcard withStringArrayList(String key, ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    /**
     * Returns the provider for a service path; starts the activity of an activity path from the
     * application context and returns null.
     */
    public Object navigation() {
        return navigation(null, null);
    }

    public Object navigation(Context context, NavCallback callback) {
        return Router.getInstance().navigation(context, this, -1, callback);
    }

    /**
     * Starts the activity for a result with the given request code.
     */
    public void navigation(Activity activity, int requestCode) {
        Router.getInstance().navigation(activity, this, requestCode, null);
    }
}
