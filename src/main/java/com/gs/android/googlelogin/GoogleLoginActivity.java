/*
 * Drives Google sign-in and turns its result into a saved account session. onCreate builds a
 * GoogleLoginImp, queues a background sign-out, then launches the Google account picker;
 * onActivityResult passes the picker's result back to the helper, which calls googleLoginSucceed
 * or googleLoginFailed on this activity. On success, the touristUpgrade intent extra decides
 * whether the Google account is bound to the stored guest user (doBind) or used for an ordinary
 * login (doSignIn). doSignIn can retry itself with a recaptcha ticket or open a revoke-role dialog
 * whose confirm and cancel callbacks land back here.
 */
package com.gs.android.googlelogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
 * @Description google 登录界面
 */
public class GoogleLoginActivity extends BaseActivity implements View.OnClickListener,
        GoogleLoginImp.GoogleLoginListener, BSRevokeRoleDialog.DeleteRoleConfirmListener {

    /**
     * Created in onCreate and used again by onActivityResult, so it has to exist before any result
     * arrives.
     */
    private GoogleLoginImp googleLoginImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleLoginImp = new GoogleLoginImp();
        googleLoginImp.init(this);
        // signOut raises a wait flag and works on a pool thread, and doGoogleLogin then waits up
        // to about three seconds for it, so a cached Google account is cleared before the picker
        // opens.
        googleLoginImp.signOut();
        // The listener is set before doGoogleLogin because that call can report googleLoginFailed
        // at once when Play services are unavailable.
        googleLoginImp.setGoogleLoginListener(this);
        googleLoginImp.doGoogleLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper acts only on its own sign-in request code and returns false for others; the
        // true passed as isLogin is not read by its handleLoginResult.
        googleLoginImp.handleLoginResult(requestCode, resultCode, data, true);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void googleLoginSucceed(String serverAuthCode, String id) {
        // When the starting intent sets touristUpgrade, the Google account is bound to the current
        // guest user instead of being used to log in.
        boolean touristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        if (touristUpgrade) {
            doBind(serverAuthCode, id);
        } else {
            doSignIn(serverAuthCode, id, null);
        }
    }

    /**
     * Posts the Google server auth code and account id to the login host. ticket is null on the
     * first try and carries the recaptcha ticket when the recaptcha callback calls this again, so
     * the same parameters are resent with the ticket added.
     */
    private void doSignIn(final String serverAuthCode, final String id, String ticket) {
        Map<String, String> map = new HashMap<>();
        map.put("channel_type", "1");
        map.put("google_code", serverAuthCode);
        map.put("third_access_token", id);
        if (!TextUtils.isEmpty(ticket)) {
            map.put("ticket", ticket);
        }
        // The game's sign data is sent as third_payment_voucher only when GameModel holds a
        // non-empty value.
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            map.put("third_payment_voucher", GameModel.getSignData());
        }
        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.login", map, new SimpleHttpCallback<User>(User.class,
                this, true) {
            @Override
            public void onRequestSuccess(User data) {
                // A response without a uid is treated as a failure: a generic error toast, a
                // failed login event, and the activity closes.
                if (data == null || TextUtils.isEmpty(data.getUid())) {
                    com.base.commonlib.toast.ToastUtils.showToast(mContext.getString(com.gs.android.base.utils
                            .ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.loginResult("7", false, 30000, "data_error");
                    finish();
                } else {
                    // The same value 1 is used for channel_type in the request and for the login
                    // type saved with the user.
                    data.setLoginType(1);
                    UserModel.getInstance().saveUser(data);
                    TrackDataApi.loginResult("7", true, 0, "");
                    // The activity is not finished on this path; control moves to
                    // AgreementTask.check with the user already saved.
                    AgreementTask.check(GoogleLoginActivity.this, false, false);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String msg, Map<String, Object> data) {
                // Every failure is recorded first, before the error code picks which recovery path
                // runs.
                CollectionApi.login(false, 1, false, errorCode, msg);
                // This branch needs both uid and access_key in the error data to build the
                // revoke-role dialog; if either is missing, the same code falls through to the
                // generic toast-and-finish branch.
                if (errorCode == 800011 && data != null && data.containsKey("uid") &&
                        data.containsKey("access_key")) {
                    //unregister
                    String uid = (String) data.get("uid");
                    String access_key = (String) data.get("access_key");
                    // id_token is optional: a missing or non-string value becomes an empty string.
                    String id_token = data.get("id_token") instanceof String ? (String) data.get("id_token") : "";
                    // The response can arrive after the activity has started closing, and in that
                    // case no dialog is shown.
                    if (isFinishing()) {
                        return;
                    }
                    BSRevokeRoleDialog revokeRoleDialog = new BSRevokeRoleDialog(GoogleLoginActivity.this, true,
                            uid, access_key, id_token);
                    // The dialog's confirm and cancel come back through onRevokeRoleConfirm and
                    // onRevokeRoleCancel below.
                    revokeRoleDialog.setConfirmListener(GoogleLoginActivity.this);
                    revokeRoleDialog.show();
                } else if (errorCode == 200007 && data != null) {
                    //recaptcha
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onSuccess(String ticket) {
                            doSignIn(serverAuthCode, id, ticket);
                        }

                        @Override
                        public void onFail() {
                            TrackDataApi.loginResult("7", false, 11000, "");
                            finish();
                        }
                    });

                } else {
                    TrackDataApi.loginResult("7", false, errorCode, msg);
                    com.base.commonlib.toast.ToastUtils.showToast(msg);
                    finish();
                }
            }
        });
    }

    /**
     * Binds the Google account to the signed-in guest. It sends the code and id together with the
     * stored user's access key, or an empty key when no user is stored, and on success replaces
     * the stored user with the response.
     */
    private void doBind(String serverAuthCode, String id) {
        User user = UserModel.getInstance().getUser();
        Map<String, String> map = new HashMap<>();
        map.put("channel_type", "1");
        map.put("google_code", serverAuthCode);
        map.put("third_access_token", id);
        map.put("access_key", user != null ? user.getAccessKey() : "");
        NetworkUtil.execute(Host.loginHost, "/gapi/client/tour.bind.sns", map,
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User data) {
                        if (data != null) {
                            // The cached guest access key for this app id is deleted only after
                            // the bind succeeds, so a failed bind leaves it cached.
                            new TouristUtils().deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                            data.setLoginType(1);
                            UserModel.getInstance().saveUser(data);
                            OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                                    OperationsTrackDataApi.createStringHashMap("method", "2", "result", "1"));
                            TrackDataApi.guestUpgradeResult("2", true, 0, "");
                            // finishAll runs before routing to the bind-success screen. That
                            // screen receives the from_user_center, from_pay and payInfo values
                            // copied from this activity's intent.
                            finishAll();
                            Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity")
                                    .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center",
                                            false))
                                    .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay",
                                            false))
                                    .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                                    .navigation();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String msg, Map<String, Object> data) {
                        TrackDataApi.guestUpgradeResult("2", false, errorCode, msg);
                        OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                                OperationsTrackDataApi.createStringHashMap("method", "2", "result", "2"));
                        // This code shows a conflict dialog whose confirm and cancel both close
                        // the activity; any other code shows the server message and closes at
                        // once.
                        if (errorCode == 800027) {
                            try {
                                // Building and showing the dialog are wrapped so that an exception
                                // is only logged; in that case the activity stays open.
                                BSMessageDialog bsMessageDialog = new BSMessageDialog(mContext, false);
                                bsMessageDialog.setConfirmListener(new BSMessageDialog.MessageConfirmListener() {

                                    @Override
                                    public void onMessageConfirm() {
                                        finish();
                                    }

                                    @Override
                                    public void onMessageCancel() {
                                        finish();
                                    }
                                });
                                bsMessageDialog.setMessage(getString(com.gs.android.base.utils.ResourceUtil
                                        .getStringId(mContext, "gs_string_bind_email_role_conflict")));
                                bsMessageDialog.setBtnOkText(getString(com.gs.android.base.utils.ResourceUtil
                                        .getStringId(mContext, "gs_string_bind_email_role_conflict_ok")));
                                bsMessageDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            com.base.commonlib.toast.ToastUtils.showToast(msg);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void googleLoginFailed(int errorCode, String errorMsg) {
        // The message from GoogleLoginImp is shown as it is, and the activity closes without
        // offering a retry.
        com.base.commonlib.toast.ToastUtils.showToast(errorMsg);
        finish();
    }

    @Override
    public void onRevokeRoleConfirm(String uid, final String access_key, final String id_token) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account",
                ParamsBuilder.builder().newParam("access_key", access_key).newParam("uid", uid).build(),
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User user) {
                        if (user == null || TextUtils.isEmpty(user.getUid())) {
                            com.base.commonlib.toast.ToastUtils.showToast(mContext.getString(com.gs.android.base.utils
                                    .ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            TrackDataApi.loginResult("7", false, 30000, "restore_user_data_error");
                            finish();
                        } else {
                            TrackDataApi.loginResult("7", true, 0, "");
                            user.setLoginType(1);
                            // update user data
                            user.setAccessKey(access_key);
                            user.setIdToken(id_token);
                            UserModel.getInstance().saveUser(user);

                            com.base.commonlib.toast.ToastUtils.showToast(getString(com.gs.android.base.utils
                                    .ResourceUtil.getStringId(mContext, "gs_string_revoke_account_success")));
                            // After a restore, finishAll runs and the welcome screen opens instead
                            // of returning to the caller.
                            finishAll();
                            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String msg, Map<String, Object> data) {
                        // Restore failure and the cancel below are each tracked under their own
                        // code before the activity closes.
                        TrackDataApi.loginResult("7", false, 11001, "");
                        com.base.commonlib.toast.ToastUtils.showToast(msg);
                        finish();
                    }
                });
    }

    @Override
    public void onRevokeRoleCancel() {
        // Declining the revoke only records the outcome and closes the activity.
        TrackDataApi.loginResult("7", false, 11002, "");
        finish();
    }
}
