/*
 * Integer SMS code types; the values jump from 3 to 8.
 */
package com.gs.android.base.constant;

/**
 * 短信验证码类型
 */
public interface ISmsType {
    int LOIN = 0;
    int BIND = 1;
    int CHANG_VERIFY = 2;
    int CHANG_BIND = 3;
    int RESET_PWD = 8;
    int VERIFY = 9;
}
