/*
 * Holds the string constants used for tracking: event-type and event-id segments, the product tag
 * and suffixes that OperationsTrackDataApi joins into "type.id.suffix" names, parameter keys, and
 * short numeric codes sent as parameter values. Every field is a public static final String
 * initialised with a literal, so Java inlines each value into the classes that use it, and a
 * changed value takes effect there only after they are recompiled. Several names share one value,
 * and the numeric code groups reuse the same digits, so a code only has meaning together with the
 * key or group it is sent under.
 */
package com.gs.android.base.trackdata;

public class ParamsDefine {


    /**
     * Plain digit values; "4" equals OPERATION_LOGIN_TOURIST, LOGIN_APPLE and TWITTER_IMAGE_V1,
     * but nothing here links these constants to one another.
     */
    public static final String ZERO = "0";

    public static final String FOUR = "4";

    /**
     * Passed as the first argument of every TrackDataApi call in OperationsTrackDataApi, so
     * changing it retags all page-view, api and click events at once.
     */
    public static final String PRODUCT = "product";


    public static final String AFTER_LOGIN_BIND_GUIDE_DATA = "after_login_bind_guide_data";

    /**
     * Values such as this fill the first two segments of "type.id.suffix". A value containing a
     * dot would add segments to the name, for example "a.b" with id "c" would give "a.b.c.view".
     */
    public static final String INIT = "init";

    public static final String ACTION_COUNTRY_CONFIG = "country_config";

    public static final String VERIFY = "verify";

    public static final String VERIFY_RESULT = "verify_result";

    public static final String SHARE = "share";//分享正文

    public static final String NETWORK_TEST = "network_test";//网络探测

    public static final String TOAST = "toast";//提示

    public static final String PROMPT = "prompt";

    public static final String GP_WARNING = "GP_warning";//gp提示

    public static final String SHARE_RESULT = "share_result";

    public static final String AGREEMENT = "agreement";//协议

    public static final String ACCOUNT_UPGRADE = "account_upgrade";

    /**
     * Used as keys inside extendParams, not as name segments.
     */
    public static final String TYPE = "type";

    public static final String RESULT = "result";

    public static final String LOGIN = "login";//登录

    public static final String GUEST_LOGIN = "guest_login";//游客登录

    public static final String LOGIN_ACCOUNT = "login_account";//账号密码登录

    public static final String CLASSIC_LOGIN = "classic_login";//经典登录

    public static final String TEL_LOGIN = "tel_login";

    public static final String RETRIEVE_PWD = "retrieve_pwd";//重置密码

    public static final String RETRIEVE_PWD_V2 = "retrieve_pwd_v2";

    public static final String CHANGE_MAIL = "change_mail";

    public static final String CHANGE_TEL = "change_tel";

    public static final String TEL_RETRIEVE_RESULT = "tel_retrieve_result";

    public static final String EMAIL_RETRIEVE_RESULT = "email_retrieve_result";

    /**
     * Distinct from LOGIN, so events sent with either value are counted separately.
     */
    public static final String LOGIN_V2 = "login_v2";//登录

    public static final String MODIFY_PWD = "modify_pwd";//修改密码

    public static final String REGISTER = "register";//注册

    /**
     * The values are "register_v1" and "register_v2", with no underscore before the digit even
     * though the names have one.
     */
    public static final String REGISTER_V_1 = "register_v1";//注册

    public static final String REGISTER_V_2 = "register_v2";//注册

    public static final String GUEST = "guest";

    /**
     * Share content codes: the V1 set uses "1" to "4" and the current set uses "7" to "10". The
     * two sets do not collide with each other, but the V1 codes equal SUCCESS, FAIL, ONE, TWO and
     * other codes.
     */
    public static final String FACEBOOK_CONTENT_V1 = "1";

    public static final String FACEBOOK_CONTENT = "7"; //事件参数

    public static final String FACEBOOK_IMAGE_V1 = "2";

    public static final String FACEBOOK_IMAGE = "8"; //事件参数

    public static final String TWITTER_CONTENT_V1 = "3";

    public static final String TWITTER_CONTENT = "9"; //事件参数

    public static final String TWITTER_IMAGE_V1 = "4";

    public static final String TWITTER_IMAGE = "10"; //事件参数

    public static final String GREET = "greet";

    /**
     * Each EVENT_ID_ constant has the same value as an earlier constant (LOGIN, LOGIN_ACCOUNT,
     * REGISTER, SHARE, PWD, GREET), so code that compares by value cannot tell which name was
     * used.
     */
    public static final String EVENT_ID_LOGIN = "login";

    public static final String EVENT_ID_LOGIN_ACCOUNT = "login_account";

    public static final String EVENT_ID_REGISTER = "register";

    public static final String EVENT_ID_SHARE = "share";

    public static final String EVENT_ID_PWD = "pwd";

    public static final String EVENT_ID_GREET = "greet";

    /**
     * This login numbering is separate from the OPERATION_LOGIN_ set. LOGIN_APPLE is "4" while
     * OPERATION_LOGIN_APPLE is "1", and "4" in the operation set is OPERATION_LOGIN_TOURIST. A
     * code taken from the wrong set silently names another login type.
     */
    public static final String LOGIN_TOURIST = "1";

    public static final String LOGIN_GOOGLE = "7";

    public static final String LOGIN_APPLE = "4";

    public static final String LOGIN_FACEBOOK = "9";

    public static final String LOGIN_TWITTER = "10";

    public static final String LOGIN_EMAIL = "6";

    public static final String LOGIN_TEL = "8";

    /**
     * Returned by getOperationLoginType. The seven codes cover "1" to "7" with no gap, and that
     * method returns "-1" for inputs it does not map.
     */
    public static final String OPERATION_LOGIN_APPLE = "1";

    public static final String OPERATION_LOGIN_GOOGLE = "2";

    public static final String OPERATION_LOGIN_EMAIL = "3";

    public static final String OPERATION_LOGIN_TOURIST = "4";

    public static final String OPERATION_LOGIN_TEL = "5";

    public static final String OPERATION_LOGIN_FACEBOOK = "6";

    public static final String OPERATION_LOGIN_TWITTER = "7";

    /**
     * Upgrade target codes "1" to "3", which repeat the values of ONE to THREE and AGREE to
     * REFUSE.
     */
    public static final String UPGRADE_APPLE = "1";

    public static final String UPGRADE_GOOGLE = "2";

    public static final String UPGRADE_PLATFORM = "3";

    public static final String SEND = "send";

    public static final String SEND_RESULT = "send_result";

    /**
     * "1" and "2" are also ONE, TWO, AGREE and IGNORE, so a receiver can tell these outcomes apart
     * only by the key they are sent under.
     */
    public static final String SUCCESS = "1";//成功和失败

    public static final String FAIL = "2";//成功和失败

    public static final String MESSAGE = "message";

    public static final String DESTROY_ACCOUNT_AGREEMENT = "destroy_account_agreement";

    public static final String DESTROY_ACCOUNT_WITHDRAW = "destroy_account_withdraw";


    public static final String GUEST_UPGRADE_RESULT = "guest_upgrade_result";


    public static final String BIND = "bind";

    public static final String NO_BIND = "no_bind";

    public static final String TEL = "tel";//手机

    public static final String MAIL = "mail";//邮箱

    /**
     * "login_tel" is the reverse word order of TEL_LOGIN's "tel_login"; the two values are not
     * interchangeable.
     */
    public static final String LOG_IN_TEL = "login_tel";

    public static final String CHANGE_VERIFY_EMAIL = "change_verify_email";

    public static final String CHANGE_VERIFY_TEL = "change_verify_tel";

    public static final String VERIFY_EMAIL = "verify_email";

    public static final String VERIFY_TEL = "verify_tel";

    public static final String GUEST_UPGRADE = "guest_upgrade";

    /**
     * Equal to the literal "method" key that chooseAccountType writes. Editing this value does not
     * change that call, because it uses its own literal.
     */
    public static final String METHOD = "method";

    public static final String CHOICE_BIND = "choice_bind";

    /**
     * LOGIN_SELECT and METHOD_LIST are the type and id that chooseAccountType sends.
     */
    public static final String LOGIN_SELECT = "login_select";

    public static final String METHOD_LIST = "method_list";

    /**
     * Three consent codes, "1" to "3", in declaration order.
     */
    public static final String AGREE = "1";

    public static final String IGNORE = "2";

    public static final String REFUSE = "3";

    public static final String CLOSE = "close";

    public static final String BTN = "btn";

    public static final String CANCEL = "cancel";

    public static final String ALREADY_HAVE = "already_have";

    public static final String LOGOUT = "logout";

    public static final String LOGIN_BAR = "login_bar";

    public static final String CUSTOMER_SERVICE = "customer_service";

    public static final String CONFIG = "config";

    public static final String MAIL_SERVICE = "mail_service";

    public static final String DETAIL = "detail";

    public static final String NOTICE = "notice";

    public static final String NEXT = "next";

    public static final String RETURN = "return";

    public static final String READ_MESSAGE_COUNT = "read_message_count";

    public static final String READ_ALL = "read_all";

    public static final String STATUS = "status";

    public static final String SET_NEW = "set_new";

    public static final String BIND_FACEBOOK = "bind_facebook";

    public static final String BIND_TWITTER = "bind_twitter";

    public static final String CS = "cs";

    public static final String REGISTER_INFOR = "register_infor";

    public static final String REGISTER_RESULT = "register_result";

    public static final String LOGIN_INFOR = "login_infor";

    /**
     * IS_CACHE_LOGIN, CACHE_LOGIN ("cache_login") and CACHE_LOG_IN ("cachelogin") are three
     * different strings.
     */
    public static final String IS_CACHE_LOGIN = "is_cache_login";

    public static final String LOGIN_TRIPARTITE= "login_tripartite";

    public static final String LOGIN_RESULT= "login_result";

    public static final String FILE_SELECT = "file_select";

    public static final String SHOW = "show";

    /**
     * CLICK, VIEW and API are the suffixes appended by clickEvent, pageViewEvent and apiEvent.
     * SHOW is not appended by any of those methods.
     */
    public static final String CLICK = "click";

    public static final String VIEW = "view";

    public static final String API = "api";

    public static final String VERIFY_PARENT = "verify_parent";

    public static final String UNDERAGE = "underage";

    public static final String PAY_INFOR = "pay_infor";

    public static final String PAY_RESULT = "pay_result";

    public static final String INIT_SDK = "init_sdk";

    public static final String REA_DOT = "rea_dot";

    public static final String JUMP_URL = "jump_url";

    public static final String ITEM = "item";

    /**
     * Generic ordinals that share their values with SUCCESS/FAIL, the UPGRADE_ codes and the
     * consent codes.
     */
    public static final String ONE = "1";

    public static final String TWO = "2";

    public static final String THREE = "3";

    public static final String URL = "url";

    public static final String COPY_CODE = "copy_code";

    public static final String CHECKED_SAVE = "checked_save";

    public static final String NO_LONGER = "no_longer";

    public static final String REASON = "reason";

    public static final String CODE = "code";

    public static final String ORIGIN_MESSAGE = "origin_message";

    public static final String ORIGIN_CODE = "origin_code";

    public static final String MESSAGE_ID = "message_id";

    public static final String VERIFICATION_CODE = "verification_code";


    public static final String BIND_MAIL = "bind_mail";

    public static final String BIND_MAIL_UC = "bind_mail_uc";

    public static final String BIND_TEL = "bind_tel";

    public static final String EMAIL_PWD = "email_pwd";

    public static final String VERIFICATION = "verification";

    public static final String EMAIL_VERIFY_RESULT = "email_verify_result";

    public static final String SMS_CODE_SEND = "sms_code_send";

    public static final String TEL_VERIFY_RESULT = "tel_verify_result";

    public static final String EMAIL_RETRIEVE = "email_retrieve";

    public static final String BIND_RESULT_PAGE = "bind_result_page";

    public static final String BIND_INFO_PAGE = "bind_info_page";

    public static final String BUTTON = "button";

    public static final String BIND_RESULT = "bind_result";

    /**
     * BIND_INFO, BIND_INFOR and BIND_INFO_PAGE are three different strings and are not aliases.
     */
    public static final String BIND_INFO = "bind_info";

    public static final String BIND_INFOR = "bind_infor";

    public static final String CHANGE_BIND_EMAIL = "change_bind_email";

    public static final String CHANGE_BIND_TEL = "change_bind_tel";

    /**
     * The value "bindfrom" has no underscore, unlike most keys in this class.
     */
    public static final String BIND_FROM = "bindfrom";

    public static final String TRIGGER_BIND = "trigger_bind";

    public static final String CHOOSE_ACCOUNT_TYPE = "choose_account_type";

    public static final String SWITCH = "switch";

    public static final String CONTENT = "content";

    public static final String MESSAGE_CONTENT = "message_content";

    public static final String DEFAULT_MESSAGE_ID = "default_message_id";

    public static final String PWD = "pwd";

    public static final String CAPTCHA_SEND = "captcha_send";

    public static final String SET_PWD = "set_pwd";

    public static final String CACHE_LOGIN = "cache_login";

    public static final String SHARE_EVENT = "share_event";

    public static final String START = "start";

    public static final String GUEST_BIND = "guest_bind";

    public static final String CAPTCHA = "captcha";

    public static final String QUERY_BIND_INFO = "query_bind_info";

    /**
     * "cachelogin" differs from CACHE_LOGIN's "cache_login" only by the underscore, so choose the
     * one the receiving side expects.
     */
    public static final String CACHE_LOG_IN = "cachelogin";

    public static final String CONFIRM = "confirm";

    public static final String SKIP = "skip";

    public static final String PAY = "pay";

    /**
     * Payment channel codes run from "101" to "106" but are not declared in numeric order:
     * PAY_CASHIER, "105", comes first. Each code is used only once.
     */
    public static final String PAY_CASHIER ="105";

    public static final String CHOOSE_PAY_TYPE = "choose_pay_type";

    public static final String PAY_MYCARD ="103";

    public static final String PAY_GOOGLE = "101";

    public static final String PAY_ONESTORE = "102";

    public static final String PAY_HUAWEI = "104";

    public static final String PAY_QOO_APP = "106";

    public static final String MY_MESSAGE = "my_message";

    public static final String AFTER_LOGIN_BIND = "after_login_bind";

    public static final String AGREEMENT_ID = "agreement_id";

    public static final String USER_CENTER = "user_center";

    public static final String FORGET_PWD = "forget_pwd";

    public static final String RESENT_MAIL = "resent_mail";

    public static final String SIGN_OUT = "sign_out";

    public static final String QUICKPAY_WECHATH5 = "quickpay_wechath5";

    public static final String LAST_LOGIN_TYPE = "last_login_type";

    public static final String TRIGGER_LOGIN ="trigger_login";

    public static final String TRIGGER = "trigger";

    public static final String UNREAD_MESSAGE_COUNT = "unread_message_count";

    public static final String DMA = "dma";

    public static final String BTN_NAME = "btn_name";

    public static final String OTHER_METHOD = "other_method";

    /**
     * A separate value from SWITCH and TEL_LOGIN; no other constant here shares it.
     */
    public static final String SWITCH_TEL = "switch_tel";



}
