/*
 * Phone-number variant of the password reset screen that reuses the parent's layout, fields and
 * styling and only changes how the request is made. onCreate lets the parent inflate the views,
 * then reads the SMS ticket and code that the verification screen put into the intent.
 * resetConfirm repeats the empty and match checks and sends the password with those two values
 * through ResetTelPwdTask. Success opens the reset-success screen without extras, and failure
 * shows the server message.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.forgetpwdlib.model.ResetTelPwdTask;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdResetPwdWithTelActivity extends ForgetPwdResetPwdActivity {

    private String smsTicket;
    private String smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the views already exist; without an intent both values
        // stay null and are passed to the task as null.
        initData();
    }

    protected void initData() {
        if (getIntent() == null) return;
        smsTicket = getIntent().getStringExtra("sms_ticket");
        smsCode = getIntent().getStringExtra("sms_code");
    }

    /**
     * Does not call the parent version, so neither the parent's sms_ticket early return nor its
     * email ticket applies here. Only pwd1 is sent, because the match check has already ensured
     * that pwd2 equals it.
     */
    @Override
    public void resetConfirm(View view) {
        String pwd1 = gsIdPwd1.getText().toString();
        String pwd2 = gsIdPwd2.getText().toString();
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        if (!pwd1.equals(pwd2)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_two_pwd_is_different")));
            return;
        }

        //Send request to api.
        new ResetTelPwdTask().execute(pwd1, smsTicket, smsCode, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // Unlike the email path, this passes no from_upgrade flag and does not finish the
                // activity, so the success screen's flag reads false.
                Router.getInstance().build("/forgetPwd/ForgetPwdResetSuccessActivity").navigation();
                Map<String, String> extra = new HashMap<>();
                extra.put("result", "1");
                extra.put("code", "0");
                extra.put("message", "");
                TrackDataApi.pageViewEvent("retrieve_pwd_v2", "tel_retrieve_result", extra);
                OperationsTrackDataApi.apiEvent("retrieve_pwd_v2", "result",OperationsTrackDataApi.createStringHashMap("result","1"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> extra) {
                OperationsTrackDataApi.apiEvent("retrieve_pwd_v2", "result",OperationsTrackDataApi.createStringHashMap("result","2"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                Map<String, String> stringStringMap1 = new HashMap<String,String>();
                stringStringMap1.put("result", "2");
                stringStringMap1.put("code", String.valueOf(code));
                stringStringMap1.put("message", message);
                TrackDataApi.pageViewEvent("retrieve_pwd_v2", "tel_retrieve_result", stringStringMap1);
                ToastUtils.showToast(message);
            }
        });

    }
}
