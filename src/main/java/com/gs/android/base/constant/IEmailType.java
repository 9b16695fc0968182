/*
 * Parameter keys for email, phone and account requests; EMAIL_TYPE_KEY names the type parameter,
 * and the EMAIL_TYPE strings "0" to "7" are its values.
 */
package com.gs.android.base.constant;

public interface IEmailType {

    /**
     * Interface fields are implicitly public static final, and as compile-time constants their
     * values are copied into callers, so changing one needs those callers rebuilt.
     */
    String ACCESS_KEY = "access_key";
    String EMAIL_KEY = "email";
    String EMAIL_TICKET = "email_ticket";
    String EMAIL_BEFOR_TICKET = "email_befor_ticket";
    String PWD = "pwd";
    String TICKET = "ticket";
    String COUNTRY_CODE = "country_code";
    String COUNTRY_ID = "country_id";
    String REGION_GROUP_ID = "region_group_id";
    String TEL_KEY = "tel";

    String DISPLAY_NAME = "display_name";

    //email_type 0：注册，1：忘记密码，2：升级，3：未成年充值验证，4：绑定邮箱，5：绑定邮箱验证，6：修改绑定邮箱，7：仅验证邮箱
    /**
     * 邮件类型的键
     */
    String EMAIL_TYPE_KEY = "email_type";
    /**
     * 普通邮箱注册
     */
    String EMAIL_TYPE_REGISTER = "0";
    /**
     * 普通邮箱忘记密码
     */
    String EMAIL_TYPE_FORGET_PASSWORD = "1";
    /**
     * 游客升级
     */
    String EMAIL_TYPE_REGISTER_VISITOR_UPGRADE = "2";
    /**
     * 未成年充值验证
     */
    String EMAIL_TYPE_REGISTER_MINOR_VERIFICATION = "3";
    /**
     * 绑定邮箱
     */
    String EMAIL_TYPE_BIND = "4";
    /**
     * 绑定邮箱验证
     */
    String EMAIL_TYPE_BIND_VERIFY = "5";
    /**
     * 修改绑定邮箱
     */
    String EMAIL_TYPE_CHANGE_BIND = "6";
    /**
     * 通用邮箱验证
     */
    String EMAIL_TYPE_ONLY_VERIFY = "7";

}
