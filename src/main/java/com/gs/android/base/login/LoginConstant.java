/*
 * Shared string keys for login parameters and cached login data, with nested groups for the login
 * method, third-party channel type codes and third-party login parameter names.
 */
package com.gs.android.base.login;

public interface LoginConstant {
    String LOGIN_METHOD = "login_method";
    String SMS_CODE = "sms_code";
    String SMS_TICKET = "sms_ticket";
    String CURRENT_SMS_CODE = "current_sms_code";
    String IS_CACHE_LOG_IN="is_cache_log_in";
    String ACCESS_KEY = "access_key";
    String MESSAGE_ID = "message_id";
    String MAX_ID = "max_id";


    interface LoginMethod {
        String SNS = "SNS";//第三方登录
    }

    interface LoginChannelType {
        /**
         * Channel types are numeric codes kept as strings, "1" through "4".
         */
        String GOOGLE_LOGIN_TYPE = "1";
        String FACE_BOOK_LOGIN_TYPE = "2";
        String TWITTER_LOGIN_TYPE = "3";
        String APPLE_LOGIN_TYPE = "4";
    }

    interface LoginParamKey {
        String THIRD_ACCESS_TOKEN = "third_access_token";
        String THIRD_TOKEN_SECRET = "third_token_secret";

        String CHANNEL_TYPE = "channel_type";

        String IS_BIND = "is_bind";
        String NEED_AFTER_LOGIN_USER_BIND = "need_after_login_user_bind";//1:需要, 0:不需要

    }
}
