/*
 * Process-wide singleton over the "login" store that holds the current user as JSON under "user",
 * with an in-memory copy loaded lazily on the first getUser.
 */
package com.gs.android.base.model;

import android.content.Context;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.JsonUtils;

/**
 * 本地缓存存取工具
 */
public class UserModel extends Model {

    public static final String ACTION = "login";
    public static final String KEY = "user";

    private volatile static UserModel userModel;
    private volatile static User currentUser;

    public static UserModel getInstance() {
        if (userModel == null) {
            synchronized (UserModel.class) {
                if (userModel == null) {
                    userModel = new UserModel(GameModel.getApplicationContext());
                }
            }
        }
        return userModel;
    }

    private UserModel(Context context) {
        super(context, ACTION, false);
    }

    /**
     * Returns the in-memory copy if it is set, otherwise parses the stored JSON. A parse error is
     * swallowed and leaves null, so the next call parses again.
     */
    public synchronized User getUser() {
        if (currentUser != null) {
            return currentUser;
        }

        String jsonValue = get(KEY);
        try {
            currentUser = JsonUtils.fromJson(jsonValue, User.class);
        } catch (Throwable ignore) {
        }

        return currentUser;
    }

    public synchronized void saveUser(User user) {
        // The in-memory copy is dropped before validation, so an incomplete user leaves the
        // previously stored JSON in place and the next getUser reloads it.
        currentUser = null;

        if (user == null || user.getUid() == null || user.getAccessKey() == null) {
            return;
        }
        put(KEY, JsonUtils.toJson(user));
    }

    /**
     * 清除用户信息
     */
    public void clearUser() {
        currentUser = null;
        put(KEY, null);
    }
}
