/*
 * Collects an email (typed name plus a suffix chosen from a popup list) and a password, then asks
 * EmailRegistrationTask to send a registration email. On success it routes to the confirm screen
 * with everything that screen needs. A tourist upgrade sends email_type "2" with the current
 * user's access key; a normal registration sends "0" and no key. Error 200007 triggers reCAPTCHA
 * and a retry carrying the token. When opened from the v2 login menu, a link to phone registration
 * is also shown.
 */
package com.gs.android.accountreg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountreg.net.EmailRegistrationTask;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSPopupWindow;

import java.util.Map;

public class EmailRegistrationActivity extends BaseActivity implements View.OnClickListener, GSPopupWindow.ListItemSelectListener {

    /**
     * This is the click target that opens the suffix popup. It is the only view registered with
     * onClick.
     */
    private View gsIdInputEmailSuffixLayout;
    private EditText gsIdEtUser;
    private EditText gsIdEtPwd;
    private TextView gsIdInputEmailSuffix;
    /**
     * Stays null when sdkConfig is null, which is why onClick checks for null.
     */
    private GSPopupWindow gsPopupWindow;
    /**
     * Anchors the suffix popup so it drops below the whole email row.
     */
    private View gsIdLayoutInputEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_registration"));
        initView();
        TrackDataApi.pageViewEvent("register", "register");
        OperationsTrackDataApi.pageViewEventWithLogin("register_v1", "0");
    }

    private void initView() {
        gsIdInputEmailSuffixLayout = findViewById(ResourceUtil.getId(this, "gs_id_input_email_suffix_layout"));
        gsIdEtUser = findViewById(ResourceUtil.getId(this, "gs_id_et_user"));
        gsIdEtPwd = findViewById(ResourceUtil.getId(this, "gs_id_et_pwd"));
        gsIdLayoutInputEmail = findViewById(ResourceUtil.getId(this, "gs_id_layout_input_email"));
        gsIdInputEmailSuffix = findViewById(ResourceUtil.getId(this, "gs_id_input_email_suffix"));
        Button nextButton = findViewById(ResourceUtil.getId(this, "gs_id_bt_next"));
        //设置样式
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextButton);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtUser);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtPwd);

        gsIdInputEmailSuffixLayout.setOnClickListener(this);
        // Without sdkConfig there is no default suffix and no popup. This return also skips the
        // phone-registration setup below.
        if (GameModel.sdkConfig == null) {
            return;
        }
        if (GameModel.sdkConfig.getConfigEmailList() != null && !GameModel.sdkConfig.getConfigEmailList().isEmpty()) {
            // The first configured suffix becomes the default. With an empty or null list, the
            // layout's own text stays.
            gsIdInputEmailSuffix.setText(GameModel.sdkConfig.getConfigEmailList().get(0));
        }
        // The popup size is 260 by 160 dp, converted to pixels for the current density.
        gsPopupWindow = new GSPopupWindow(this, DensityUtil.dip2px(this, 260), DensityUtil.dip2px(this, 160),
                GameModel.sdkConfig.getConfigEmailList(), this);
        // 点击外部可关闭
        gsPopupWindow.setOutsideTouchable(true);
        if (getIntent() != null && getIntent().getBooleanExtra("from_loin_v2_menu", false)) {
            TextView gsTvRegWithTel = findViewById(ResourceUtil.getId(this, "gs_tv_reg_with_tel"));
            // The link is visible by default. On the 9626 platform the SMS login switch overrides
            // that, and sdkConfig is already known to be non-null here.
            gsTvRegWithTel.setVisibility(View.VISIBLE);
            //9626平台按短信登录开关决定是否显示手机注册入口
            if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigSmsLoginSwitchOpen()) {
                    gsTvRegWithTel.setVisibility(View.VISIBLE);
                } else {
                    gsTvRegWithTel.setVisibility(View.GONE);
                }
            }
            gsTvRegWithTel.setText(String.format("%s %s", getString(ResourceUtil.getStringId(this, "gs_string_rgist_with_tel")),
                    ">"));
            gsTvRegWithTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this screen and opens the phone login/registration screen in its
                    // place.
                    EmailRegistrationActivity.this.finish();
                    Router.getInstance().build("/emailLogin/TelLoginActivityV2").navigation();
                    OperationsTrackDataApi.clickEventWithLogin("register_v2", "switch_tel");
                }
            });
            // Adds a 48 dp bottom margin to the next button when this entry is shown. The cast
            // expects the button to sit in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
            params.bottomMargin = DensityUtil.dip2px(mContext, 48);
            nextButton.setLayoutParams(params);
        }
    }

    public void back(View v) {
        TrackDataApi.clickEvent("register", "return");
        finish();
    }

    /**
     * Keeps default back handling and logs the same "return" click as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TrackDataApi.clickEvent("register", "return");
    }

    public void nextStep(final View v) {
        OperationsTrackDataApi.clickEventWithLogin("register_v1", "next");
        nextStep(v, null);
    }

    public void nextStep(final View v, String ticket) {
        final String email = gsIdEtUser.getText().toString() + gsIdInputEmailSuffix.getText().toString();
        final String pwd = gsIdEtPwd.getText().toString();
        // Only the typed name is checked for emptiness; the suffix is not. The password is not
        // trimmed.
        if (TextUtils.isEmpty(gsIdEtUser.getText().toString())) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        EmailRegistrationTask emailRegistrationTask = new EmailRegistrationTask();
        // Stays null for a normal registration. In a tourist upgrade it becomes the current user's
        // key, or "" if no user is cached.
        String accessKey = null;
        final String emailType;
        final boolean touristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        if (touristUpgrade) {
            emailType = "2";
            User user = UserModel.getInstance().getUser();
            accessKey = user != null ? user.getAccessKey() : "";
        } else {
            emailType = "0";
        }
        // This effectively final copy lets the anonymous callback pass the key on to the next
        // screen.
        final String finalAccessKey = accessKey;
        // The email is trimmed for the request, while the password is sent exactly as typed. The
        // ticket is null unless this is a reCAPTCHA retry.
        emailRegistrationTask.execute(email.trim(), pwd, ticket, emailType, accessKey, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> result) {
                // Uses the same validation as the resend path: without a String email_ticket, it
                // reports an unknown error and tracks code 30000.
                if (result == null || !result.containsKey("email_ticket") || !(result.get("email_ticket") instanceof String)) {
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.registerResult(false, 30000, "data_error");
                    return;
                }
                String emailTicket = (String) result.get("email_ticket");
                // These extras feed the confirm screen. It uses email, pwd, email_type and
                // access_key to resend, email_ticket to verify, and touristUpgrade, from_* and
                // payInfo to choose where to go afterwards. email_type is written twice with the
                // same value. This screen is not finished, so back from confirm returns here.
                Router.getInstance().build("/emailRegistration/EmailRegConfirmActivity")
                        .withString("email", email.trim())
                        .withString("email_type", emailType)
                        .withString("email_ticket", emailTicket)
                        .withBoolean("touristUpgrade", touristUpgrade)
                        .withString("email_type", emailType)
                        .withString("access_key", finalAccessKey)
                        .withString("pwd", pwd)
                        .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                        .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                        .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                        .navigation();
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> extraValue) {
                // Code 200007 with extra data starts a reCAPTCHA challenge. A passed challenge
                // re-runs nextStep with the token, and a failed one does nothing.
                if (code == 200007 && extraValue != null) {
                    RecaptchaManager.recaptcha(extraValue, new RecaptchaResultCallBack() {

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            nextStep(v, result);
                        }
                    });

                } else {
                    ToastUtils.showToast(message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(gsIdInputEmailSuffixLayout)) {
            if (gsPopupWindow == null) {
                return;
            }
            // Highlights the suffix that is currently shown, then opens the list below the email
            // row.
            gsPopupWindow.setSelectColor(gsIdInputEmailSuffix.getText().toString());
            gsPopupWindow.showAsDropDown(gsIdLayoutInputEmail);
        }
    }

    @Override
    public void onItemSelect(String email) {
        // Only the suffix label changes. The next nextStep call combines it with whatever name is
        // typed at that moment.
        gsIdInputEmailSuffix.setText(email);
    }

}
