/*
 * Second screen of email recovery: it lets the user request the mail again after a countdown and
 * checks the email ticket before opening the password reset screen. The ticket, address, type,
 * captcha and img_token arrive as extras from the previous screen. A countdown on a one-second
 * schedule disables the resend label until it reaches zero, and each successful resend replaces
 * the ticket and starts a new countdown. nextStep posts the current ticket to mail.check and, on
 * success, routes to the reset screen and closes this one.
 */
package com.gs.android.forgetpwdlib.activity;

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
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ForgetEmailPwdCaptchaConfirmActivity extends BaseActivity {
    /**
     * Seconds left before resending is allowed; shown in the label and decremented once per tick.
     */
    private int count = 60;
    /**
     * A new executor is created by each startCountDown call and shut down when the count reaches
     * zero.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private TextView tvSendAgain;
    /**
     * Label text without the seconds suffix; read in onCreate before the first tick changes it.
     */
    private String originText;
    /**
     * Starts as the previous screen's ticket and is replaced by each successful resend, so
     * nextStep checks the latest one.
     */
    private String emailTicket;
    private String email;
    private String emailType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_forget_pwd_captcha_confirm"));
        emailTicket = getIntent().getStringExtra("email_ticket");
        email = getIntent().getStringExtra("email");
        emailType = getIntent().getStringExtra("email_type");

        tvSendAgain = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));

        Button btEmailConfirmNext = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btEmailConfirmNext);

        originText = (String) tvSendAgain.getText();
        // An email was just sent by the previous screen, so resending is locked from the start.
        startCountDown();
    }

    private void startCountDown() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        // The first tick runs immediately, then one every 1000 ms on the executor thread.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Views may only be changed on the main thread, so each tick's work is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With count 60 the first tick shows originText plus "(60s)" and count
                        // drops to 59; on the 61st tick count is 0, and the branch below restores
                        // the plain label in the same pass.
                        tvSendAgain.setText(originText + "(" + count + "s)");
                        tvSendAgain.setTextColor(Color.GRAY);
                        tvSendAgain.setEnabled(false);
                        if (count == 0) {
                            tvSendAgain.setText(originText);
                            // The platform check picks the colour for the enabled label: a fixed
                            // colour resource, or the main colour with the feature-flag text
                            // colour applied on top.
                            if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                                int color = ResourceUtil.getColor(ForgetEmailPwdCaptchaConfirmActivity.this, ResourceUtil.getColorId(ForgetEmailPwdCaptchaConfirmActivity.this, "gs_color_9499A0"));
                                tvSendAgain.setTextColor(color);
                            } else {
                                int color = ResourceUtil.getColor(ForgetEmailPwdCaptchaConfirmActivity.this, ResourceUtil.getColorId(ForgetEmailPwdCaptchaConfirmActivity.this, "gs_color_main"));
                                tvSendAgain.setTextColor(color);
                                FeatureFlagsManager.getInstance().updateTextViewColor(tvSendAgain);
                            }

                            // Stops further ticks; the label becomes tappable again on the next
                            // line.
                            scheduledExecutorService.shutdown();
                            tvSendAgain.setEnabled(true);
                            count = 60;
                        }

                        count--;
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void back(View view) {
        finish();
    }

    public void sendEmail(final View view) {

        OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd", "resent_mail");

        sendEmail(view, null);
    }

    /**
     * Rebuilds the request the previous screen sent, using its captcha and img_token extras, plus
     * a recaptcha ticket when retrying.
     */
    public void sendEmail(final View view, String ticket) {

        Map<String, String> params = new HashMap<>();
        String imgToken = getIntent().getStringExtra("img_token");
        String captcha = getIntent().getStringExtra("captcha");

        params.put("email", email);
        params.put("img_token", imgToken);
        params.put("email_type", emailType);
        params.put("captcha", captcha);

        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }

        String url = GameModel.getCurrentPlatform().getMailSendUrl();
        NetworkUtil.execute(Host.loginHost, url, params, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    // The new ticket replaces the old one for the mail check.
                    emailTicket = (String) data.get("email_ticket");
                    // Starts a fresh executor and countdown; a response without data leaves the
                    // label enabled and the old ticket in place.
                    startCountDown();
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Same recaptcha path as the previous screen: a passed check resends with the
                // ticket, and other failures show the server message.
                if (code == 200007 && data != null) {
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onSuccess(String ticket) {
                            sendEmail(view, ticket);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } else {
                    ToastUtils.showToast(message);
                }
            }
        });
    }

    public void nextStep(View view) {
        String url = "/gapi/client/mail.check";
        // Only ticket, address and type are sent; the captcha is not part of this check.
        NetworkUtil.execute(Host.loginHost, url, ParamsBuilder.builder()
                .newParam("email_ticket", emailTicket)
                .newParam("email", email)
                .newParam("email_type", emailType)
                .build(), new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                Router.getInstance().build("/forgetPwd/ForgetPwdResetPwdActivity")
                        .withString("email_ticket", emailTicket)
                        .withBoolean("from_upgrade", getIntent().getBooleanExtra("from_upgrade", false))
                        .navigation();

                // Result 1 with code 0 and an empty message records a passed check; the failure
                // branch records result 2 with the server's code and message.
                Map<String, String> sensorParams = new HashMap<>();
                sensorParams.put("result", "1");
                sensorParams.put("code", "0");
                sensorParams.put("message", "");
                TrackDataApi.pageViewEvent("pwd", "email_verify_result", sensorParams);

                // Finished after routing, so this screen is removed from the back stack.
                finish();
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                ToastUtils.showToast(message);
                Map<String, String> sensorParams = new HashMap<>();
                sensorParams.put("result", "2");
                sensorParams.put("code", String.valueOf(code));
                sensorParams.put("message", message);
                TrackDataApi.pageViewEvent("pwd", "email_verify_result", sensorParams);
            }
        });
    }
}
