/*
 * Shows the screen that follows a registration-email request. It runs a 60-second countdown on the
 * resend label, lets the user resend the email (retrying through reCAPTCHA when asked), and on
 * "next" posts the current email ticket to the mail.check endpoint. Every request is built from
 * Intent extras set by the previous screen: email, pwd, email_type, access_key and email_ticket.
 * The touristUpgrade, from_* and payInfo extras choose and feed the final route. The emailTicket
 * field is shared state: onCreate seeds it from the Intent, each successful resend replaces it,
 * and nextStep reads it.
 */
package com.gs.android.accountreg.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountreg.net.EmailRegistrationTask;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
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

public class EmailRegConfirmActivity extends BaseActivity {
    /**
     * Holds the countdown's timer thread. Each startCountDown creates a new one, and the UI task
     * shuts it down when count reaches 0.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Seconds shown in the resend label. Only the UI-thread task decrements it, once per tick.
     */
    private int count = 60;
    private TextView tvSendAgain;
    /**
     * Holds the resend label's text without the "(Ns)" suffix, so the label can be restored when
     * the countdown ends.
     */
    private String originText;
    /**
     * Holds the ticket that nextStep sends to mail.check. A successful resend overwrites it with
     * the newest one.
     */
    private String emailTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_reg_confirm"));

        this.tvSendAgain = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));
        Button nextButton = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextButton);

        // This is read before startCountDown runs, so it holds the plain label text and not a
        // countdown string.
        this.originText = (String) this.tvSendAgain.getText();
        // Starts with the ticket from the request the previous screen made.
        this.emailTicket = getIntent().getStringExtra("email_ticket");
        startCountDown();
    }


    /**
     * 验证码倒计时
     */
    private void startCountDown() {
        // Starts a fresh single-thread scheduler that fires immediately and then every 1000 ms.
        this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        this.scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The scheduler runs on its own thread, so each view update is posted to the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the remaining seconds and keeps the label disabled. The
                        // first tick shows "(60s)", then "(59s)" and so on, down to "(0s)".
                        tvSendAgain.setText(originText + "(" + count + "s)");
                        tvSendAgain.setTextColor(Color.GRAY);
                        tvSendAgain.setEnabled(false);

                        // On the tick where count is 0, the label text is restored and re-enabled
                        // in the same pass. Next, count is reset to 60 and the count-- below drops
                        // it to 59, so a later countdown's first tick shows 59.
                        if (count == 0) {
                            tvSendAgain.setText(originText);
                            int colorId;
                            // The idle color depends on the platform. Only the non-9626 branch
                            // also applies the feature-flag text color.
                            if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                                colorId = ResourceUtil.getColorId(EmailRegConfirmActivity.this, "gs_color_9499A0");
                                int color = ResourceUtil.getColor(EmailRegConfirmActivity.this, colorId);
                                tvSendAgain.setTextColor(color);
                            } else {
                                colorId = ResourceUtil.getColorId(EmailRegConfirmActivity.this, "gs_color_main");
                                int color = ResourceUtil.getColor(EmailRegConfirmActivity.this, colorId);
                                tvSendAgain.setTextColor(color);
                                FeatureFlagsManager.getInstance().updateTextViewColor(tvSendAgain);
                            }
                            // Stops further ticks. The tick that is running still finishes the
                            // code below.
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

    public void back(View v) {
        finish();
    }

    /**
     * Handles a click on the resend control. It logs the click, then sends without a reCAPTCHA
     * token.
     */
    public void sendEmail(final View v) {
        OperationsTrackDataApi.clickEventWithLogin("register_v1", "resent_mail");
        sendEmail(v, null);
    }

    /**
     * The ticket is null on the first attempt and holds the reCAPTCHA result on a retry. Email,
     * password, type and access key are reused unchanged from the Intent.
     */
    public void sendEmail(final View v, String ticket) {
        EmailRegistrationTask sendEmailTask = new EmailRegistrationTask();
        String accessKey = getIntent().getStringExtra("access_key");
        String emailType = getIntent().getStringExtra("email_type");
        sendEmailTask.execute(getIntent().getStringExtra("email"), getIntent().getStringExtra("pwd"), ticket, emailType, accessKey, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> result) {
                // The response must carry a String email_ticket. Otherwise it is reported as an
                // unknown error and tracked with code 30000.
                if (result == null || !result.containsKey("email_ticket") || !(result.get("email_ticket") instanceof String)) {
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.registerResult(false, 30000, "data_error");
                    return;
                }
                // Storing the new ticket before restarting the countdown means a later nextStep
                // verifies against the latest email sent.
                emailTicket = (String) result.get("email_ticket");
                startCountDown();
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> extraValue) {
                // Code 200007 with extra data asks for a reCAPTCHA challenge. On success the send
                // is repeated with the token, and a failed challenge does nothing.
                if (code == 200007 && extraValue != null) {
                    RecaptchaManager.recaptcha(extraValue, new RecaptchaResultCallBack() {
                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            sendEmail(v, result);
                        }
                    });
                } else {
                    ToastUtils.showToast(message);
                }
            }
        });
    }

    /**
     * Checks the emailed confirmation by posting the ticket, email and type. The response is
     * parsed as a User.
     */
    public void nextStep(View v) {
        String email = getIntent().getStringExtra("email");
        String emailType = getIntent().getStringExtra("email_type");
        Map<String, String> params = ParamsBuilder.builder().newParam("email_ticket", emailTicket).newParam("email", email).newParam("email_type", emailType).build();
        // The payment voucher is added only when sign data is non-empty.
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            params.put("third_payment_voucher", GameModel.getSignData());
        }
        NetworkUtil.execute(Host.loginHost, "/gapi/client/mail.check", params, new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User data) {
                // In a tourist upgrade the response body is not used. The cached tourist key is
                // deleted and the already logged-in user is re-saved with login type 0. saveUser
                // is called even when that user is null.
                if (getIntent().getBooleanExtra("touristUpgrade", false)) {
                    new TouristUtils().deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                    User user1 = UserModel.getInstance().getUser();
                    if (user1 != null) {
                        user1.setLoginType(0);
                    }
                    UserModel.getInstance().saveUser(user1);
                    TrackDataApi.guestUpgradeResult("3", true, 0, "");
                    OperationsTrackDataApi.apiEvent("account_upgrade", "result", OperationsTrackDataApi.createStringHashMap("method", "3", "result", "1"));
                    finishAll();
                    // Forwards the from_user_center, from_pay and payInfo extras so the
                    // bind-success screen can return to the right flow.
                    Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity").withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center",
                            false)).withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false)).withBundle("payInfo", getIntent().getBundleExtra("payInfo")).navigation();
                } else if (data == null) {
                    // A null User is checked only outside a tourist upgrade. Returning here skips
                    // the register_v1 result event below.
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.registerResult(false, 30000, "data_error");
                    return;
                } else {
                    data.setLoginType(0);
                    UserModel.getInstance().saveUser(data);
                    Map<String, String> params = new HashMap<>();
                    params.put("result", "1");
                    params.put("code", "0");
                    params.put("message", "");
                    TrackDataApi.pageViewEvent("register", "register_result", params);
                    finishAll();
                    Router.getInstance().build("/emailRegistration/EmailRegSuccess").navigation();
                }
                // Reached by both the tourist-upgrade branch and the normal registration branch.
                OperationsTrackDataApi.apiEvent("register_v1", "result", OperationsTrackDataApi.createStringHashMap("result", "1"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> extraValue) {
                // The failure message is shown first, then tracked under either the upgrade or the
                // registration event, plus register_v1 in both cases.
                ToastUtils.showToast(msg);
                if (getIntent().getBooleanExtra("touristUpgrade", false)) {
                    TrackDataApi.guestUpgradeResult("3", false, code, msg);
                    OperationsTrackDataApi.apiEvent("account_upgrade", "result", OperationsTrackDataApi.createStringHashMap("method", "3", "result", "2"));
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("result", "2");
                    // The tracked code stays "0" and the message stays empty. The server code and
                    // message are not included.
                    params.put("code", "0");
                    params.put("message", "");
                    TrackDataApi.pageViewEvent("register", "register_result", params);
                }
                OperationsTrackDataApi.apiEvent("register_v1", "result", OperationsTrackDataApi.createStringHashMap("result", "2"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            }
        });
    }
}
