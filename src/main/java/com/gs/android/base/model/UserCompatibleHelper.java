package com.gs.android.base.model;

import android.content.Context;

/**
 * Started by SDKLoader.init to carry a user that an older SDK stored into UserModel. The older
 * SDK's record types (com.foreignsdk.base.api.model) come with the init issue's stand-ins; the
 * move is added there, so for now nothing is moved and the login's own recovery of old records
 * (GameSDKImpl.login) is what applies.
 */
public class UserCompatibleHelper {
    public void load(Context context) {
    }
}
