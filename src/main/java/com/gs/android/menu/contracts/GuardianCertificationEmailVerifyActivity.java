/*
 * Checks the code the guardian received by email and acts on the authorization state the server
 * returns. It also drives a 60-second countdown that keeps the "send again" label disabled. The
 * email, email type, ticket, region and flags come from the intent extras set by the input screen.
 * A resend replaces emailTicket, so the next check request uses the newest ticket. An approved
 * state or a declined state writes current_underage_status and leaves the flow. Any other outcome,
 * and repeated counted failures, lead to finishAll and the announcement service.
 */
package com.gs.android.menu.contracts;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.constant.NetErrorCodeUtils;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GuardianCertificationEmailVerifyActivity extends BaseActivity {
    private final String TAG = "GuardianCertificationEmailVerify";
    /**
     * The resend label. It is disabled and grey while the countdown runs, and clicking it calls
     * sendEmail.
     */
    private TextView tvSendAgain;
    /**
     * Seconds left in the countdown. It is shown as a suffix on the label and reaches 0 on the
     * last tick.
     */
    private int count = 60;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Label text captured before any countdown suffix is added, so it can be restored when the
     * countdown ends.
     */
    private String originText;
    private String email;
    private String emailType;
    /**
     * Ticket sent with the mail.check request. It starts from the intent and is overwritten by
     * each successful resend.
     */
    private String emailTicket;
    private int mCurrentRegionGroupId;
    private int contractsType = 2;
    private boolean nightPushType = false;
    /**
     * Values of authorization_state that lead to the approved and declined branches. Every other
     * value is handled as a downgrade.
     */
    private static final int APPROVED = 1;
    private static final int DECLINED = 2;
    private final String AUTHORIZATION_STATE = "authorization_state";

    /**
     * Time of the last accepted click on the next button, used for the same one-second debounce as
     * the input screen.
     */
    private long firstClicked ;

    /**
     * The check and send requests keep separate counters, so failures of one never push the other
     * toward its threshold.
     */
    private int eMailCheckErrorCount = 0 ;
    private int eMailSendErrorCount = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_guardian_certification_email_verify"));
        tvSendAgain = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));
        originText=(String)tvSendAgain.getText();
        Button button = (Button) findViewById(ResourceUtil.getId(this, "gs_id_btn_next_step"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(button);
        button.setOnClickListener(v -> {
            if (firstClicked == 0 || System.currentTimeMillis() - firstClicked > 1000) {
                firstClicked = System.currentTimeMillis();
                nextStep();
            }
        });
        // The label is disabled during the countdown, so a resend can only be started after the
        // countdown has finished.
        tvSendAgain.setOnClickListener(v -> {
            sendEmail(null);
            OperationsTrackDataApi.clickEvent("verify_parent", "resent_mail");

        });
        // The countdown starts when the screen opens, because a mail was already sent from the
        // previous screen.
        startCountDown();

        if (null != getIntent()) {
            // The keys match the constants and literal keys that the input screen puts into the
            // route.
            email = getIntent().getStringExtra("email");
            emailType = getIntent().getStringExtra("email_type");
            contractsType = getIntent().getIntExtra("contracts_type", 2);
            nightPushType = getIntent().getBooleanExtra("night_push_type", false);
            mCurrentRegionGroupId = getIntent().getIntExtra("region_group_id", -1);
            emailTicket = getIntent().getStringExtra("email_ticket");
        }
    }

    /**
     * Posts the ticket, email and type to mail.check. No code from the screen is added in this
     * method, and the server's authorization_state decides where the flow goes.
     */
    private void nextStep() {

        if (!CommonUtils.isConnectingToInternet(this)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_network_error")));
            return;
        }


        Map<String, String> params = ParamsBuilder.builder()
                .newParam("email_ticket", emailTicket)
                .newParam("email", email)
                .newParam("email_type", emailType)
                .build();
        TrackDataApi.pageViewEvent("mail_service", "verify", null);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/mail.check", params,  new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // Any reply that reaches onRequestSuccess resets the check failure count, even
                // when the data is then rejected.
                eMailCheckErrorCount = 0 ;
                // An empty reply is handled like an unknown state: a downgrade is recorded and the
                // flow is left through the announcement service.
                if (data == null) {
                    LogUtils.e(TAG, "data is null");
                    TrackDataApi.emailVerifyDowngrade();
                    finishAll();
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                } else {

                    Object authorization_state_obj = data.get(AUTHORIZATION_STATE);
                    // Only a Double is accepted. A missing key or an Integer value fails this test
                    // and returns early.
                    if (!(authorization_state_obj instanceof Double)) {
                        LogUtils.e(TAG, "data is error");
                        TrackDataApi.emailVerifyDowngrade();
                        finishAll();
                        AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                        return ;
                    }


                    Map<String, String> params3 = new HashMap<>();
                    params3.put("result", String.valueOf(1));
                    TrackDataApi.pageViewEvent("mail_service", "verify_result", params3);

                    // intValue truncates, so 1.0 gives APPROVED, 2.0 gives DECLINED, and a value
                    // such as 1.5 gives 1.
                    int authorizationState = ((Double) authorization_state_obj).intValue();

                    Map<String, String> params4 = new HashMap<>();
                    if (authorizationState == APPROVED) {
                        LogUtils.d(TAG, "authorization state approved");
                        // The approved state stores underage status 2 and tracks result code 1.
                        // The declined branch below stores 3 and tracks 3.
                        GameSpUtils.getInstance().putInt("current_underage_status", 2);
                        params4.put("code", String.valueOf(1));
                        TrackDataApi.pageViewEvent("underage", "result", params4);
                        finishAll();
                        AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                    } else if (authorizationState == DECLINED) {
                        LogUtils.d(TAG, "authorization state declined");
                        GameSpUtils.getInstance().putInt("current_underage_status", 3);
                        params4.put("code", String.valueOf(3));
                        TrackDataApi.pageViewEvent("underage", "result", params4);

                        //失败禁止6天逻辑
                        Long remainder = 6L;
                        // The 6-day value goes both to TimeCheckerManager and, as remain_days, to
                        // the fail screen, so the stored wait and the shown number match.
                        TimeCheckerManager timeCheckerManager = new TimeCheckerManager();
                        timeCheckerManager.setSixDayAfterTimeStamp(remainder);
                        //跳转页面
                        finishAll();
                        // finishAll runs before the fail screen opens. If navigation throws, the
                        // exception is only printed.
                        try {
                            Router.getInstance().build("/loginMenu/GuardianCertificationEmailVerifyFailActivity")
                                    .withLong("remain_days", remainder)
                                    .navigation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other state value is handled as a downgrade and sent to the
                        // announcement service.
                        TrackDataApi.emailVerifyDowngrade();
                        LogUtils.d(TAG, "authorization state ignore");
                        finishAll();
                        AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                    }
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Failures are tracked as verify_result 2 after the counter and toast logic,
                // whether or not the threshold was reached.
                LogUtils.e(TAG, "error code " + code + " message " +message);
                // The counting rule and the threshold match the input screen: four consecutive
                // failures for which isNotInBlackCodeList returns false end the flow, and any
                // other failure resets the count.
                if(!NetErrorCodeUtils.isNotInBlackCodeList(code,  message)){
                    eMailCheckErrorCount++;
                } else {
                    eMailCheckErrorCount = 0;
                }
                if (eMailCheckErrorCount > 3) {
                    eMailCheckErrorCount = 0 ;
                    TrackDataApi.emailVerifyDowngrade();
                    LogUtils.d(TAG, "authorization state ignore");
                    finishAll();
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                } else {
                    ToastUtils.showToast(message);
                }

                Map<String, String> params3 = new HashMap<>();
                params3.put("result", String.valueOf(2));
                params3.put("code", String.valueOf(code));
                params3.put("message", message);
                TrackDataApi.pageViewEvent("mail_service", "verify_result", params3);
            }
        });
    }

    /**
     * Ticks every second on a single background thread, and each tick posts its label update to
     * the UI thread. The first tick runs at once and shows "(60s)". The tick at count 0 shows
     * "(0s)", then restores the plain label, recolors it, stops the scheduler and enables it.
     */
    private void startCountDown() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(() -> runOnUiThread(() -> {
            tvSendAgain.setText(originText+"("+count+"s)");
            tvSendAgain.setTextColor(Color.GRAY);
            tvSendAgain.setEnabled(false);
            if (count == 0) {
                tvSendAgain.setText(originText);
                // The color at the end of the countdown depends on is9626PlatForm. Only the other
                // branch also applies the feature-flag text color.
                if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                    int color = ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "gs_color_9499A0"));
                    tvSendAgain.setTextColor(color);
                } else {
                    int color  = ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "gs_color_main"));
                    tvSendAgain.setTextColor(color);
                    FeatureFlagsManager.getInstance().updateTextViewColor(tvSendAgain);

                }

                // Stopping the executor ends the ticks. Each resend creates a new executor through
                // startCountDown.
                scheduledExecutorService.shutdown();
                tvSendAgain.setEnabled(true);
                count = 60;
            }
            count--;
        }), 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Closes only this screen, unlike the result paths, which call finishAll.
     */
    public void back(View view) {
        this.finish();
    }

    /**
     * Resends the mail with the email and type received from the input screen. As on that screen,
     * a recaptcha ticket is added only on a retry.
     */
    public void sendEmail(final String realTicket) {
        if (!CommonUtils.isConnectingToInternet(this)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_network_error")));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("email_type", emailType);
        params.put("region_group_id", String.valueOf(mCurrentRegionGroupId));
        params.put("sdk_install_id", GameModel.getInsTallId());
        if (!TextUtils.isEmpty(realTicket)) {
            params.put("ticket", realTicket);
        }

        String mUrl = GameModel.getCurrentPlatform().getMailSendUrl();
        LogUtils.d(TAG, "send email again");
        TrackDataApi.pageViewEvent("mail_service", "send", null);
        NetworkUtil.execute(Host.loginHost, mUrl,  params,  new BasicHttpCallback(this) {

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // A ticket replaces emailTicket, so a code from an earlier mail is checked against
                // the new ticket, and the countdown is started again.
                if (data!=null && data.containsKey("email_ticket")&& data.get("email_ticket") instanceof String){
                    emailTicket = (String) data.get("email_ticket");
                    startCountDown();

                    Map<String, String> params3 = new HashMap<>();
                    params3.put("result", String.valueOf(1));
                    TrackDataApi.pageViewEvent("mail_service", "send_result", params3);
                }else{
                    // A reply without a ticket leaves the flow just as a failed check does.
                    TrackDataApi.sendEmailDowngrade();
                    finishAll();
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                }
                // Any success reply clears the send failure count, including when the flow is
                // left.
                eMailSendErrorCount = 0 ;

            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // As on the input screen, code 200007 with data runs recaptcha, and a success
                // calls sendEmail again with the ticket.
                if (code == 200007  && data != null) {
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onSuccess(String ticket) {
                            sendEmail(ticket);
                        }

                        @Override
                        public void onFail() {
                            eMailSendErrorCount = 0 ;
                        }
                    });
                } else {
                    Map<String, String> params3 = new HashMap<>();
                    params3.put("result", String.valueOf(2));
                    params3.put("code", String.valueOf(code));
                    params3.put("message", message);
                    TrackDataApi.pageViewEvent("mail_service", "send_result", params3);
                    // Four consecutive send failures for which isNotInBlackCodeList returns false
                    // end the flow. Any other failure resets the count.
                    if(!NetErrorCodeUtils.isNotInBlackCodeList(code,  message)){
                        eMailSendErrorCount++;
                    } else {
                        eMailSendErrorCount = 0;
                    }
                    if (eMailSendErrorCount > 3) {
                        eMailSendErrorCount = 0 ;
                        TrackDataApi.sendEmailDowngrade();
                        LogUtils.d(TAG, "authorization state ignore");
                        finishAll();
                        AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                    }else {
                        ToastUtils.showToast(message);
                    }
                }
            }
        });
    }
}
