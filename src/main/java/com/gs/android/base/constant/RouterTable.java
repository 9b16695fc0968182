/*
 * Route path strings for the app's pages and services, grouped by module. Each value has two
 * segments, a group and a target name, and most target names end in Service or Activity. Several
 * modules keep a service and its pages under one group, while some put them in different groups.
 * The strings are compile-time constants, so Java copies them into each caller; changing one means
 * rebuilding the modules that use it.
 */
package com.gs.android.base.constant;

/**
 * 路由路径
 */

public class RouterTable {

    /**
     * 谷歌支付
     */
    public static final String ROUTER_GOOGLE_PAY_SERVICE = "/pay/googlePayService";
    /**
     * The Google Pay service and its activity share the pay group with the other store channels
     * below.
     */
    public static final String ROUTER_GPAY_ACTIVITY = "/pay/GPayActivity";

    /**
     * 其他渠道支付
     */
    public static final String ROUTER_HUA_WEI_PAY_SERVICE = "/pay/huaWeiPayService";
    /**
     * The other store channels also use the pay group, each with one service path and one activity
     * path.
     */
    public static final String ROUTER_MY_CARD_PAY_SERVICE = "/pay/MyCardPayService";
    public static final String ROUTER_ONE_STORE_PAY_SERVICE = "/pay/oneStorePayService";
    public static final String ROUTER_HPAY_ACTIVITY = "/pay/HPayActivity";
    /**
     * Named MY_CARD_ACTIVITY, this path's target is MPayActivity, matching the short HPay and OPay
     * forms beside it.
     */
    public static final String ROUTER_MY_CARD_ACTIVITY = "/pay/MPayActivity";
    public static final String ROUTER_OPAY_ACTIVITY = "/pay/OPayActivity";

    /**
     * QooApp支付
     */
    public static final String ROUTER_QOO_APP_PAY_SERVICE = "/qooApp/QooAppPayService";
    /**
     * QooApp pay keeps its service and activity in its own qooApp group rather than pay.
     */
    public static final String ROUTER_QOO_APP_PAY_ACTIVITY = "/qooApp/QooAppPayActivity";

    /**
     * Web支付
     */
    public static final String ROUTER_WEB_PAY_SERVICE = "/webPay/webPayService";
    /**
     * Web pay likewise has its own webPay group for its service and activity.
     */
    public static final String ROUTER_WEB_PAY_ACTIVITY = "/webPay/webPayActivity";


    /**
     * 邮箱登录注册模块服务注册
     */
    public static final String ROUTER_EMAIL_OR_TEL_LOGIN_SERVICE = "/emailOrTelLogin/LoginService";
    /**
     * The login service sits in the emailOrTelLogin group, while these login activities all use
     * emailLogin, so the first segment differs between them.
     */
    public static final String ROUTER_EMAIL_LOGIN_HOME = "/emailLogin/EmailLoginActivity";
    /**
     * The V2 phone and email login activities sit in the same emailLogin group as the first email
     * activity.
     */
    public static final String ROUTER_EMAIL_LOGIN_TEL_V2 = "/emailLogin/TelLoginActivityV2";
    public static final String ROUTER_EMAIL_LOGIN_EMAIL_V2 = "/emailLogin/EmailLoginActivityV2";
    /**
     * The cached-login activity belongs to the emailLogin group as well.
     */
    public static final String ROUTER_CACHE_LOGIN_ACTIVITY = "/emailLogin/CacheLoginActivity";

    /**
     * FaceBook登录注册模块服务注册
     */
    public static final String ROUTER_FACE_BOOK_LOGIN_SERVICE = "/facebookLoginLib/FacebookLoginImpl";
    /**
     * The Facebook service path uses the facebookLoginLib group while its activity uses
     * facebookLogin, so the two are in different groups.
     */
    public static final String ROUTER_FACE_BOOK_LOGIN = "/facebookLogin/FacebookLoginActivity";

    /**
     * Twitter登录注册模块服务注册
     */
    public static final String ROUTER_TWITTER_LOGIN_SERVICE = "/twitterLogin/TwitterLoginImpl";
    /**
     * Twitter's service and activity both use the twitterLogin group, unlike the Facebook pair
     * above.
     */
    public static final String ROUTER_TWITTER_LOGIN = "/twitterLogin/TwitterLoginActivity";

    /**
     * Google登录
     */
    public static final String ROUTER_GOOGLE_LOGIN = "/googleLogin/GoogleLoginActivity";

    /**
     * AppleID登录注册模块服务注册
     */
    public static final String ROUTER_APPLE_LOGIN = "/appleLogin/AppleLoginActivity";

    /**
     * FireBase
     */
    public static final String ROUTER_FIRE_BASE_SERVICE = "/firebase/firebaseService";

    /**
     * AI分流HELP
     */
    public static final String ROUTER_AI_HELP_SERVICE = "/aiHelp/aiHelpService";

    /**
     * 登录注册菜单
     */
    public static final String ROUTER_LICENSE_SERVICE = "/license/licenseService";
    /**
     * The license service is in the license group, and the login menu activities that follow are
     * in loginMenu.
     */
    public static final String ROUTER_LOGIN_MENU_HOME = "/loginMenu/LoginMenuActivity";
    public static final String ROUTER_LOGIN_WELCOME = "/loginMenu/WelcomeActivity";
    /**
     * The pre-login contracts activity shares the loginMenu group with the guardian certification
     * activities below.
     */
    public static final String ROUTER_PRE_LOGIN_CONTRACTS = "/loginMenu/PreLoginContractsActivity";

    /**
     * The guardian certification flow in loginMenu has four activities: email input, email verify,
     * verify failure and refusal.
     */
    public static final String ROUTER_PRE_LOGIN_GUARDIAN_CERTIFICATION_EMAIL_INPUT = "/loginMenu/GuardianCertificationEmailInputActivity";
    public static final String ROUTER_PRE_LOGIN_GUARDIAN_CERTIFICATION_EMAIL_VERIFY = "/loginMenu/GuardianCertificationEmailVerifyActivity";
    public static final String ROUTER_PRE_LOGIN_GUARDIAN_CERTIFICATION_VERIFY_FAIL = "/loginMenu/GuardianCertificationEmailVerifyFailActivity";
    public static final String ROUTER_PRE_LOGIN_GUARDIAN_CERTIFICATION_REFUSE = "/loginMenu/GuardianCertificationRefuseActivity";
    /**
     * 登录邮箱注册模块
     */
    public static final String ROUTER_EMAIL_REGISTER_HOME = "/emailRegistration/EmailRegistrationActivity";
    /**
     * The confirm activity follows the home activity in the emailRegistration group.
     */
    public static final String ROUTER_EMAIL_REGISTER_CONFIRM = "/emailRegistration/EmailRegConfirmActivity";
    /**
     * This success path's target is EmailRegSuccess, without the Activity suffix its neighbours
     * carry.
     */
    public static final String ROUTER_EMAIL_REGISTER_SUCCESS = "/emailRegistration/EmailRegSuccess";

    /**
     * 登录忘记密码模块
     */
    public static final String ROUTER_FORGET_EMAIL_PWD_HOME = "/forgetPwd/ForgetPwdActivity";
    /**
     * Recovery by email captcha; the home and confirm activities both live in the forgetPwd group.
     */
    public static final String ROUTER_FORGET_EMAIL_PWD_CAPTCHA_CONFIRM = "/forgetPwd/ForgetEmailPwdCaptchaConfirmActivity";
    /**
     * Phone-based recovery: the reset and verify activities carry WithTel in their names.
     */
    public static final String ROUTER_FORGET_PWD_RESET_PWD_WITH_TEL = "/forgetPwd/ForgetPwdResetPwdWithTelActivity";
    public static final String ROUTER_FORGET_PWD_VERIFY_WITH_TEL = "/forgetPwd/ForgetPwdVerifyWithTelActivity";
    /**
     * Reset and reset-success activities without WithTel in their names.
     */
    public static final String ROUTER_FORGET_PWD_RESET_PWD = "/forgetPwd/ForgetPwdResetPwdActivity";
    public static final String ROUTER_FORGET_PWD_RESET_SUCCESS = "/forgetPwd/ForgetPwdResetSuccessActivity";
    /**
     * Activity where the user picks a way to recover the account.
     */
    public static final String ROUTER_FORGET_PWD_SELECT_FIND = "/forgetPwd/ForgetPwdSelectFindActivity";
    /**
     * In this group only the service's target name starts in lowercase: forgetPwdService.
     */
    public static final String ROUTER_FORGET_PWD_SERVICE = "/forgetPwd/forgetPwdService";
    /**
     * 公告模块服务注册
     */
    public static final String ANNOUNCEMENT_SERVICE = "/announcement/AnnouncementService";
    /**
     * The announcement service and activity share one group, and the log path repeats LogInterface
     * in both of its segments.
     */
    public static final String ANNOUNCEMENT_ACTIVITY = "/announcement/AnnouncementActivity";
    /**
     * log模块服务注册
     */
    public static final String LOG_INTERFACE = "/LogInterface/LogInterface";
    /**
     * AppsFlyer模块服务注册
     */
    public static final String ROUTER_APPS_FLYER_SERVICE = "/appsflyer/appsflyerService";
    /**
     * 事件上报模块注册
     */
    public static final String ROUTER_DC_SERVICE = "/dc/service";

    /**
     * 用户中心模块
     */
    public static final String ROUTER_USER_CENTER_SERVICE = "/userCenter/service";
    /**
     * The userCenter group holds one service, whose target is just service, and the activities
     * listed after it.
     */
    public static final String ROUTER_USER_CENTER_HOME = "/userCenter/UserCenterActivity";
    /**
     * Email binding and password activities, each with a matching success activity further down.
     */
    public static final String ROUTER_USER_CENTER_BIND_EMAIL = "/userCenter/UserCenterBindEmailActivity";
    public static final String ROUTER_USER_CENTER_SET_PWD = "/userCenter/UserCenterSetPwdActivity";
    public static final String ROUTER_USER_CENTER_RESET_PWD = "/userCenter/UserCenterResetPwdActivity";
    public static final String ROUTER_USER_CENTER_BIND_SUCCESS = "/userCenter/UserCenterBindSuccessActivity";
    public static final String ROUTER_USER_CENTER_SET_PWD_SUCCESS = "/userCenter/UserCenterSetPwdSuccessActivity";
    public static final String ROUTER_USER_CENTER_RESET_SUCCESS = "/userCenter/UserCenterResetPwdSuccessActivity";
    /**
     * Activity for upgrading a tourist account.
     */
    public static final String ROUTER_USER_CENTER_TOURIST_UPGRADE = "/userCenter/UserCenterTouristUpgradeActivity";
    /**
     * Message list activity and its detail activity.
     */
    public static final String ROUTER_USER_CENTER_USER_MESSAGE = "/userCenter/UserCenterMessageActivity";
    public static final String ROUTER_USER_CENTER_USER_MESSAGE_DETAIL = "/userCenter/UserCenterMessageDetailActivity";
    /**
     * Phone verification and role deletion activities close the user centre group.
     */
    public static final String ROUTER_USER_CENTER_VERIFY_TEL_ACTIVITY = "/userCenter/UserCenterVerifyTelActivity";
    public static final String ROUTER_USER_CENTER_DELETE_ROLE = "/userCenter/UserCenterDeleteRoleActivity";

    /**
     * Web模块服务注册
     */
    public static final String ROUTER_WEB_RECAPTCHA_MAX = "/web/RecaptchaActivityMax";
    /**
     * The three reCAPTCHA pages in the web group differ only by the size suffix Max, Middle or
     * Small.
     */
    public static final String ROUTER_WEB_RECAPTCHA_MIDDLE = "/web/RecaptchaActivityMiddle";
    public static final String ROUTER_WEB_RECAPTCHA_SMALL = "/web/RecaptchaActivitySmall";
    /**
     * Other web group activities: customer service, agreement, notification and questionnaire.
     */
    public static final String ROUTER_WEB_CUSTOMER_SERVICE = "/web/CustomerServiceActivity";
    public static final String ROUTER_WEB_AGREEMENT = "/web/AgreementActivity";
    public static final String ROUTER_WEB_NOTIFICATION = "/web/NotificationActivity";
    public static final String ROUTER_WEB_QUESTIONNAIRE = "/web/QuestionnaireActivity";
    /**
     * A second agreement activity, AgreementFull, kept alongside the AgreementActivity path above.
     */
    public static final String ROUTER_WEB_AGREEMENT_FULL = "/web/AgreementFullActivity";

    /**
     * ---------------------内购绑定引导模块服务------------------------
     */
    //内购绑定引导首页面
    public static final String ROUTER_USER_INFORMATION_BINDING = "/userInforBind/UserInformationBindingActivity";
    //邮箱绑定页
    public static final String ROUTER_USER_INFORMATION_BIND_EMAIL = "/userInforBind/UserInformationBindingEmailActivity";
    //Tel绑定页
    public static final String ROUTER_USER_INFORMATION_BIND_TEL = "/userInforBind/UserInformationBindTelActivity";
    //邮箱注册挽回页
    public static final String ROUTER_USER_INFORMATION_BIND_REG_CONFIRM = "/userInforBind/UserInformationBindingEmailRegConfirmActivity";
    //邮箱验证页
    public static final String ROUTER_USER_INFORMATION_BIND_VERIFY = "/userInforBind/UserInformationBindingEmailVerifyActivity";
    //登录后引导首页页面
    public static final String ROUTER_USER_INFORMATION_AFTER_LOGIN_SELECT_BIND_METHOD = "/userInforBind/UserInformationAfterLoginSelectBindMethodActivity";
    //登录后引导绑定页
    public static final String ROUTER_USER_INFORMATION_AFTER_LOGIN_BIND_GUIDE = "/userInforBind/UserInformationAfterLoginGuideBindActivity";
    //登录后引导绑定成功
    public static final String ROUTER_USER_INFORMATION_AFTER_LOGIN_BIND_SUCCESS = "/userInforBind/UserInformationAfterLoginBindSuccessActivity";
    //绑定服务
    public static final String ROUTER_USER_INFORMATION_SERVICE = "/userInforBind/UserInformationBindService";
    //游客二次登陆引导页面
    public static final String ROUTER_TOURIST_LOGIN_SECOND = "/touristLogin/TouristSecondLoginActivity";

    /**
     * PushAuth模块
     */
    public static final String PUSH_AUTH_ACTIVITY = "/pushauthlib/PushAuthActivity";
    /**
     * The PushAuth service uses the pushauthlib group, while the permission activity below uses
     * permissionlib.
     */
    public static final String PUSH_AUTH_SERVICE = "/pushauthlib/PushAuthServiceImpl";
    public static final String PUSH_PERMISSION_ACTIVITY = "/permissionlib/PushPermissionActivity";
    /**
     * 云存储服务
     */
    public static final String ROUTER_CLOUD_STORAGE_SERVICE = "/cloudStorage/cloudStorageService";

}
