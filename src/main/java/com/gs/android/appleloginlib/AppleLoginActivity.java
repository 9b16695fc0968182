/*
 * Hosts Apple sign-in. On creation it starts AppleLoginWebActivity through AppleLoginImp and
 * receives the result in onActivityResult. A successful sign-in either logs in through sns.login
 * or, when started with touristUpgrade, binds Apple to the saved guest account through
 * tour.bind.sns. Login failures branch by server code into a restore-account dialog, a reCAPTCHA
 * retry, or a toast and finish. Bind and restore successes close the activity stack and route to
 * the next screen.
 */
package com.gs.android.appleloginlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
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
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;
import com.gs.android.base.widget.BSRevokeRoleDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements both listener interfaces so it can receive the Apple result and the revoke dialog's
 * confirm or cancel.
 */
public class AppleLoginActivity extends BaseActivity implements AppleLoginImp.AppleLoginListener, BSRevokeRoleDialog.DeleteRoleConfirmListener {

    private AppleLoginImp appleLoginImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appleLoginImp = new AppleLoginImp();
        appleLoginImp.init(this);
        appleLoginImp.signOut();
        // The listener is set before the web sign-in starts, so the result delivered through
        // onActivityResult has a receiver.
        appleLoginImp.setAppleLoginListener(this);
        appleLoginImp.doAppleLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on, and AppleLoginImp ignores request codes other than
        // its own.
        appleLoginImp.handleLoginResult(requestCode, resultCode, data, true);
    }

    @Override
    public void appleLoginSucceed(String code, String id_token) {
        // The touristUpgrade extra selects bind over sign-in; when it is absent, the result
        // defaults to a normal login.
        boolean touristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        if (touristUpgrade) {
            doBind(code, id_token);
        } else {
            doSignIn(code, id_token, null);
        }
    }

    /**
     * ticket is null on the first attempt and holds the reCAPTCHA ticket on a retry, which reuses
     * the same Apple code and token.
     */
    private void doSignIn(final String appleAuthCode, final String idToken, String ticket) {
        Map<String, String> map = new HashMap<>();
        map.put("channel_type", "4");
        map.put("apple_auth_code", appleAuthCode);
        map.put("apple_type", "2");
        if (!TextUtils.isEmpty(ticket)) {
            map.put("ticket", ticket);
        }
        // Sign data from GameModel is attached only when it is non-empty.
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            map.put("third_payment_voucher", GameModel.getSignData());
        }

        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.login", map, new SimpleHttpCallback<User>(User.class, this, true) {
            @Override
            public void onRequestSuccess(User user) {
                // A response without a uid counts as a failure: it is tracked as code 30000 with
                // "data_error", and the activity closes.
                if (user == null || TextUtils.isEmpty(user.getUid())) {
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.loginResult("4", false, 30000, "data_error");
                    finish();
                } else{
                    // Login type 5 is set before saving, as in the bind and restore paths.
                    user.setLoginType(5);
                    UserModel.getInstance().saveUser(user);
                    TrackDataApi.loginResult("4", true, 0, "");
                    // The activity is not finished here; the next step is left to
                    // AgreementTask.check.
                    AgreementTask.check(AppleLoginActivity.this, false, false); // 协议检查
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> map) {
                CollectionApi.login(false, 5, false, code, message);
                // Code 800011 opens the revoke-role dialog only when both uid and access_key are
                // present; id_token falls back to "" when it is absent or not a string, and a
                // confirm leads to onRevokeRoleConfirm.
                if (code == 800011 && map != null && map.containsKey("uid") && map.containsKey("access_key")) {
                    String uid = (String) map.get("uid");
                    String access_key = (String) map.get("access_key");
                    String id_token = (map.get("id_token") instanceof String) ? (String) map.get("id_token") : "";
                    // Nothing is shown once the activity is finishing, so the dialog is not
                    // attached to a closing window.
                    if (isFinishing()) {
                        return;
                    }
                    BSRevokeRoleDialog bsRevokeRoleDialog = new BSRevokeRoleDialog(AppleLoginActivity.this, true, uid, access_key, id_token);
                    bsRevokeRoleDialog.setConfirmListener(AppleLoginActivity.this);
                    bsRevokeRoleDialog.show();

                } else if (code == 200007 && map != null) {
                    RecaptchaManager.recaptcha(map, new RecaptchaResultCallBack() {
                        @Override
                        public void onSuccess(String verificationTicket) {
                            doSignIn(appleAuthCode, idToken, verificationTicket);
                        }

                        @Override
                        public void onFail() {
                            TrackDataApi.loginResult("4", false, 11000, "");
                            finish();
                        }
                    });
                } else {
                    // Any other code, or 800011 or 200007 without the data they need, shows the
                    // server message and closes the activity.
                    TrackDataApi.loginResult("4", false, code, message);
                    ToastUtils.showToast(message);
                    finish();
                }
            }
        });
    }

    /**
     * Sends the saved guest's access key, or "" when no user is saved, together with the Apple
     * code; id_token is not sent.
     */
    private void doBind(String code, String id_token) {
        User user = UserModel.getInstance().getUser();

        Map<String, String> map = new HashMap<>();
        map.put("channel_type", "4");
        map.put("apple_auth_code", code);
        map.put("apple_type", "2");
        map.put("access_key", user != null ? user.getAccessKey() : "");

        NetworkUtil.execute(Host.loginHost, "/gapi/client/tour.bind.sns", map, new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User user) {
                if (user != null) {
                    //删除缓存的游客
                    new TouristUtils().deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                    user.setLoginType(5);
                    UserModel.getInstance().saveUser(user);

                    TrackDataApi.guestUpgradeResult("1", true, 0, "");
                    OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                            OperationsTrackDataApi.createStringHashMap("method", "1",
                                    "result", "1"));

                    // finishAll closes the activity stack before routing to the bind-success
                    // screen, which receives from_user_center, from_pay and payInfo copied from
                    // this activity's intent.
                    AppleLoginActivity.this.finishAll();

                    Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity").withBoolean("from_user_center",
                            getIntent().getBooleanExtra("from_user_center", false))
                            .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                            .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                            .navigation();
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> map) {
                TrackDataApi.guestUpgradeResult("1", false, code, message);
                OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                        OperationsTrackDataApi.createStringHashMap("method", "1",
                                "result", "2"));

                // Code 800027 shows a role-conflict dialog, and either button closes the activity;
                // the cast expects mContext to be an Activity.
                if (code == 800027) {
                    if (mContext != null && ((Activity) mContext).isFinishing()) {
                        return;
                    }

                    BSMessageDialog msgDialog = new BSMessageDialog(mContext, false);
                    msgDialog.setConfirmListener(new BSMessageDialog.MessageConfirmListener() {
                        @Override
                        public void onMessageConfirm() {
                            finish();
                        }

                        @Override
                        public void onMessageCancel() {
                            finish();
                        }
                    });
                    msgDialog.setMessage(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict")));
                    msgDialog.setBtnOkText(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict_ok")));
                    msgDialog.show();
                } else {
                    ToastUtils.showToast(message);
                    finish();
                }
            }
        });
    }

    /**
     * Covers cancellation and any non-OK result: the message from AppleLoginImp is shown, and the
     * activity closes.
     */
    @Override
    public void appleLoginFailed(int code, String message) {
        ToastUtils.showToast(message);
        finish();
    }

    /**
     * Called from the revoke dialog with the uid, access_key and id_token taken from the 800011
     * failure data; on success, the returned user receives that access_key and id_token before
     * saving, and the app routes to WelcomeActivity after finishAll.
     */
    @Override
    public void onRevokeRoleConfirm(String uid, final String access_key, String id_token) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", ParamsBuilder.builder()
                .newParam("access_key", access_key).newParam("uid", uid).build(), new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User user) {
                if (user == null || TextUtils.isEmpty(user.getUid())) {
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.loginResult("4", false, 30000, "restore_user_data_error");
                    finish();
                } else {
                    TrackDataApi.loginResult("4", true, 0, "");

                    user.setLoginType(5);
                    user.setAccessKey(access_key);
                    user.setIdToken(id_token);
                    UserModel.getInstance().saveUser(user);
                    ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_revoke_account_success")));
                    finishAll();

                    Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> map) {
                // Restore failures are tracked as 11001 whatever the server code is; the server's
                // message appears only in the toast.
                TrackDataApi.loginResult("4", false, 11001, "");
                ToastUtils.showToast(message);
                finish();
            }
        });
    }

    @Override
    public void onRevokeRoleCancel() {
        // Declining the restore is tracked as 11002, and the activity closes.
        TrackDataApi.loginResult("4", false, 11002, "");
        finish();
    }
}
