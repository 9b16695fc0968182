/*
 * Implements IUserCenterService by passing each call to a helper. User type sync goes to the
 * shared SyncUserTypeHelper.INSTANCE, message fetching goes to a new UserMassageManager on every
 * call, and init does nothing.
 */
package com.gs.android.usercenterlib.service;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.service.IUserCenterService;
import com.gs.android.usercenterlib.useremail.UserMassageManager;

public class UserCenterServiceImpl implements IUserCenterService {

    @Override
    public void syncUserType(String accessKey, Activity activity, boolean isTourist, boolean sdcard) {
        SyncUserTypeHelper.INSTANCE.syncUserType(accessKey, activity, isTourist, sdcard);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void fetchUserMessages(IUserMessagesCallback callback) {
        // A fresh manager is built on each call, so this object keeps nothing between fetches.
        new UserMassageManager().fetchUserMessages(callback);
    }
}
