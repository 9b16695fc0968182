/*
 * Collects a new password twice and submits it with the SMS ticket and code handed over by the
 * phone verification screen. initView binds and styles the two fields and the button, then calls
 * initData to read the intent extras. resetConfirm checks that both entries are non-empty and
 * equal, sends the reset through ForgetPwdService, opens the success screen on success, and
 * reports the outcome as a tel_retrieve_result page event either way.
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
import com.gs.android.base.service.ForgetPwdService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class UserCenterSetPwdActivity extends BaseActivity {
    private EditText gsIdPwd1;
    private EditText gsIdPwd2;
    /**
     * Filled in by initData; each stays null when the intent lacks the extra, and is then passed
     * to the reset request as is.
     */
    private String smsTicket;
    private String smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,
                "gs_activity_user_center_set_pwd"));

        initView();
        OperationsTrackDataApi.pageViewEventWithLogin("set_pwd", "set_new");
    }

    private void initView() {
        gsIdPwd1 = (EditText) findViewById(ResourceUtil.getId(mContext, "gs_id_pwd1"));
        gsIdPwd2 = (EditText) findViewById(ResourceUtil.getId(mContext, "gs_id_pwd2"));
        Button button = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_next"));
        // 同步 replayActively 按钮样式
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(button);
        // 同步 replayEditTextView 样式
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdPwd1);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdPwd2);

        initData();
    }

    private void initData() {
        if (getIntent() != null) {
            smsTicket = getIntent().getStringExtra("sms_ticket");
            smsCode = getIntent().getStringExtra("sms_code");
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * Checks run in this order: both fields empty or either empty shows the please-input toast;
     * two non-empty but different values show the mismatch toast; only matching values reach the
     * network call.
     */
    public void resetConfirm(View view) {
        String pwd1 = this.gsIdPwd1.getText().toString();
        String pwd2 = this.gsIdPwd2.getText().toString();
        if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
            if (!pwd1.equals(pwd2)) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_two_pwd_is_different")));
                return;
            } else {
                // The click event is tracked only once validation has passed, so rejected attempts
                // are not counted.
                OperationsTrackDataApi.clickEventWithLogin("set_pwd", "confirm");
                // Only pwd1 is sent because it has just been shown to equal pwd2.
                ForgetPwdService.INSTANCE.resetPwdWithTel(pwd1, smsTicket, smsCode, new BasicHttpCallback(this) {

                    @Override
                    public void onRequestSuccess(Map<String, Object> data) {
                        // Navigation to the success screen happens before tracking; this screen is
                        // not finished here, so it stays in the back stack until the success
                        // screen calls finishAll.
                        Router.getInstance().build("/userCenter/UserCenterSetPwdSuccessActivity").navigation();
                        Map<String, String> params = new HashMap<>();
                        // Result 1 with code 0 and an empty message marks success; the failure
                        // branch uses result 2 with the server's code and message, for example a
                        // code of 1001 is logged as the string "1001".
                        params.put("result", "1");
                        params.put("code", "0");
                        params.put("message", "");
                        TrackDataApi.pageViewEvent("user_center", "tel_retrieve_result", params);
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        ToastUtils.showToast(message);
                        Map<String, String> params = new HashMap<>();
                        params.put("result", "2");
                        params.put("code", String.valueOf(code));
                        params.put("message", message);
                        TrackDataApi.pageViewEvent("user_center", "tel_retrieve_result", params);
                    }
                });
                return;
            }
        } else {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
        }
    }
}
