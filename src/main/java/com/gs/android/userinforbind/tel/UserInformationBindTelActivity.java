package com.gs.android.userinforbind.tel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.login.SmsData;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CaptchaTextView;
import com.gs.android.base.widget.GSRecycleDropDownWindow;
import com.gs.android.userinforbind.BindFlow;
import com.gs.android.userinforbind.TrackUserBindInforUtil;
import com.gs.android.userinforbind.module.BindType;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone to the account: country, number and the SMS code (asked through the login
 * module's captcha dialog), then passport/sms.bind. bindType 0 binds, 1 changes the bound number
 * for a new one, 2 verifies the bound number, which is then shown and kept.
 */
public class UserInformationBindTelActivity extends BaseActivity {
    private EditText mEtTel;
    private EditText captchaEt;
    private TextView mTelSuffixTv;
    private CaptchaTextView captchaTextView;
    private GSRecycleDropDownWindow countryPop;
    private int bindType = BindType.BIND;
    private String bindFrom;
    private String tel;
    private int countryId;
    /** The calling code without "+". */
    private String countryCode = "";
    private SmsData smsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_bind_tel"));
        Intent intent = getIntent();
        String displayName = "";
        if (intent != null) {
            bindType = intent.getIntExtra(BindType.BING_TYPE_KEY, BindType.BIND);
            bindFrom = intent.getStringExtra(BindType.BING_FROM);
            tel = intent.getStringExtra("tel");
            displayName = intent.getStringExtra("display_name");
            countryId = intent.getIntExtra("country_id", 0);
            countryCode = codeOf(intent.getStringExtra("country_code"));
        }
        mEtTel = findViewById(ResourceUtil.getId(this, "gs_id_et_tel"));
        captchaEt = findViewById(ResourceUtil.getId(this, "gs_id_et_captcha"));
        mTelSuffixTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_tel_suffix"));
        captchaTextView = findViewById(ResourceUtil.getId(this, "gs_id_ct_captcha_gain"));
        countryPop = findViewById(ResourceUtil.getId(this, "gs_id_gs_dropdown_view"));
        Button bindBt = findViewById(ResourceUtil.getId(this, "gs_id_bt_bind"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(bindBt);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtTel);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(captchaEt);

        if (bindType == BindType.VERIFY_ONLY) {
            // The bound number is verified as it is: shown masked and not editable.
            mEtTel.setText(displayName);
            mEtTel.setEnabled(false);
            mTelSuffixTv.setText("+" + countryCode);
        } else {
            tel = null;
            if (GameModel.countryListData != null) {
                if (GameModel.countryListData.getCountryList() != null) {
                    countryPop.setData(GameModel.countryListData.getCountryList());
                }
                if (GameModel.countryListData.getDefaultCountry() != null) {
                    selectCountry(GameModel.countryListData.getDefaultCountry().getCountryId(),
                            GameModel.countryListData.getDefaultCountry().getCountryCodeWithString());
                }
            }
            countryPop.setListItemSelectListener(country -> {
                countryPop.setVisibility(View.GONE);
                if (country != null) {
                    selectCountry(country.getCountryId(), country.getCountryCodeWithString());
                }
            });
            findViewById(ResourceUtil.getId(this, "gs_id_input_tel_ll")).setOnClickListener(v ->
                    countryPop.setVisibility(countryPop.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        }
        captchaTextView.setOnClickListener(v -> sendCaptcha());
        bindBt.setOnClickListener(v -> bindTel());
    }

    private static String codeOf(String withPlus) {
        return withPlus == null ? "" : withPlus.replace("+", "");
    }

    private void selectCountry(int id, String codeWithPlus) {
        countryId = id;
        countryCode = codeOf(codeWithPlus);
        mTelSuffixTv.setText(codeWithPlus);
    }

    private String trackType() {
        return bindType == BindType.EXCHANGE_BIND ? "change_tel" : bindType == BindType.VERIFY_ONLY ? "verify_tel" : "bind_tel";
    }

    private String telNumber() {
        return bindType == BindType.VERIFY_ONLY ? tel : mEtTel.getText().toString().trim();
    }

    public void back(View view) {
        finish();
    }

    private void sendCaptcha() {
        String number = telNumber();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_telephone")));
            return;
        }
        // sms_type 1 binds or binds again, 3 changes the bound number.
        int smsType = bindType == BindType.EXCHANGE_BIND ? 3 : 1;
        LoginService.INSTANCE.showTelCaptchaCodeDialog(smsType, this, captchaTextView, number, String.valueOf(countryId),
                data -> this.smsData = data);
    }

    private void bindTel() {
        if (TextUtils.isEmpty(telNumber())) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_telephone")));
            return;
        }
        String smsCode = captchaEt.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_input_verification_code")));
            return;
        }
        User user = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        params.put("access_key", user != null ? user.getAccessKey() : "");
        params.put("sms_ticket", smsData != null ? smsData.smsTicket : "");
        params.put("sms_code", smsCode);
        params.put("country_id", String.valueOf(countryId));
        params.put("country_code", countryCode);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.bind", params, new SimpleHttpCallback<Object>(Object.class, this) {
            @Override
            public void onRequestSuccess(Object data) {
                BindFlow.bound(UserInformationBindTelActivity.this, trackType(), bindFrom);
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                ToastUtils.showToast(msg);
                TrackUserBindInforUtil.trackResultBindInfor(trackType(), false, code, msg);
            }
        });
    }
}
