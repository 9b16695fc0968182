package com.base.router.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Path to class name of every route whose target is in the tree. Names, not classes, so that a
 * module left out of a build makes its paths lost instead of breaking the build.
 */
final class RouteTable {
    private static final Map<String, String> ROUTES = new HashMap<>();

    private RouteTable() {
    }

    static String className(String path) {
        return ROUTES.get(path);
    }

    private static void put(String path, String className) {
        ROUTES.put(path, className);
    }

    static {
        // Services
        put("/aiHelp/aiHelpService", "com.gs.android.aihelplib.AiHelpServiceImpl");
        put("/announcement/AnnouncementService", "com.calvalio.announcement.AnnouncementServiceImpl");
        put("/appsflyer/appsflyerService", "com.gs.android.appsflyerlib.AfServiceImpl");
        put("/cloudStorage/cloudStorageService", "com.gs.android.cloudstorage.CloudStorageServiceImpl");
        put("/dc/service", "com.gs.android.dc.DcServiceImpl");
        put("/emailOrTelLogin/LoginService", "com.gs.android.accountloginlib.LoginServiceImpl");
        put("/firebase/firebaseService", "com.gs.android.firebaselib.FirebaseServiceImpl");
        put("/forgetPwd/forgetPwdService", "com.gs.android.forgetpwdlib.ForgetPwdServiceImpl");
        put("/license/licenseService", "com.gs.android.googlepurchasecert.LicenseServiceImpl");
        put("/pay/googlePayService", "com.gs.android.anonymous.GooglePayServiceImpl");
        put("/pushauthlib/PushAuthServiceImpl", "com.gs.android.pushauthlib.PushAuthServiceImpl");
        put("/userCenter/service", "com.gs.android.usercenterlib.service.UserCenterServiceImpl");
        put("/userInforBind/UserInformationBindService", "com.gs.android.userinforbind.UserInformationBindImpl");

        // Activities
        put("/announcement/AnnouncementActivity", "com.calvalio.announcement.AnnouncementActivity");
        put("/appleLogin/AppleLoginActivity", "com.gs.android.appleloginlib.AppleLoginActivity");
        put("/cloudStorage/ArchiveManagerActivity", "com.gs.cloudstorage.archive.ArchiveManagerActivity");
        put("/emailLogin/CacheLoginActivity", "com.gs.android.accountloginlib.activity.CacheLoginActivity");
        put("/emailLogin/EmailLoginActivity", "com.gs.android.accountloginlib.activity.EmailLoginActivity");
        put("/emailLogin/EmailLoginActivityV2", "com.gs.android.accountloginlib.activity.EmailLoginActivityV2");
        put("/emailLogin/TelLoginActivityV2", "com.gs.android.accountloginlib.activity.TelLoginActivityV2");
        put("/emailRegistration/EmailRegConfirmActivity", "com.gs.android.accountreg.activity.EmailRegConfirmActivity");
        put("/emailRegistration/EmailRegistrationActivity", "com.gs.android.accountreg.activity.EmailRegistrationActivity");
        put("/emailRegistration/EmailRegSuccess", "com.gs.android.accountreg.activity.EmailRegSuccessActivity");
        put("/forgetPwd/ForgetPwdActivity", "com.gs.android.forgetpwdlib.activity.ForgetEmailPwdActivity");
        put("/forgetPwd/ForgetEmailPwdCaptchaConfirmActivity", "com.gs.android.forgetpwdlib.activity.ForgetEmailPwdCaptchaConfirmActivity");
        put("/forgetPwd/ForgetPwdResetPwdActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdResetPwdActivity");
        put("/forgetPwd/ForgetPwdResetPwdWithTelActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdResetPwdWithTelActivity");
        put("/forgetPwd/ForgetPwdResetSuccessActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdResetSuccessActivity");
        put("/forgetPwd/ForgetPwdSelectFindActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdSelectFindActivity");
        put("/forgetPwd/ForgetPwdVerifyWithTelActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdVerifyWithTelActivity");
        put("/googleLogin/GoogleLoginActivity", "com.gs.android.googlelogin.GoogleLoginActivity");
        put("/loginMenu/GuardianCertificationEmailInputActivity", "com.gs.android.menu.contracts.GuardianCertificationEmailInputActivity");
        put("/loginMenu/GuardianCertificationEmailVerifyActivity", "com.gs.android.menu.contracts.GuardianCertificationEmailVerifyActivity");
        put("/loginMenu/GuardianCertificationEmailVerifyFailActivity", "com.gs.android.menu.contracts.GuardianCertificationEmailVerifyFailActivity");
        put("/loginMenu/GuardianCertificationRefuseActivity", "com.gs.android.menu.contracts.GuardianCertificationRefuseActivity");
        put("/loginMenu/PreLoginContractsActivity", "com.gs.android.menu.contracts.PreLoginContractsActivity");
        put("/loginMenu/LoginMenuActivity", "com.gs.android.menu.LoginMenuActivity");
        put("/loginMenu/WelcomeActivity", "com.gs.android.menu.WelcomeActivity");
        put("/touristLogin/TouristSecondLoginActivity", "com.gs.android.accountloginlib.touristloginlib.TouristSecondLoginActivity");
        put("/pay/GPayActivity", "com.gs.android.googlepaylib.ForeignPayActivity");
        put("/pushauthlib/PushAuthActivity", "com.gs.android.pushauthlib.PushAuthActivity");
        put("/userCenter/UserCenterActivity", "com.gs.android.usercenterlib.UserCenterActivity");
        put("/userCenter/UserCenterBindEmailActivity", "com.gs.android.usercenterlib.UserCenterBindEmailActivity");
        put("/userCenter/UserCenterBindSuccessActivity", "com.gs.android.usercenterlib.UserCenterBindSuccessActivity");
        put("/userCenter/UserCenterDeleteRoleActivity", "com.gs.android.usercenterlib.UserCenterDeleteRoleActivity");
        put("/userCenter/UserCenterResetPwdActivity", "com.gs.android.usercenterlib.UserCenterResetPwdActivity");
        put("/userCenter/UserCenterResetPwdSuccessActivity", "com.gs.android.usercenterlib.UserCenterResetPwdSuccessActivity");
        put("/userCenter/UserCenterSetPwdActivity", "com.gs.android.usercenterlib.UserCenterSetPwdActivity");
        put("/userCenter/UserCenterSetPwdSuccessActivity", "com.gs.android.usercenterlib.UserCenterSetPwdSuccessActivity");
        put("/userCenter/UserCenterTouristUpgradeActivity", "com.gs.android.usercenterlib.UserCenterTouristUpgradeMenuActivity");
        put("/userCenter/UserCenterVerifyTelActivity", "com.gs.android.usercenterlib.UserCenterVerifyTelActivity");
        put("/userCenter/UserCenterMessageActivity", "com.gs.android.usercenterlib.useremail.UserCenterMessageActivity");
        put("/userCenter/UserCenterMessageDetailActivity", "com.gs.android.usercenterlib.useremail.UserCenterMessageDetailActivity");
        put("/userInforBind/UserInformationBindingActivity", "com.gs.android.userinforbind.UserInformationBindingActivity");
        put("/userInforBind/UserInformationBindingEmailActivity", "com.gs.android.userinforbind.email.UserInformationBindingEmailActivity");
        put("/userInforBind/UserInformationBindingEmailVerifyActivity", "com.gs.android.userinforbind.email.UserInformationBindingEmailVerifyActivity");
        put("/userInforBind/UserInformationBindTelActivity", "com.gs.android.userinforbind.tel.UserInformationBindTelActivity");
        put("/userInforBind/UserInformationAfterLoginGuideBindActivity", "com.gs.android.userinforbind.afrterloginBind.UserInformationAfterLoginGuideBindActivity");
        put("/web/AgreementActivity", "com.gs.android.weblib.AgreementTipActivity");
        put("/web/AgreementFullActivity", "com.gs.android.weblib.AgreementFullActivity");
        put("/web/CustomerServiceActivity", "com.gs.android.weblib.CustomerServiceActivity");
        put("/web/NotificationActivity", "com.gs.android.weblib.NotificationActivity");
        put("/web/QuestionnaireActivity", "com.gs.android.weblib.QuestionnaireActivity");
        put("/web/RecaptchaActivitySmall", "com.gs.android.weblib.recaptcha.RecaptchaActivitySmall");
        put("/web/RecaptchaActivityMiddle", "com.gs.android.weblib.recaptcha.RecaptchaActivityMiddle");
        put("/web/RecaptchaActivityMax", "com.gs.android.weblib.recaptcha.RecaptchaActivityMax");
    }
}
