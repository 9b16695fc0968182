/*
 * Launches the Apple web sign-in screen for a result and turns that result into listener
 * callbacks. The activity must be supplied through init or the one-argument constructor before
 * doAppleLogin. The listener must be set before the result arrives, or the result is dropped.
 * handleLoginResult handles only its own request code, returning true for it and false otherwise,
 * so a host can try other handlers.
 */
package com.gs.android.appleloginlib;

import android.app.Activity;
import android.content.Intent;

import com.gs.android.base.interfaces.IThirdLogin;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

public class AppleLoginImp implements IThirdLogin {
    /**
     * Request code that links the launched screen to its result; handleLoginResult ignores every
     * other code.
     */
    private static final int APPLE_SIGN_IN = 10010;
    private String TAG = this.getClass().getSimpleName();
    private Activity mActivity;
    private AppleLoginListener appleLoginListener;

    public AppleLoginImp() {
    }

    public AppleLoginImp(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setAppleLoginListener(AppleLoginListener appleLoginListener) {
        this.appleLoginListener = appleLoginListener;
    }

    public interface AppleLoginListener {
        void appleLoginSucceed(String code, String id_token);

        void appleLoginFailed(int code, String error);
    }

    @Override
    public void init(Activity activity) {
        this.mActivity = activity;
    }

    public void doAppleLogin() {
        Intent intent = new Intent(mActivity, AppleLoginWebActivity.class);
        mActivity.startActivityForResult(intent, APPLE_SIGN_IN);
    }

    /**
     * Nothing to clear, since this class keeps no session state.
     */
    @Override
    public void signOut() {

    }

    @Override
    public boolean handleLoginResult(int requestCode, int resultCode, Intent data, boolean isReset) {
        if (requestCode == APPLE_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK, both extras are passed on even when null, and only whether each
                // one arrived is logged, not its value.
                String authorizationCode = data.getStringExtra("code");
                String id_token = data.getStringExtra("id_token");
                LogUtils.d(TAG, "code received=" + (authorizationCode != null));
                LogUtils.d(TAG, "id_token received=" + (id_token != null));
                if (appleLoginListener != null) {
                    appleLoginListener.appleLoginSucceed(authorizationCode, id_token);
                }
            } else {
                // Any non-OK result is reported as code -1 with the localized cancel-authorization
                // text.
                if (appleLoginListener != null) {
                    appleLoginListener.appleLoginFailed(-1, mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_cancel_auth")));
                }
            }
            return true;
        }
        return false;
    }
}
