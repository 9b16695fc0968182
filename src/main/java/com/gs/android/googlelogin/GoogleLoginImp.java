/*
 * Wraps the Google Sign-In client so a caller can obtain a server auth code and account id. init
 * builds the client once, with email, profile and server-auth-code options. signOut clears a
 * cached account on a pooled thread while raising isNeedWait, and doGoogleLogin polls that flag
 * briefly before launching the sign-in intent under its request code. The caller must feed its
 * activity result into handleLoginResult, which unpacks the task and reports to the
 * GoogleLoginListener. parseErrorMessage swaps known status codes for localised text, both for the
 * availability check and for a failed task's numeric message.
 */
package com.gs.android.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.gs.android.base.bussnessUtils.DialogUtils;
import com.gs.android.base.interfaces.IThirdLogin;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

/**
 * @Description google登录实现
 */
public class GoogleLoginImp implements IThirdLogin {
    /**
     * Every init call sets this, even when the client already exists, so later strings and intents
     * use the most recent activity.
     */
    private Activity mActivity;
    private GoogleSignInClient mGoogleApiClient;
    private GoogleLoginListener googleLoginListener;
    private String TAG = getClass().getSimpleName();
    /**
     * Request code for startActivityForResult; handleLoginResult ignores results that carry any
     * other code.
     */
    private static final int GOOGLE_SIGN_IN_CODE = 10086;
    private static final int GOOGLE_SIGN_IN_ERROR_HANDLE = 10010;
    /**
     * Set to false while the sign-out worker loops and to true once signOut has been called on the
     * client; a successful sign-in sets it back to false.
     */
    private boolean isSignOut = true;
    private boolean isInit = false;
    private final int channel_type = 1;
    /**
     * Raised by signOut and cleared when its worker finishes or a sign-in succeeds; doGoogleLogin
     * waits on it through needWait.
     */
    private boolean isNeedWait = false;

    public interface GoogleLoginListener {
        void googleLoginSucceed(String serverAuthCode, String id);

        void googleLoginFailed(int errorCode, String errorMsg);
    }

    public void setGoogleLoginListener(GoogleLoginListener listener) {
        this.googleLoginListener = listener;
    }

    @Override
    public void init(Activity context) {
        this.mActivity = context;
        // Later calls only refresh mActivity; the client and its options are kept from the first
        // call.
        if (isInit) {
            return;
        }
        // The server client id is looked up by resource name, so a string named server_client_id
        // must exist in the app package.
        String google_server_client_id = context.getString(ResourceUtil.getStringId(context, "server_client_id"));
        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(Scopes.EMAIL), new Scope(Scopes.PROFILE))
                .requestServerAuthCode(google_server_client_id)
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleApiClient = GoogleSignIn.getClient(context, gso);
        isInit = true;
    }

    /**
     * Does nothing until init has run. It shows a progress dialog, checks Play services, and when
     * they are available waits for a pending sign-out and then starts the sign-in activity;
     * handleLoginResult closes the dialog.
     */
    public void doGoogleLogin() {
        if (!isInit) {
            return;
        }
        DialogUtils.getInstance().createProgress(mActivity);
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        if (errorCode == 0) {//google 服务可用
            // Calling init again here only refreshes mActivity, because isInit is already true.
            init(mActivity);
            needWait();
            Intent signInIntent = mGoogleApiClient.getSignInIntent();
            mActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_CODE);
        } else {
            if (googleLoginListener != null) {
                String errorMsg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_auth_failed"));
                LogUtils.d(TAG, "start_auth_errorCode=" + errorCode + ",errorMessage=" + errorMsg);
                // Example: for a code parseErrorMessage does not list, such as 5, the listener
                // receives the auth-failed string followed by ":5"; for 2 the whole message is
                // replaced by the upgrade-required string.
                errorMsg += (":" + errorCode);
                errorMsg = parseErrorMessage(errorCode, errorMsg);
                googleLoginListener.googleLoginFailed(errorCode, errorMsg);
            }
        }
    }

    /**
     * Polls every 200 ms for up to about 3000 ms while isNeedWait is set, blocking the calling
     * thread; if the flag is already clear it returns at once.
     */
    private void needWait() {
        long time = System.currentTimeMillis();
        long times = 0;
        while (isNeedWait && times < 3000) {
            SystemClock.sleep(200);
            times = System.currentTimeMillis() - time;
        }
    }

    @Override
    public boolean handleLoginResult(int requestCode, int resultCode, Intent data, boolean isLogin) {
        // The progress dialog from doGoogleLogin is closed for any request code, before the code
        // is checked.
        DialogUtils.getInstance().closeProgressDialog();
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            // getSignedInAccountFromIntent turns the returned intent into a completed task,
            // successful or not, and handleSignInResult inspects it.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
            return true;
        }
        return false;
    }

    @Override
    public void signOut() {
        // The flag is raised on the calling thread before the task is queued, so a doGoogleLogin
        // call made right afterwards sees it even if the worker has not started yet.
        isNeedWait = true;
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    init(mActivity);
                }
                isSignOut = false;
                // Retries every 300 ms while the client is still null. Once it exists, the
                // client's signOut is called and its returned task is not awaited, so isNeedWait
                // is cleared as soon as the call has been made.
                while (!isSignOut) {
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.signOut();
                        isSignOut = true;
                    }
                    if (!isSignOut) {
                        SystemClock.sleep(300);
                    }
                }
                isNeedWait = false;
            }
        });
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // On the success path, a null account is reported as code -1 with the auth-failed text;
        // otherwise the server auth code and id go to the listener.
        if (completedTask.isSuccessful()) {
            isSignOut = false;
            isNeedWait = false;
            try {
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                if (account == null) {
                    if (googleLoginListener != null) {
                        googleLoginListener.googleLoginFailed(-1, mActivity.getString(
                                ResourceUtil.getStringId(mActivity, "gs_string_auth_failed")));
                    }
                } else {
                    // The log shows only whether a server auth code is present, not its value.
                    LogUtils.d(TAG, "server_auth_code=" + (account.getServerAuthCode() != null ? "***" : "null"));
                    LogUtils.d(TAG, "id=" + account.getId());
                    if (googleLoginListener != null) {
                        googleLoginListener.googleLoginSucceed(account.getServerAuthCode(), account.getId());
                    }
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                e.printStackTrace();
                if (googleLoginListener != null) {
                    // An ApiException from getResult is passed on with its own status code and raw
                    // message, without going through parseErrorMessage.
                    googleLoginListener.googleLoginFailed(e.getStatusCode(), e.getMessage());
                }
            }
        } else {
            try {
                if (googleLoginListener != null) {
                    String message = mActivity.getString(ResourceUtil.getStringId(mActivity,
                            "gs_string_auth_failed")) + completedTask.getException().getMessage();
                    LogUtils.d(TAG, "finish_auth_errorCode=" + -1 + ",errorMessage=" + completedTask.getException()
                            .getMessage());
                    try {
                        // The failed task's exception message is read as a status code once colons
                        // are removed. For example, a message "12501: " becomes 12501 and maps to
                        // the cancel string, while a non-numeric message keeps the combined text.
                        // The listener always receives code -1 on this path.
                        int errorCode = Integer.parseInt(completedTask.getException().getMessage().replace(":", "")
                                .trim());
                        message = parseErrorMessage(errorCode, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    googleLoginListener.googleLoginFailed(-1, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns localised text for the listed codes and leaves the message unchanged for any other
     * code, so the caller's default text is kept.
     */
    private String parseErrorMessage(int errorCode, String message) {
        switch (errorCode) {
        case 1:// 未安装 Google Play服务
            message = mActivity.getString(ResourceUtil.getStringId(mActivity,
                    "gs_string_google_play_service_required"));
            break;
        case 2:// 需要更新 Google Play服务
            message = mActivity.getString(ResourceUtil.getStringId(mActivity,
                    "gs_string_google_play_service_upgrade_required"));
            break;
        case 10:// 配置错误
            message = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_google_login_config_error"));
            break;
        case 3:// 当前设备Google Play服务不可用
        case 9:
            message = mActivity.getString(ResourceUtil.getStringId(mActivity,
                    "gs_string_google_play_service_unavailable"));
            break;
        case 12501:// 用户取消
            message = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_cancel_auth"));
            break;
        case 7:// 网络问题
            message = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_google_network_error"));
            break;
        default:
            break;
        }
        return message;
    }
}
