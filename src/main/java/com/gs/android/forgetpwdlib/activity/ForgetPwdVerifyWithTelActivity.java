/*
 * Verifies a phone number by SMS before a password reset. The user picks a country code from a
 * drop-down, enters a number and requests a code. sendCaptcha shows a captcha dialog through
 * LoginService, and its callback stores the resulting SmsData. verifyTel then posts the stored SMS
 * ticket and the typed code to the sms.check endpoint, and on success opens the phone reset screen
 * carrying both values. countryId and smsData are the state shared between these steps, so a code
 * must be requested first for verification to carry a real ticket.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.login.SmsData;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CaptchaTextView;
import com.gs.android.base.widget.GSRecycleDropDownWindow;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdVerifyWithTelActivity extends BaseActivity implements View.OnClickListener {


    private Button nextBt;
    private EditText mEtTel, captchaEt;
    private CaptchaTextView captchaTextView;
    /**
     * Stays 0 until the default country or a list selection sets it; it is sent as text with the
     * captcha request.
     */
    private int countryId;
    private GSRecycleDropDownWindow eTelPop;
    private TextView mTelSuffixTv;
    private LinearLayout mTelSuffixLl;
    private RelativeLayout rootView;
    private ImageView close;
    /**
     * Null until the captcha dialog callback fires; until then verifyTel falls back to an empty
     * ticket.
     */
    private SmsData smsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_forget_get_back_pwd_tel"));
        initView();
        initEvent();
    }

    private void initView() {
        mTelSuffixTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_tel_suffix"));
        captchaTextView = findViewById(ResourceUtil.getId(this, "gs_id_ct_captcha_gain"));
        nextBt = findViewById(ResourceUtil.getId(this, "gs_id_bt_next"));
        mEtTel = findViewById(ResourceUtil.getId(this, "gs_id_et_tel"));
        captchaEt = findViewById(ResourceUtil.getId(this, "gs_id_et_captcha"));
        rootView = findViewById(ResourceUtil.getId(this, "gs_id_root_view"));
        eTelPop = findViewById(ResourceUtil.getId(this, "gs_id_gs_dropdown_view"));
        mTelSuffixLl = findViewById(ResourceUtil.getId(mContext, "gs_id_input_tel_ll"));
        close = findViewById(ResourceUtil.getId(mContext, "gs_id_img_back"));
        // Called after nextBt, mEtTel and captchaEt are found, because it styles those three
        // views.
        updateUI();
        // Country data comes from a shared static model. If the model is null, the list stays
        // empty, the code label keeps its layout text and countryId stays 0. An empty list only
        // skips filling the drop-down.
        if (GameModel.countryListData != null) {
            if (GameModel.countryListData.getCountryList() != null &&
                    GameModel.countryListData.getCountryList().size() > 0) {
                eTelPop.setData(GameModel.countryListData.getCountryList());
            }
            if (GameModel.countryListData.getDefaultCountry() != null) {
                mTelSuffixTv.setText(GameModel.countryListData.getDefaultCountry().getCountryCodeWithString());
                countryId = GameModel.countryListData.getDefaultCountry().getCountryId();
            }
        }
    }

    private void updateUI() {
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtTel);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(captchaEt);
    }

    private void initEvent() {
        mTelSuffixLl.setOnClickListener(this);
        captchaTextView.setOnClickListener(view -> sendCaptcha());
        rootView.setOnClickListener(this);
        nextBt.setOnClickListener(view -> verifyTel());
        // Any selection hides the list; a null item leaves the previous label and countryId
        // unchanged.
        eTelPop.setListItemSelectListener(data -> {
            eTelPop.setVisibility(View.GONE);
            if (data != null) {
                mTelSuffixTv.setText(data.getCountryCodeWithString());
                countryId = data.getCountryId();
            }
        });
        close.setOnClickListener(view -> finish());
    }

    /**
     * 校验手机号
     */
    private void verifyTel() {
        String phoneNum = mEtTel.getText().toString();
        // The number is checked here only for emptiness; it is not sent with the verification
        // request itself.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
            return;
        }
        final String smsCode = captchaEt.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_input_verification_code")));
            return;
        }
        // With no code requested on this screen the ticket is an empty string, and the request is
        // still sent with it.
        final String finalSmsTicket = this.smsData != null ? this.smsData.smsTicket : "";
        Map<String, String> params = new HashMap<>();
        params.put("sms_ticket", finalSmsTicket);
        params.put("sms_code", smsCode);
        // Only the ticket and the typed code are posted; the phone number and country went into
        // the earlier captcha request.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.check", params, new SimpleHttpCallback<Object>(Object.class, this) {
            @Override
            public void onRequestSuccess(Object data) {
                // These two values are the ones ForgetPwdResetPwdWithTelActivity.initData reads
                // back and sends with the new password.
                Router.getInstance().build("/forgetPwd/ForgetPwdResetPwdWithTelActivity")
                        .withString("sms_ticket", finalSmsTicket)
                        .withString("sms_code", smsCode)
                        .navigation();
                Map<String, String> stringStringMap = new HashMap<String, String>();
                stringStringMap.put("result", "1");
                stringStringMap.put("code", "0");
                stringStringMap.put("message", "");
                TrackDataApi.pageViewEvent("pwd", "tel_verify_result", stringStringMap);
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> extra) {
                // The failure path only shows the message and logs it; the activity stays open so
                // the user can retry.
                ToastUtils.showToast(message);
                Map<String, String> stringStringMap = new HashMap<String, String>();
                stringStringMap.put("result", "2");
                stringStringMap.put("code", String.valueOf(code));
                stringStringMap.put("message", message);
                TrackDataApi.pageViewEvent("pwd", "tel_verify_result", stringStringMap);
            }
        });

    }

    /**
     * 发送获取短信验证码
     */
    private void sendCaptcha() {
        String phoneNum = this.mEtTel.getText().toString();
        // A code can only be requested once a number is typed, and that number is sent together
        // with the current countryId.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
            return;
        }
        // The callback overwrites smsData each time it fires, so verification always uses the
        // ticket from the latest code request.
        LoginService.INSTANCE.showTelCaptchaCodeDialog(8, this, captchaTextView, phoneNum,
                String.valueOf(countryId), smsData1 -> this.smsData = smsData1);
    }

    /**
     * Handles only the country-code row and the root view: a tap on the row toggles the drop-down,
     * and a tap on the root hides it. Other controls use the lambdas set in initEvent.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mTelSuffixLl)) {
            if (eTelPop != null) {
                if (eTelPop.getVisibility() == View.VISIBLE) {
                    eTelPop.setVisibility(View.GONE);
                } else {
                    eTelPop.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.equals(rootView)) {
            if (eTelPop != null) {
                eTelPop.setVisibility(View.GONE);
            }
        }
    }
}
