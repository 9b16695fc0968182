/*
 * Asks the user to type a confirmation keyword before revoking the signed-in account. Submit
 * compares the typed text with a localized keyword string, then sends the stored user's access key
 * and uid to the revoke endpoint on the login host. Success clears the stored user, finishes all
 * activities and reports the account as invalid through the game callback; failure shows the
 * server message and leaves the page open.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;

public class UserCenterDeleteRoleActivity extends BaseActivity {
    private EditText gsAccountDeleteKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_center_role_delete"));
        Button gsDeleteAccountCancel = (Button) findViewById(ResourceUtil.getId(mContext, "gs_delete_account_cancel"));
        Button gsDeleteAccountOk = (Button) findViewById(ResourceUtil.getId(mContext, "gs_delete_account_ok"));
        gsAccountDeleteKey = (EditText) findViewById(ResourceUtil.getId(this, "gs_account_delete_key"));
        // The cancel button gets the active style and the confirm button the negative one.
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsDeleteAccountCancel);
        FeatureFlagsManager.getInstance().updateNegativeButtonStyle(gsDeleteAccountOk);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsAccountDeleteKey);
        OperationsTrackDataApi.pageViewEvent("destroy_account_agreement", "0");
    }

    public void back(View view) {
        finish();
        // finish only schedules closing, so the cancel click is still tracked after it.
        OperationsTrackDataApi.clickEvent("destroy_account_agreement", "cancel");
    }

    public void submit(View view) {
        String revokeKey = gsAccountDeleteKey.getText().toString();
        String key = getString(ResourceUtil.getStringId(this, "gs_string_delete_role_keyword"));
        // Exact, case-sensitive match with the keyword resource for the current locale; leading or
        // trailing spaces make it fail.
        if (!revokeKey.equals(key)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_revoke_apply")));
            return;
        }
        User user = UserModel.getInstance().getUser();
        // No stored user means nothing to revoke, so the tap ends silently after the keyword
        // passed.
        if (user == null) {
            return;
        }
        OperationsTrackDataApi.clickEvent("destroy_account_agreement", "confirm");
        NetworkUtil.execute(Host.loginHost, "/gapi/client/revoke.account",
                ParamsBuilder
                .builder()
                .newParam("access_key",
                        user.getAccessKey())
                .newParam("cp_uid", user.getUid()).build(), new BasicHttpCallback(this) {
                    @Override
                    public void onRequestSuccess(Map<String, Object> data) {
                        // The stored user is cleared first; the success toast, the finishing of
                        // every activity and the account-invalid callback follow in that order.
                        UserModel.getInstance().clearUser();
                        ToastUtils.showToast(getString(ResourceUtil.getStringId(UserCenterDeleteRoleActivity.this,
                                "gs_string_revoke_success")));
                        finishAll();
                        GSCallbackHelper.onAccountInvalid();
                    }

                    @Override
                    public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                        // On failure the keyword stays in the field, so the user can submit again.
                        ToastUtils.showToast(msg);
                    }
                });
    }

}
