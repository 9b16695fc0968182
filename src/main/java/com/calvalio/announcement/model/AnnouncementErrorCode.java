package com.calvalio.announcement.model;

/**
 * ================================================
 * desc:   错误码 code
 * ================================================
 */
public class AnnouncementErrorCode {

    /**
     * Negative codes up to a few thousand and positive six-digit codes come from different ranges.
     * Keep new values unique across both, because callers compare against the raw int.
     */
    public static final int ERROR_f662 = -662; //无接口权限访问

    public static final int ERROR_f410 = -410; //接口版本号错误

    public static final int ERROR_f101 = -101;
    /**
     * 基础响应码
     */
    //failed
    public static final int E_FAIL = -11;
    //success
    public static final int S_OK = 0;
    //error with server api
    public static final int E_SERVER_API_ERROR = -502;
    /**
     * 请求处频繁断定请求时间/（秒）什么时候可以请求
     */
    public static final int E_SERVER_REQUESET_FREQUENT = -503;
    /**
     * sdk异常情况统一错误码
     */
    public static final int E_SERVER_ERROR = 900000;
    /**
     * The 900000 range is for errors raised by the SDK itself rather than returned by the server.
     */
    public static final int E_CODE_COMMON_ERROR = 900001;
    /**
     * server error
     */
    //server internal error
    public static final int E_SERVER_INTERNAL_ERROR = -500;
    //system error
    public static final int E_SYSTEM_ERROR = -501;
    /**
     * 请求相关
     */
    //request error
    public static final int E_REQUEST_ERROR = -400;
    //document is not exists
    public static final int E_DOCUMENT_IS_NOT_EXISTS = -404;
    //access denied
    public static final int E_ACCESS_DENIED = -403;
    /**
     * 应用相关
     */
    //application is not exists / banned
    public static final int E_APPLICATION_NOT_EXISTS_OR_IS_BANNDED = -1;
    //access key invalid
    public static final int E_ACCESS_KEY_INVALID = -2;
    //api sign invalid
    public static final int E_API_SIGN_INVALID = -3;
    //json pares error
    public static final int E_JSON_PARES_ERROR = -100099;
    //json resolve error
    public static final int E_JSON_RESOLVE_ERROR = -10001;
    //response is empty
    public static final int E_RESPONSE_EMPTY = -10002;
    //帐号被封
    public static final int E_ACCOUNT_IS_BANNDED = -102;
    // use account is not exists
    public static final int E_USER_IS_NOT_EXISTS = 500003;
    /**
     * 应用相关
     */
    /**
     * 序列相关
     */
    //index is not exists on db
    public static final int E_INDEX_IS_NOT_EXISTS_ON_DB = -1001;
    //index exists
    public static final int E_INDEX_IS_EXISTS = -1002;
    //filename is not exists
    public static final int E_FILENAME_IS_NOT_EXISTS = -1003;
    //md5 error
    public static final int E_MD5_ERROR = -1004;
    //file size error
    public static final int E_FILESIZE_RROR = -1005;
    //font size invalid
    public static final int E_FONTSIZE_INVALID = -1006;
    //mode error
    public static final int E_MODE_INVALID = -1007;
    /**
     * 序列相关
     */
    /**
     * 权限相关
     */
    //security code is not match
    public static final int E_CAPTCHA_IS_NOT_MATCH = -105;
    //coins is not enough
    public static final int E_COINS_IS_NOT_ENOUGH = -104;
    //credits is not enough
    public static final int E_CREDITS_IS_NOT_ENOUGH = -103;
    //card is given away
    public static final int E_CARD_IS_GIVEN_AWAY = -203;
    //lottery is end!
    public static final int E_LOTTERY_IS_END = -202;
    //lottery is not started
    public static final int E_LOTTERY_IS_NOT_STARTED = -201;
    /**
     * 权限相关
     */
    /**
     * 生命周期相关
     */
    //game will offline
    public static final int E_GAME_WILL_OFFLINE = -14;
    //游客充值关闭
    public static final int E_TOURIST_RECHARGE_CLOSED = -15;
    /**
     * 生命周期相关
     */
    /**
     * 登录相关
     */
    //don't have role
    public static final int ERROR_500031 = 500031;
    //login retry too many times!
    public static final int ERROR_500030 = 500030;
    /**
     * user is existing,\n but new account is not able to mapping the same user,\n the mapping action is cancel!
     */
    public static final int ERROR_500101 = 500101;
    /**
     * user login error
     */
    public static final int ERROR_500100 = 500100;
    /**
     * uid is not right,error：the cellphone number is bind with another account
     */
    public static final int ERROR_500065 = 500065;
    /**
     * account is change，cancel mapping! login with account which has been created
     */
    public static final int ERROR_500051 = 500051;
    /**
     * account is changed only can be login with uid = [%s]
     */
    public static final int ERROR_500050 = 500050;

    /**
     * The third-party login binding errors occupy 500061 to 500064 in sequence. ERROR_500065 comes
     * right after them.
     */
    public static final int THRID_LOGIN_ERROR_IS_BIND = 500061;
    public static final int THRID_LOGIN_ERROR_APPLE_REGITER_BIND_ERROR = 500062;
    public static final int THRID_LOGIN_ERROR_APPLE_IS_BIND = 500063;
    public static final int THRID_LOGIN_ERROR_FAIL = 500064;
    /**
     * 登录相关
     */
    /**
     * 统一用户管理相关
     */
    public static final int E_PASSWORD_ERROR = 500002;
    public static final int E_USERNAME_TOO_LONG = 500005;
    //user require valid account
    public static final int ERROR_800011 = 800011;
    public static final int ERROR_60005 = 60005;
    public static final int ERROR_60006 = 60006;
    public static final int ERROR_60010 = 60010;
    /**
     * 统一用户管理相关
     */
    //not matched activation
    public static final int E_NOT_MATCHED_ACTIVATION = 500014;
    /**
     * The codes below are not grouped by range. Check this whole list for an existing value before
     * adding a new one.
     */
    public static final int ERROR_720002 = 720002;
    public static final int ERROR_600000 = 600000;
    public static final int E_CODE_PW_NOT_SAFE = 500024;
    public static final int ERROR_500001 = 500001;
    public static final int ERROR_200006 = 200006;
    public static final int ERROR_200000 = 200000;
    public static final int E_FAIL_ACTIVATION = 500013;
    public static final int E_USERNAME_EXISTS = 500008;
    public static final int ERROR_500027 = 500027;
    public static final int E_INVALD_ACTIVATION = 500010;
    public static final int E_USED_ACTIVATION = 500011;
    public static final int E_ACTIVATION_UNNECESSARY = 500012;
    public static final int E_ADD_PAY_ORDER_ERROR = 500018;
    public static final int E_ACTIVE_COUNT_TRIGGLE_LIMITS = -624;
    public static final int ERROR_200001 = 200001;
    public static final int ERROR_200005 = 200005;
    public static final int ERROR_200007 = 200007;
    /**
     * session超时标记
     * <p>
     * 需要重新登录
     */
    public static final int AUTH_NEED_ERROR = 200003;
    public static final int E_TOURIST_REGISTER_CLOSED = -900;
    public static final int CAPTCHA_GET_ERROR = 200002;
    public static final int E_SEND_CAPATCHA_ERROR = 500017;
    public static final int E_CAPTURE_MAX = 500025;
    /**
     * Values in the -6xx band, such as this, -621 and -624, sit next to ERROR_f662, so they share
     * the same negative numbering space.
     */
    public static final int E_PASSWORD_IS_LEAKED = -628;

    public static final int E_TEL_INVALID = 500015;
    public static final int E_EMAIL_FORMAT_ERROR = -621;

    public static final int E_USERNAME_FORMAT_ERROR = 500007;

    public static final int E_PASSWORD_TOO_SHORT = 500006;

    public static final int E_TEL_EXIST = 500016;

    public static final int E_EMAIL_EXISTS = 500009;

    public static final int E_NICKNAME_OR_PWD_TOO_SHORT = 500020;
    public static final int E_USER_NOT_EXIST = 500019;


    public static final int E_PASSWORD_RETRIED_TOO_MANY_TIMES = 500004;

    public static final int E_CODE_REGISTER_TOO_MUCH = -707;
    public static final int E_CONTENT_HAVE_CONTAIN_UNALLOW_KEYWORDS = -1008;
    public static final int E_CONTENT_IS_TOO_LONG = -1010;
    /**
     * Maintenance uses -444, separate from the -4xx request codes above, such as -400, -403 and
     * -404.
     */
    public static final int E_IN_MAINTENANCE = -444;
    public static final int E_NICKNAME_EXIST = 500022;
    public static final int E_NICKNAME_TOO_LONG = 500021;
    public static final int E_ORDER_SIGN_INVALID = -5;
    public static final int E_PLAYTIME_ERROR = -1011;
    public static final int E_PWD_ERROR = 500023;
    public static final int E_YOU_HAVE_BEEN_BANNED = -1009;
}
