/*
 * Logs the user back in from an access key passed in the launching intent, then routes the app
 * according to the server's answer. On success the returned user is saved with the intent's key
 * and login type, and control passes either to a user-type sync or to an agreement check. On
 * failure, the error code selects a branch: clear the cached key, offer to undo an account
 * deletion, retry in the background, run a recaptcha and log in again with its ticket, or log out.
 * The loginType field is set by each login attempt and read by every result callback to tag
 * tracking events.
 */
package com.gs.android.accountloginlib.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.touristloginlib.TouristLoginHelper;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.service.UserCenterService;
import com.gs.android.base.task.CacheLoginRetryTask;
import com.gs.android.base.task.CacheLoginTask;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

import java.util.Map;

public class CacheLoginActivity extends BaseTouristCacheLoginActivity implements BSRevokeRoleDialog.DeleteRoleConfirmListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Read from the intent on every cacheLogin call, and -1 when the extra is absent; the
     * callbacks and the revoke dialog handlers use it for tracking and for the tourist-specific
     * branches.
     */
    private int loginType;
    /**
     * Created only in the -101 tourist branch when the "sdcard" extra is set, so it stays null on
     * every other path and must be checked before release.
     */
    private TouristLoginHelper touristLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first attempt carries no ticket; a ticket is only supplied when a recaptcha succeeds
        // and cacheLogin is called again.
        cacheLogin(null);
        /** 1. 【数据收集】打开游戏点击自动登录（调 new CacheLoginActivity(), 然后 doLogin() 接口 **/
        TrackDataApi.clickEvent("login", "cache_login", null);
    }

    /**
     * 自動登入
     */
    private void cacheLogin(final String ticket) {
        // Each call rereads the intent, so a retry after recaptcha uses the same key and type as
        // the first attempt.
        final String accessKey = getIntent().getStringExtra("access_key");
        loginType = getIntent().getIntExtra("login_type", -1);
        final Boolean fromRetrieveUsers =
                getIntent().getBooleanExtra("fromRetrieveUsers", false);
        CacheLoginTask.doLogin(accessKey, ticket, new SimpleHttpCallback<User>(User.class, this, true) {
            @Override
            public void onRequestSuccess(User user) {
                /** 2. 【数据收集】登录结果（调 new CacheLoginActivity() ）**/
                TrackDataApi.loginResult(getLoginType(loginType), true, true, 0, "");
                // A response without a uid counts as a data error, even when the request itself
                // succeeded.
                if (user != null && !TextUtils.isEmpty(user.getUid())) {
                    if (user != null) {
                        // The access key is taken from the intent, not the response, so the saved
                        // user keeps the key this login used.
                        user.setAccessKey(accessKey);
                        user.setLoginType(loginType);
                        UserModel.getInstance().saveUser(user);
                    }
                    // Tourist logins (type 3) with a key first sync the user type; all others go
                    // straight to the agreement check. Both receive the same tourist flag and
                    // "sdcard" extra.
                    if (loginType == 3 && !TextUtils.isEmpty(accessKey)) {
                        UserCenterService.INSTANCE.syncUserType(accessKey, CacheLoginActivity.this, loginType==3, getIntent().getBooleanExtra("sdcard", false));
                    } else {
                        AgreementTask.check(CacheLoginActivity.this, loginType==3, getIntent().getBooleanExtra("sdcard", false), true);
                    }
                } else {
                    // Error path: close, log out, and return to the login menu only when not
                    // launched with "sdcard".
                    TrackDataApi.loginResult(getLoginType(loginType), false, 30000, "data_error");
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    finish();
                    new LogoutTask().logout();
                    if (!getIntent().getBooleanExtra("sdcard", false)) {
                        LoginService.INSTANCE.jumpToLoginMenu();
                    }
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> params) {
                CollectionApi.login(false, loginType,true, code, message);
                // -101 means the key was rejected, and the branch taken depends on where the key
                // came from.
                if (code == -101) {
                    TrackDataApi.loginResult(getLoginType(loginType), true, false, 11003, "");
                    // When the key came from retrieved users, only the cached tourist key for this
                    // app id is deleted; the activity closes without opening the login menu.
                    if (fromRetrieveUsers) {
                        new TouristUtils().deleteCachedTouristAccessKey(CacheLoginActivity.this, GameModel.getAppId());
                        ToastUtils.showToast(getString(ResourceUtil.getStringId(CacheLoginActivity.this, "gs_string_guest_account_wrong_file")));
                        finish();
                        return;
                    } else {
                        // Otherwise the saved user is dropped, and for tourists the cached key as
                        // well.
                        UserModel.getInstance().clearUser();
                        if (loginType == 3) {
                            new TouristUtils().deleteCachedTouristAccessKey(mContext,GameModel.getAppId());
                            // With "sdcard" a fresh tourist login starts and the activity stays
                            // open; returning here skips the menu jump and finish below.
                            if (getIntent().getBooleanExtra("sdcard", false)) {
                                touristLoginHelper = new TouristLoginHelper();
                                touristLoginHelper.doTouristLogin(CacheLoginActivity.this);
                                return;
                            }
                        }
                    }
                    // Reached for non-tourist logins and for tourists without "sdcard".
                    LoginService.INSTANCE.jumpToLoginMenu();
                    finish();
                } else if ((code == 800011) && (params != null && params.containsKey("uid") && params.containsKey("access_key"))) { //撤销注销回档
                    // id_token stays empty when it is absent or not a String.
                    String uid, access_key, id_token = "";
                    uid = (String) params.get("uid");
                    access_key = (String) params.get("access_key");
                    if (params.get("id_token") instanceof String) {
                        id_token = (String) params.get("id_token");
                    }
                    // The dialog is not shown once the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    BSRevokeRoleDialog bsRevokeRoleDialog = new BSRevokeRoleDialog(CacheLoginActivity.this, true, uid, access_key, id_token);
                    // This activity is the listener, so confirm leads to onRevokeRoleConfirm and
                    // cancel to onRevokeRoleCancel.
                    bsRevokeRoleDialog.setConfirmListener(CacheLoginActivity.this);
                    bsRevokeRoleDialog.show();
                } else if ((code == 1) && getIntent().getBooleanExtra("sdcard", false)) {
                    TrackDataApi.loginResult(getLoginType(loginType), true, false, code, message);
                    ToastUtils.showToast(message);
                    finish();
                } else if ((code == 1) && !getIntent().getBooleanExtra("sdcard", false)) {
                    TrackDataApi.loginResult(getLoginType(loginType), true, false, code, message);
                    // With a user already saved, the welcome screen opens as a cached login and
                    // the same key, ticket and type are retried in the background; without one,
                    // failure is reported to the game with code 3.
                    if (UserModel.getInstance().getUser() != null) {
                        finish();
                        Router.getInstance().build("/loginMenu/WelcomeActivity")
                                .withBoolean("is_cache_log_in", true)
                                .navigation();
                        // 失败后继续重试
                        CacheLoginRetryTask.start(accessKey, ticket, loginType);
                    } else {
                        finish();
                        GSCallbackHelper.onLoginFailed(3, message);
                    }
                } else if (code == 200007 && params != null) {
                    //风控
                    RecaptchaManager.recaptcha(params, new RecaptchaResultCallBack() {
                        @Override
                        public void onSuccess(String ticket) {
                            cacheLogin(ticket);
                        }

                        @Override
                        public void onFail() {
                            TrackDataApi.loginResult(getLoginType(loginType), true, false, 11000, "");
                            finish();
                            new LogoutTask().logout();
                            if (!getIntent().getBooleanExtra("sdcard", false)) {
                                LoginService.INSTANCE.jumpToLoginMenu();
                            }
                        }
                    });
                } else {
                    // Every other code: show the server message, log out, and leave the menu jump
                    // to non-"sdcard" launches.
                    TrackDataApi.loginResult(getLoginType(loginType), true, false, code, message);
                    ToastUtils.showToast(message);
                    finish();
                    new LogoutTask().logout();
                    if (!getIntent().getBooleanExtra("sdcard", false)) {
                        LoginService.INSTANCE.jumpToLoginMenu();
                    }
                }
            }
        });
    }

    /**
     * 恢复数据流程
     */
    @Override
    public void onRevokeRoleConfirm(String uid, final String access_key, final String id_token) {
        // Restores the account using the uid and access key that came from the 800011 error params
        // through the dialog.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", ParamsBuilder.builder()
                .newParam("access_key", access_key)
                .newParam("uid", uid)
                .build(), new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User user) {
                if (user != null && !TextUtils.isEmpty(user.getUid())) {
                    TrackDataApi.loginResult(getLoginType(loginType), true, true, 0, "");
                    // The login type is copied from the currently saved user if there is one;
                    // otherwise the type in the restore response is kept.
                    User u = UserModel.getInstance().getUser();
                    user.setAccessKey(access_key);
                    user.setIdToken(id_token);
                    if (u != null) {
                        user.setLoginType(u.getLoginType());
                    }
                    UserModel.getInstance().saveUser(user);

                    ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_revoke_account_success")));
                    // All activities close before the welcome screen opens as a cached login.
                    finishAll();
                    Router.getInstance().build("/loginMenu/WelcomeActivity")
                            .withBoolean("is_cache_log_in", true)
                            .navigation();
                } else {
                    // A restore that returns no uid is reported to the game as a login failure
                    // with code 3, like a network failure.
                    GSCallbackHelper.onLoginFailed(3, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.loginResult(getLoginType(loginType), false, 30000, "restore_user_data_error");
                    finishAll();
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> params) {
                // Any request failure is tracked as 11001 and passed on with the server message.
                TrackDataApi.loginResult(getLoginType(loginType), true, false, 11001, "");
                GSCallbackHelper.onLoginFailed(3, message);
                finishAll();
            }
        });
    }

    /**
     * 取消恢复
     */
    @Override
    public void onRevokeRoleCancel() {
        // Cancelling is tracked as 11002 and reported to the game with code 1, unlike the code 3
        // used by restore failures.
        TrackDataApi.loginResult(getLoginType(loginType), true, false, 11002, "");
        GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
        finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the tourist branch creates the helper, so on other paths there is nothing to
        // release.
        if (touristLoginHelper != null) {
            touristLoginHelper.onDestroy();
        }
    }

    /**
     * Maps the intent's login type to the string code sent with tracking events: 3 gives "1", 0
     * gives "6", and any value outside 0 to 6, such as the default -1, gives "-1".
     */
    private String getLoginType(int loginType) {
        String str = "-1";
        switch (loginType) {
            case 0:
                str = "6";
                break;
            case 1:
                str = "7";
                break;
            case 2:
                str = "9";
                break;
            case 3:
                str = "1";
                break;
            case 4:
                str = "10";
                break;
            case 5:
                str = "4";
                break;
            case 6:
                str = "8";
                break;
        }
        return str;
    }

}
