/*
 * Implements the help-desk service by creating a new AIHelpManager for every call and delegating
 * to it. Any state shared between calls must therefore live in AIHelpManager or the library behind
 * it, since this class keeps none. The Activity and country-code init variants delegate, while the
 * Context-only init does nothing.
 */
package com.gs.android.aihelplib;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.service.IAiHelpService;
import com.gs.android.base.service.MessageCountArrivedCallback;

public class AiHelpServiceImpl implements IAiHelpService {
    @Override
    public void init(Activity activity) {
        AIHelpManager aiHelpManager = new AIHelpManager();
        aiHelpManager.init(activity);
    }

    /**
     * Left empty; setup happens only through the Activity or country-code variants.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void initWithCountryCode(Context activity, String countryCode) {
        AIHelpManager aiHelpManager = new AIHelpManager();
        aiHelpManager.initWithCountryCode(activity, countryCode);
    }

    @Override
    public void showAllFAQSections(Activity activity, String uid, String roleName, String server, String address) {
        AIHelpManager aiHelpManager = new AIHelpManager();
        aiHelpManager.showAllFAQSections(activity, uid, roleName, server, address);
    }

    @Override
    public void updateUserInfo(String uid, String roleName, String role, String server, String address, String token) {
        AIHelpManager aiHelpManager = new AIHelpManager();
        aiHelpManager.updateUserInfo(uid, roleName, role, server, address, token);
    }

    @Override
    public void resetUserInfo() {
        AIHelpManager aiHelpManager = new AIHelpManager();
        aiHelpManager.resetUserInfo();
    }

    /**
     * The callback is passed on unchanged; when and how often it fires is decided by
     * AIHelpManager.
     */
    @Override
    public void startUnreadMessageCountPolling(MessageCountArrivedCallback countArrivedCallback) {
        AIHelpManager aiHelpManager = new AIHelpManager();
        aiHelpManager.startUnreadMessageCountPolling(countArrivedCallback);
    }
}
