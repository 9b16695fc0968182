package com.gs.android.base.model;

import java.lang.reflect.Field;

/** Test support: the user store is process-wide; each test makes it anew and starts with no user. */
public final class UserStoreReset {
    private UserStoreReset() {
    }

    public static void fresh() {
        try {
            for (String name : new String[]{"userModel", "currentUser"}) {
                Field field = UserModel.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (com.gs.android.base.config.GameModel.getApplicationContext() != null) {
            UserModel.getInstance().clearUser();
        }
    }
}
