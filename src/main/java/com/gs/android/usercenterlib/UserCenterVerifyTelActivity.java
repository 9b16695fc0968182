/*
 * Verifies a phone number by SMS before a password is set. The number, its display form, country
 * code and country id come in as intent extras; the number field is shown read-only with the
 * display name and the country code beside it. Tapping the captcha view opens a dialog that sends
 * the code and stores the returned SmsData, and the next button checks the entered code against
 * that data's ticket on the login host. On success the ticket and code go on to the set-password
 * screen, and the outcome is tracked as a tel_verify_result page event either way.
 */
package com.gs.android.usercenterlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.login.SmsData;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CaptchaTextView;

import java.util.HashMap;
import java.util.Map;

public class UserCenterVerifyTelActivity extends BaseActivity {
    private EditText captchaEt;
    private EditText mEtTel;

    private TextView mTelSuffixTv;
    private Button nextBt;
    private CaptchaTextView captchaTextView;
    private String currentSmsCode = "";
    private String telDisplayName = "";
    private String countryCode = "";
    /**
     * Defaults to 0 when the intent lacks country_id.
     */
    private int countryId;

    /**
     * Set by the captcha dialog callback; stays null until a code has been requested.
     */
    private SmsData smsData;
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_center_verify_tel"));

        // initData has to run before initView, which writes telDisplayName and countryCode into
        // the views.
        initData();
        initView();
        initEvent();

        OperationsTrackDataApi.pageViewEventWithLogin("set_pwd", "verification");
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            tel = intent.getStringExtra("tel");
            telDisplayName = intent.getStringExtra("display_name");
            countryCode = intent.getStringExtra("country_code");
            countryId = intent.getIntExtra("country_id", 0);
        }
    }

    private void initView() {
        mTelSuffixTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_tel_suffix"));
        captchaTextView = findViewById(ResourceUtil.getId(this, "gs_id_ct_captcha_gain"));
        nextBt = findViewById(ResourceUtil.getId(this, "gs_id_bt_next"));
        mEtTel = findViewById(ResourceUtil.getId(this, "gs_id_et_tel"));
        captchaEt = findViewById(ResourceUtil.getId(this, "gs_id_et_captcha"));

        // updateUI has to follow the findViewById calls above, since it styles the fields they
        // assign.
        updateUI();

        // The number comes from the intent and is shown only for reference; sendCaptcha uses the
        // tel field, not this text.
        mEtTel.setEnabled(false);
        mEtTel.setText(telDisplayName);
        mTelSuffixTv.setText(countryCode);

        captchaEt.requestFocus();
    }

    private void updateUI() {
        // 同步 replayActively 按钮样式
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);
        // 同步 replayEditTextView 样式
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtTel);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(captchaEt);
    }

    private void initEvent() {
        captchaTextView.setOnClickListener(view -> sendCaptcha());
        nextBt.setOnClickListener(view -> verifyTel());
    }

    /**
     * The code is checked locally only for emptiness; its correctness is decided by the sms.check
     * request.
     */
    private void verifyTel() {
        String smsCode = captchaEt.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_input_verification_code")));
            return;
        }

        // If no code was requested yet, the request goes out with an empty ticket rather than
        // being blocked here.
        String finalSmsTicket = smsData != null ? smsData.smsTicket : "";
        Map<String, String> params = new HashMap<>();
        params.put("sms_ticket", finalSmsTicket);
        params.put("sms_code", smsCode);

        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.check", params, new SimpleHttpCallback<Object>(Object.class, this) {
            @Override
            public void onRequestSuccess(Object data) {
                // The same ticket and code are forwarded because the set-password screen sends
                // both again with the new password.
                Router.getInstance().build("/userCenter/UserCenterSetPwdActivity")
                        .withString("sms_ticket", finalSmsTicket)
                        .withString("sms_code", smsCode)
                        .navigation();
                Map<String, String> params1 = new HashMap<>();
                params1.put("result", "1");
                params1.put("code", "0");
                params1.put("message", "");
                TrackDataApi.pageViewEvent("user_center", "tel_verify_result", params1);
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // The server message is shown as is, and the same message and code are logged with
                // result 2.
                ToastUtils.showToast(message);
                Map<String, String> params2 = new HashMap<>();
                params2.put("result", "2");
                params2.put("code", String.valueOf(code));
                params2.put("message", message);
                TrackDataApi.pageViewEvent("user_center", "tel_verify_result", params2);
            }
        });
    }

    public void back(View view) {
        finish();
    }

    /**
     * An empty or missing tel extra stops here with a toast, so the dialog never gets an empty
     * number.
     */
    private void sendCaptcha() {
        String tel = this.tel;
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
            return;
        }
        // The country id is passed as a string, so a missing extra is sent as "0"; the lambda
        // replaces smsData each time a code is sent, so verifyTel always uses the latest ticket.
        LoginService.INSTANCE.showTelCaptchaCodeDialog(8, this, captchaTextView, tel, String.valueOf(countryId), smsData -> this.smsData = smsData);
    }
}
