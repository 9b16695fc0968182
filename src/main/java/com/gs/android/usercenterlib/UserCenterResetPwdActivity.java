/*
 * Changes the password of the account whose access key the caller passed in the access_key extra.
 * Submit validates the three fields locally in a fixed order and only then runs
 * UserCenterResetPwdTask. The outcome is tracked under modify_pwd as result 1 or 2; success opens
 * the reset-success page and failure shows the server message.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.model.UserCenterResetPwdTask;

import java.util.Map;

/**
 * Function: 重置密码
 */
public class UserCenterResetPwdActivity extends BaseActivity {

    private EditText gsResetPwdOldPwd;
    private EditText gsResetPwdNewPwd;
    private EditText gsResetPwdConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_center_reset_pwd"));
        initView();
        // Uses the logged-in tracking variant, matching the click and result events below.
        OperationsTrackDataApi.pageViewEventWithLogin("modify_pwd", "0");
    }

    private void initView() {
        gsResetPwdOldPwd = (EditText) findViewById(ResourceUtil.getId(this, "gs_reset_pwd_old_pwd"));
        gsResetPwdNewPwd = (EditText) findViewById(ResourceUtil.getId(this, "gs_reset_pwd_new_pwd"));
        gsResetPwdConfirmPwd = (EditText) findViewById(ResourceUtil.getId(this, "gs_reset_pwd_confirm_pwd"));
        Button gsResetPwdSubmit = (Button) findViewById(ResourceUtil.getId(this, "gs_reset_submit"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsResetPwdSubmit);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsResetPwdOldPwd);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsResetPwdNewPwd);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsResetPwdConfirmPwd);
    }

    public void back(View view) {
        finish();
    }

    public void submit(View view) {
        String oldPwd = gsResetPwdOldPwd.getText().toString();
        String newPwd = gsResetPwdNewPwd.getText().toString();
        String confirmPwd = gsResetPwdConfirmPwd.getText().toString();

        // Checks stop at the first failure: empty fields, then checkPassword, then old equal to
        // new, then new differing from confirm. If old, new and confirm are all "abc123" and pass
        // checkPassword, the same-password toast is shown and nothing is sent.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)
                || TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,
                    "gs_string_please_input_pwd")));
            return;
        } else if (!CommonUtils.checkPassword(oldPwd)
                || !CommonUtils.checkPassword(newPwd)
                || !CommonUtils.checkPassword(confirmPwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,
                    "gs_string_pwd_must_be_correct_length")));
            return;
        }
        if (oldPwd.equals(newPwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,
                    "gs_string_new_pwd_must_be_different")));
            return;
        }

        // The confirmation must match the new password exactly, character for character.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,
                    "gs_string_two_pwd_is_different")));
            return;
        }
        OperationsTrackDataApi.clickEventWithLogin("modify_pwd", "confirm");
        // Read only at submit time; if the caller left it out this is null and is passed to the
        // task as is.
        String accessKey = getIntent().getStringExtra("access_key");
        UserCenterResetPwdTask task = new UserCenterResetPwdTask();
        // The confirmation is sent along with the old and new passwords even though they were
        // already compared here.
        task.execute(oldPwd, newPwd, confirmPwd, accessKey, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                OperationsTrackDataApi.apiEvent("modify_pwd", "result",
                        OperationsTrackDataApi.createStringHashMap("result", "1"),
                        OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                // Only the success page is opened; this activity is not finished here.
                Router.getInstance().build("/userCenter/UserCenterResetPwdSuccessActivity").navigation();
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                OperationsTrackDataApi.apiEvent("modify_pwd", "result",
                        OperationsTrackDataApi.createStringHashMap("result", "2"),
                        OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                // The fields keep their text after a failure, so the user can correct and
                // resubmit.
                ToastUtils.showToast(msg);
            }
        });
    }

}
