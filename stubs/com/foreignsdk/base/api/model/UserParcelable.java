package com.foreignsdk.base.api.model;

import java.io.Serializable;

/**
 * Stand-in for the account record an older SDK stored (Java-serialized) before this one: only the
 * fields the legacy recovery reads (GameSDKImpl.login, OldUserModel).
 */
public class UserParcelable implements Serializable {
    private static final long serialVersionUID = 1L;

    public String access_token;
    public int platform;
}
