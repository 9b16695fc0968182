package com.foreignsdk.base.api.model;

import java.io.Serializable;

/**
 * Stand-in for the guest record an older SDK stored (Java-serialized) before this one: only the
 * fields the legacy recovery reads (GameSDKImpl.login, TouristUserModel, UserCompatibleHelper).
 */
public class TouristUserParceable implements Serializable {
    private static final long serialVersionUID = 1L;

    public String access_token;
    public long uid;
    public boolean is_login;
}
