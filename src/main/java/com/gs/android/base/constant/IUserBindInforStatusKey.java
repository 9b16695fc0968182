/*
 * Key names for binding state of Twitter, Facebook, phone and email, each ending in
 * EffectiveState.
 */
package com.gs.android.base.constant;

public interface IUserBindInforStatusKey {

    String TWITTER_BIND_STATUS = "twitterEffectiveState";
    String FACEBOOK_BIND_STATUS = "facebookEffectiveState";
    String TEL_BIND_STATUS = "telEffectiveState";
    String EMAIL_BIND_STATUS = "emailEffectiveState";

}
