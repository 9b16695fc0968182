/*
 * Collects the server endpoint paths as compile-time String constants, each starting with a slash
 * and carrying no host or query string. Most account endpoints sit under /gapi/client, while short
 * prefixes such as /passport, /pay, /cs, /support and /infoc are single segments. The heartbeat
 * endpoints come in pairs, one bare and one with the /heartbeat prefix written out, and both forms
 * of each pair must stay in step.
 */
package com.gs.android.base.net

object NetPath {
    /**
     * This is a single segment with a leading slash and no trailing one; PAY_PRE_PATH,
     * CS_PRE_PATH, SUPPORT_PRE_PATH and INFOC_PRE_PATH have the same shape.
     */
    const val LOGIN_PRE_PATH = "/passport"
    /**
     * Private, so code outside this object cannot read it; the *_BLANK heartbeat paths repeat its
     * text literally rather than referencing it, so changing the prefix means editing each of
     * them.
     */
    private const val HEART_PRE_PATH = "/heartbeat"

    const val CAPTCHA = "/gapi/client/img/captcha"
    const val CAPTCHA_NEW = "/gapi/client/passport/captcha/init"
    const val CREATE_ROLE = "/gapi/client/create.role"
    const val HISTORY_ORDER = "/gapi/client/query.history.order"
    const val SIMULATOR_PAY = "/simulator/pay"
    const val COMMON_CONFIG = "/sdk/overseas/config"
    const val LOGIN = "/gapi/client/login"
    const val ACTIVATE = "/gapi/client/activate"
    const val LOG_OUT = "/gapi/client/logout"
    const val TOURIST_LOGIN = "/gapi/client/tourist.login"
    const val ACCOUNT_BIND_GUIDE = "/gapi/client/account/binding.guide"
    const val BIND_INFOR = "/gapi/client/account/bind.info"
    const val UPLOAD = "/api/common/file/upload"
    const val TOURIST_BIND_ACCOUNT = "/gapi/client/tour.bind.account"
    const val TOUR_BIND_SNS = "/gapi/client/tour.bind.sns"
    const val SNS_LOGIN = "/gapi/client/sns.login"
    const val SNS_BIND = "/gapi/client/sns.bind.account"
    const val RESTORE_ACCOUNT = "/gapi/client/restore.account"
    const val REVOKE_ACCOUNT = "/gapi/client/revoke.account"
    const val CHANGE_PASSWORD = "/gapi/client/change.password"
    const val RESET_PWD_TEL = "/gapi/client/passport/sms.reset.pwd"
    const val RESET_EMAIL = "/gapi/client/reset.email"
    const val CONFIG = "/gapi/client/config"
    /**
     * Differs from CONFIG only by the V2 suffix on its last segment; the two are separate
     * endpoints and both stay defined.
     */
    const val CONFIG_V2 = "/gapi/client/configV2"
    const val RSA = "/gapi/client/rsa"
    const val RSA_PUBLIC = "/gapi/client/rsa_public"
    /**
     * Unlike the neighbouring client paths, this one sits under /papi rather than /gapi.
     */
    const val PAY_INFOR_PATH = "/papi/client/pay/info"
    const val USER_DETAIL = "/gapi/client/query.user.detail"
    const val cache_LOGIN = "/gapi/client/cache.login"
    /**
     * A bare one-segment path shaped like the prefix constants, not a full /gapi/client endpoint.
     */
    const val CLOUD_STORAGE = "/cloud-storage"
    const val ADD_ORDER = "/gapi/client/add.order"
    const val ANNOUNCEMENT_PATH = "/sdk/overseas/notice/list"
    const val LOGIN_AB_TEST = "/sdk/login/ui/abTest"

    /**
     * Equals HEART_PRE_PATH followed by HEART_CONFIG: "/heartbeat" + "/app/time/conf" gives
     * exactly this string.
     */
    const val HEART_CONFIG_BLANK = "/heartbeat/app/time/conf"
    const val HEART_CONFIG = "/app/time/conf"


    // 充值相关
    const val PAY_PRE_PATH = "/pay"

    const val CS_PRE_PATH = "/cs"

    // 消息
    const val QUERY_MESSAGE_LIST = "/sdk/message/query_message_list"
    /**
     * These message endpoints share the /sdk/message/ base and use underscore-separated final
     * segments, unlike the dotted segments under /gapi/client.
     */
    const val SHOW_RED_DOT = "/sdk/message/show_red_dot"
    const val QUERY_MESSAGE_CONTENT = "/sdk/message/query_message_content"
    const val READ_ALL_MESSAGES = "/sdk/message/read_all_message"

    /**
     * 渠道
     */
    const val GOOGLE_PAY_CHECK = "/gapi/client/google.pay.check"
    /**
     * The last four verify paths follow /gapi/client/<channel>.pay.verify; the check path and the
     * ooap verify path above break that pattern.
     */
    const val GOOGLE_PAY_VERIFY = "/gapi/client/google.pay.verify"
    const val GOOGLE_OOAP_PAY_VERIFY = "/gapi/client/google.ooap.verify"
    const val MYCARD_PAY_VERIFY = "/gapi/client/mycard.pay.verify"
    const val ONESTORE_PAY_VERIFY = "/gapi/client/onestore.pay.verify"
    const val QOO_APP_PAY_VERIFY = "/gapi/client/qoo.pay.verify"

    /**
     * 华为支付校验
     */
    const val HUA_WEI_VERIFY = "/gapi/client/huawei.pay.verify"

    /**
     * 心跳探测
     */
    const val HEART_PROBE_BLANK = "/heartbeat/app/verify.channel"
    /**
     * HEART_PROBE_BLANK above is "/heartbeat" followed by this value, so the two must be edited
     * together.
     */
    const val HEART_PROBE = "/app/verify.channel"

    /**
     * 心跳
     */
    const val HEART_BEAT_BLANK = "/heartbeat/app/global/time/heartbeat"
    /**
     * Same pairing as the probe paths: the _BLANK form is "/heartbeat" prepended to this one.
     */
    const val HEART_BEAT = "/app/global/time/heartbeat"

    /**
     * apm 探测
     */
    const val TRACK_APM_CONFIG = "/log/collector/admin/config"

    /**
     * apm 上报
     */
    const val TRACK_APM_REPORT = "/log/collector/api/report"

    /**
     * 支持
     */
    const val SUPPORT_PRE_PATH = "/support"

    /**
     * 通知时区信息给server
     */
    const val NOTIFY_ZONE = "/gapi/client/notify.zone"

    /**
     *  GCS 相关
     */
    const val GCS_CONFIG = "/globalcs/api/client/tag_config"

    /**
     *  gs 邮件校验
     */
    const val MAIL_CHECK = "/gapi/client/mail.check"


    /*gs 验证邮箱没有输入密码发送验证码*/
    const val URL_BLANK_MAIL_SEND = "/gapi/client/blank/mail.send"

    /**
     * GB邮箱验证码发送和校验
     */
    const val URL_GB_MAIL_SEND = "/gapi/client/gb/mail.send"

    /**
     * GK邮箱验证码发送和校验
     */
    const val URL_GK_MAIL_SEND = "/gapi/client/gk/mail.send"

    /**
     * 埋点相关
     */
    const val INFOC_PRE_PATH = "/infoc"

    /**
     * 推送 deviceToken 上报
     */
    const val URL_PUSH_REPORT_PATH = "/apppush/client/devicetoken/save"

    /**
     * 推送免打扰
     */
    const val URL_NIGHT_PUSH_STATUS = "/gapi/client/sync_agreement_status"

    /**
     * 云服务FeatureFlag相关
     */
    const val FEATURE_FLAGS_PATHS = "/sdk-hot-deploy/featureFlag/client/config"

    /**
     * 国家列表
     */
    const val COUNTRY_LIST = "/gapi/client/country/list"


    /**
     * 短信相关的接口
     * 1. 发送短信
     * 2. 通过短信登录
     * 3. 通过短信绑定账号
     * 4. 通过短信验证账号
     * 5. 通过短信校验验证码
     */
    const val SMS_SEND = "/gapi/client/passport/sms.send"
    /**
     * Like SMS_SEND, these SMS paths share /gapi/client/passport/ with RESET_PWD_TEL and
     * CAPTCHA_NEW and differ only in the dotted last segment.
     */
    const val SMS_LOGIN = "/gapi/client/passport/sms.login"
    const val SMS_BIND = "/gapi/client/passport/sms.bind"
    const val SMS_VERIFY = "/gapi/client/passport/sms.verify"
    const val SMS_CHECK = "/gapi/client/passport/sms.check"
}
