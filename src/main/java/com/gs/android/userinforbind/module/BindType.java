/*
 * Constant holder: int bind modes 0 to 2, plus string keys and origin values for passing a bind
 * mode and where it came from.
 */
package com.gs.android.userinforbind.module;

public interface BindType {

    int  BIND = 0;
    int EXCHANGE_BIND = 1;
    int VERIFY_ONLY = 2;
    final public static String FROM_LOG_IN_GUID = "1";
    final public static String FROM_USER_CENTER = "2";
    final public static String BING_TYPE_KEY = "bindType";
    final public static String BING_SUCCESS_FROM = "bindSuccessFrom";
    final public static String BING_FROM = "bindFrom";
}
