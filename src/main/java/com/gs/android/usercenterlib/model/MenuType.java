/*
 * Integer ids for the account menu entries, compared against AccountMenuItem ids; the adapter
 * turns them into icon tags and greys id 3.
 */
package com.gs.android.usercenterlib.model;

public class MenuType {

    public static final int MEME_TYPE_UPGRADE = 0;
    public static final int MEME_TYPE_RESET_PWD = 1;
    public static final int MEME_TYPE_CUSTOMER_SERVICE = 2;
    public static final int MEME_TYPE_DELETE_ROLE = 3;
    public static final int MEME_TYPE_LOGOUT = 4;
    public static final int MEME_TYPE_USER_INFOR_BIND = 5;
    public static final int MEME_TYPE_SET_PWD = 6;
    public static final int MEME_TYPE_MESSAGE = 7;
}
