/*
 * Collects a guardian's email address and asks the server to send a verification mail to it, then
 * opens the verification screen with the returned email_ticket. Clicking next calls nextStep,
 * which checks connectivity and input, posts the send request and branches on the reply. If the
 * server answers with code 200007 and data, the recaptcha flow runs and, once it succeeds,
 * nextStep is called again with the ticket. If the reply has no usable ticket, or enough counted
 * failures build up, the screen stops retrying. It then hands contractsType and nightPushType to
 * the announcement service, records an email downgrade and finishes.
 */
package com.gs.android.menu.contracts;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.constant.NetErrorCodeUtils;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class GuardianCertificationEmailInputActivity extends BaseActivity {
    /**
     * Extra keys that are read in onCreate and forwarded unchanged to the verification screen,
     * which reads the same literal key strings.
     */
    public static final String CONTRACTS_TYPE = "contracts_type" ;
    public static final String NIGHT_PUSH_TYPE = "night_push_type" ;
    private EditText gsEmail;

    private int mCurrentRegionGroupId;

    /**
     * The default of 2 matches the default used when reading the extra, so a missing extra and an
     * absent intent give the same value.
     */
    private int contractsType = 2;

    /**
     * Time of the last accepted click in milliseconds; zero means no click has been accepted yet.
     */
    private long firstClicked ;
    private boolean nightPushType = false;

    /**
     * Counts consecutive failures for which isNotInBlackCodeList returned false; once it passes 3
     * the screen gives up on email verification.
     */
    private int errorCount = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_guardian_certification_email_input"));
        gsEmail = (EditText) findViewById(ResourceUtil.getId(this, "gs_id_et_email"));
        Button button = (Button) findViewById(ResourceUtil.getId(this, "gs_id_btn_next_step"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(button);

        button.setOnClickListener(v -> {
            // Debounce: with clicks at t=0, t=800 and t=1200 ms, the second is ignored because 800
            // is not more than 1000, and the third is accepted.
            if (firstClicked == 0 || System.currentTimeMillis() - firstClicked > 1000) {
                firstClicked = System.currentTimeMillis();
                // The first attempt carries no recaptcha ticket.
                nextStep(null);
                OperationsTrackDataApi.clickEvent("verify_parent", "next");
            }
        });
        if (null != getIntent()) {
            // Without the extra the region id stays -1, and that value is still sent as
            // region_group_id.
            mCurrentRegionGroupId = getIntent().getIntExtra("region_group_id", -1);
            contractsType = getIntent().getIntExtra(CONTRACTS_TYPE, 2);
            nightPushType = getIntent().getBooleanExtra(NIGHT_PUSH_TYPE, false);
        }

        OperationsTrackDataApi.pageViewEvent("verify_parent", "prompt");
    }

    /**
     * Sends the verification mail for the address currently in the field. realTicket is null on a
     * plain click and holds the recaptcha result on a retry. Both early returns only show a toast,
     * and the failure counter is left as it is.
     */
    public void nextStep(final String realTicket) {
        if (!CommonUtils.isConnectingToInternet(this)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_network_error")));
            return;
        }
        final String email = gsEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // Email type 3 is forwarded to the verification screen, which sends it back on the check
        // and resend requests.
        params.put("email_type", "3");
        params.put("region_group_id", String.valueOf(mCurrentRegionGroupId));
        params.put("sdk_install_id", GameModel.getInsTallId());
        // The ticket parameter is added only after a recaptcha success, so the plain first request
        // never contains it.
        if (!TextUtils.isEmpty(realTicket)) {
            params.put("ticket", realTicket);
        }

        String mUrl = GameModel.getCurrentPlatform().getMailSendUrl();
        TrackDataApi.pageViewEvent("mail_service", "send", null);
        NetworkUtil.execute(Host.loginHost, mUrl, params, false, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {

                //这里跳转到对应页面
                if (data!=null && data.containsKey("email_ticket")&& data.get("email_ticket") instanceof String){
                    // A success reply is only acted on when email_ticket is present and is a
                    // String. Anything else takes the same give-up path as a navigation failure
                    // below.
                    try {
                        String emailTicket = (String) data.get("email_ticket");

                        // The contract type and night-push flag are read again from the intent
                        // with the same defaults, so they equal the fields set in onCreate.
                        Router.getInstance().build("/loginMenu/GuardianCertificationEmailVerifyActivity")
                                .withString("email", email)
                                .withString("email_type", "3")
                                .withString("email_ticket",emailTicket)
                                .withInt(CONTRACTS_TYPE, getIntent().getIntExtra(CONTRACTS_TYPE, 2))
                                .withBoolean(NIGHT_PUSH_TYPE, getIntent().getBooleanExtra(NIGHT_PUSH_TYPE, false))
                                .withInt("region_group_id", mCurrentRegionGroupId)
                                .navigation();
                        Map<String, String> params1 = new HashMap<>();
                        params1.put("result", String.valueOf(1));
                        TrackDataApi.pageViewEvent("mail_service", "send_result", params1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building or navigating the route throws, the screen falls back to the
                        // announcement service instead of staying open.
                        AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailInputActivity.this, contractsType, nightPushType);
                        TrackDataApi.sendEmailDowngrade();
                        finish();
                    }
                }else {
                    //没获取到邮箱验证码则不进行验证码校验
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailInputActivity.this, contractsType, nightPushType);
                    // The ticket is missing here, so the announcement service is called and the
                    // screen closes without email verification.
                    TrackDataApi.sendEmailDowngrade();
                    finish();
                }
                // Any success reply, whichever branch ran, clears the failure count.
                errorCount = 0 ;
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // This path neither records a send_result event nor touches the failure count
                // until recaptcha reports back.
                if (code == 200007 && data != null) {
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onSuccess(String ticket) {
                            // Retrying re-enters nextStep, so connectivity and the email field are
                            // checked again and the field is read again.
                            nextStep(ticket);
                        }

                        @Override
                        public void onFail() {
                            // A failed recaptcha only clears the counter; no toast is shown and
                            // the screen stays open.
                            errorCount = 0 ;
                        }
                    });
                } else {

                    Map<String, String> params2 = new HashMap<>();
                    params2.put("result", String.valueOf(2));
                    params2.put("code", String.valueOf(code));
                    params2.put("message", message);
                    TrackDataApi.pageViewEvent("mail_service", "send_result", params2);

                    // A failure for which isNotInBlackCodeList returns false increments the
                    // counter, and any other failure resets it. Four such failures in a row give
                    // 1, 2, 3, 4, and the fourth passes the threshold.
                    if(!NetErrorCodeUtils.isNotInBlackCodeList( code,  message)) {
                        errorCount++;
                    } else {
                        errorCount = 0;
                    }

                    // The counter is cleared before giving up so that a later instance logic
                    // starts from zero.
                    if (errorCount > 3) {
                        errorCount = 0 ;
                        AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailInputActivity.this, contractsType, nightPushType);
                        TrackDataApi.sendEmailDowngrade();
                        finish();
                    } else {
                        // Below the threshold the server message is shown and the user may try
                        // again.
                        ToastUtils.showToast(message);
                    }
                }
            }
        });
    }

    //禁用返回键
    @Override
    public void onBackPressed() {
    }
}
