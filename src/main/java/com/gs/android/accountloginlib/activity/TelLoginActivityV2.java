package com.gs.android.accountloginlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.accountloginlib.tel.TelCaptchaManager;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.login.SmsData;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.base.widget.CaptchaTextView;
import com.gs.android.base.widget.GSRecycleDropDownWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone login of the new login UI: phone number and country, an SMS code asked for behind the image
 * captcha, then sms.login. Opened by the account screen's switch button and by "register with
 * phone"; its own switch button and close go back to the screen below.
 */
public class TelLoginActivityV2 extends BaseLoginActivityV2 {

    private EditText mEtTel;
    private EditText mEtCaptcha;
    private CaptchaTextView captchaTextView;
    private TextView mTvTelStuff;
    private GSRecycleDropDownWindow gsTelDrowdownWindow;
    private SmsData smsData;
    private int countryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_tel_login_v2"));
        initParentView(false);
        initView();
        OperationsTrackDataApi.pageViewEventWithLogin("tel_login", "0");
    }

    private void initView() {
        mEtTel = findViewById(ResourceUtil.getId(mContext, "gs_id_et_tel"));
        mEtCaptcha = findViewById(ResourceUtil.getId(mContext, "gs_id_et_captcha"));
        captchaTextView = findViewById(ResourceUtil.getId(mContext, "gs_id_ct_captcha_gain"));
        mTvTelStuff = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_tel_suffix"));
        gsTelDrowdownWindow = findViewById(ResourceUtil.getId(mContext, "gs_id_gs_tel_dropdown_view"));
        Button btLogin = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_login"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btLogin);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtTel);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtCaptcha);

        gsTelDrowdownWindow.setListItemSelectListener(country -> {
            gsTelDrowdownWindow.setVisibility(View.GONE);
            if (country != null) {
                mTvTelStuff.setText(country.getCountryCodeWithString());
                countryId = country.getCountryId();
            }
        });
        if (GameModel.countryListData != null) {
            if (GameModel.countryListData.getCountryList() != null && GameModel.countryListData.getCountryList().size() > 0) {
                gsTelDrowdownWindow.setData(GameModel.countryListData.getCountryList());
            }
            if (GameModel.countryListData.getDefaultCountry() != null) {
                mTvTelStuff.setText(GameModel.countryListData.getDefaultCountry().getCountryCodeWithString());
                countryId = GameModel.countryListData.getDefaultCountry().getCountryId();
            }
        }
        findViewById(ResourceUtil.getId(mContext, "gs_id_input_tel_ll")).setOnClickListener(v ->
                gsTelDrowdownWindow.setVisibility(gsTelDrowdownWindow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        captchaTextView.setOnClickListener(v -> sendCaptcha());
    }

    public void back(View view) {
        finish();
    }

    public void rootClicked(View view) {
        gsTelDrowdownWindow.setVisibility(View.GONE);
    }

    private void sendCaptcha() {
        String tel = mEtTel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
            return;
        }
        TelCaptchaManager.showTelCaptchaCodeDialog(0, this, captchaTextView, tel, String.valueOf(countryId),
                data -> smsData = data);
    }

    /**
     * sms.login with the ticket of the last code sent; like the classic screen's phone tab it sends
     * no payment voucher.
     */
    public void loginSubmit(View view) {
        OperationsTrackDataApi.clickEventWithLogin("tel_login", "login");
        if (TextUtils.isEmpty(mEtTel.getText().toString())) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
            return;
        }
        String smsCode = mEtCaptcha.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_input_verification_code")));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sms_ticket", smsData != null ? smsData.smsTicket : "");
        params.put("sms_code", smsCode);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.login", params,
                new SimpleHttpCallback<User>(User.class, this, true) {
                    @Override
                    public void onRequestSuccess(User data) {
                        if (data == null || TextUtils.isEmpty(data.getUid())) {
                            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            TrackDataApi.loginResult("8", false, 30000, "data_error");
                            return;
                        }
                        data.setLoginType(6);
                        TrackDataApi.loginResult("8", true, 0, "");
                        UserModel.getInstance().saveUser(data);
                        AgreementTask.check(TelLoginActivityV2.this, false, false);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMessage, Map<String, Object> data) {
                        currentLoginType = 6;
                        CollectionApi.login(false, currentLoginType, false, errorCode, errorMessage);
                        if (errorCode == 800011 && data != null && data.containsKey("uid") && data.containsKey("access_key")) {
                            if (isFinishing()) {
                                return;
                            }
                            String idToken = data.get("id_token") instanceof String ? (String) data.get("id_token") : "";
                            BSRevokeRoleDialog dialog = new BSRevokeRoleDialog(TelLoginActivityV2.this, true,
                                    (String) data.get("uid"), (String) data.get("access_key"), idToken);
                            dialog.setConfirmListener(TelLoginActivityV2.this);
                            dialog.show();
                        } else {
                            TrackDataApi.loginResult("8", false, errorCode, errorMessage);
                            ToastUtils.showToast(errorMessage);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPassiveKill) {
            GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
        }
        if (touristLoginHelper != null) {
            touristLoginHelper.onDestroy();
        }
    }
}
