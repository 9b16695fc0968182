/*
 * Wraps the router's Postcard builder so that each chained call catches any Throwable and prints
 * its stack trace instead of propagating it. Callers chain build, then the with* methods, then
 * navigation on one instance.
 */
package com.gs.android.base.router;

import android.app.Activity;

import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;

import java.util.ArrayList;

/**
 * 模块间页面跳转的中间件，防止外部使用时未依赖组件时引用出错
 */
public class RouterProxy {
    /**
     * Stays null when build was never called or threw, turning every later with* and navigation
     * call into a no-op.
     */
    private Postcard mPostcard = null;

    /**
     * Returns a fresh instance on every call, not a shared one, so each route gets its own
     * Postcard.
     */
    public static RouterProxy getInstance() {
        return new RouterProxy();
    }

    private Router getRouter() {
        return Router.getInstance();
    }

    public RouterProxy build(String path) {
        try {
            // Catching Throwable also covers Errors such as NoClassDefFoundError, not only
            // exceptions.
            mPostcard = getRouter().build(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this;
    }

    public RouterProxy withBoolean(String key, boolean value) {
        try {
            if (null != mPostcard) {
                mPostcard.withBoolean(key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this;
    }

    public RouterProxy withString(String key, String value) {
        try {
            if (null != mPostcard) {
                mPostcard.withString(key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this;

    }

    public RouterProxy withInt(String key, int value) {
        try {
            if (null != mPostcard) {
                mPostcard.withInt(key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this;

    }

    public RouterProxy withStringArrayList(String key, ArrayList<String> value) {
        try {
            if (null != mPostcard) {
                mPostcard.withStringArrayList(key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this;
    }

    public void navigation() {
        try {
            if (null != mPostcard) {
                mPostcard.navigation();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void navigation(Activity activity, int requestCode) {
        try {
            if (null != mPostcard) {
                mPostcard.navigation(activity, requestCode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
