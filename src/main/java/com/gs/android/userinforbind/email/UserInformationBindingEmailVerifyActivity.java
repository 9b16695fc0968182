package com.gs.android.userinforbind.email;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseSendEmailActivity;
import com.gs.android.base.constant.IEmailType;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.userinforbind.BindFlow;
import com.gs.android.userinforbind.TrackUserBindInforUtil;
import com.gs.android.userinforbind.module.BindType;

import java.util.Map;

/**
 * Proves the bound email: a mail goes to it on open (email_type 5 to verify it, or 7 before a
 * change). Once its link is opened, next checks it; a verify ends there, a change goes on to the
 * email bind screen with the proved ticket.
 */
public class UserInformationBindingEmailVerifyActivity extends BaseSendEmailActivity {
    private int bindType = BindType.VERIFY_ONLY;
    private String email;
    private String bindFrom;
    private String emailTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_bind_email_verify"));
        Intent intent = getIntent();
        String displayName = "";
        if (intent != null) {
            bindType = intent.getIntExtra(BindType.BING_TYPE_KEY, BindType.VERIFY_ONLY);
            email = intent.getStringExtra(IEmailType.EMAIL_KEY);
            displayName = intent.getStringExtra(IEmailType.DISPLAY_NAME);
            bindFrom = intent.getStringExtra(BindType.BING_FROM);
        }
        TextView tip = findViewById(ResourceUtil.getId(this, "gs_id_tv_email_sent_tip"));
        tip.setText(getString(ResourceUtil.getStringId(this, "gs_string_bind_email_sent"), displayName));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle((Button) findViewById(ResourceUtil.getId(this, "gs_id_bt_email_confirm")));
        initBaseView();
        sendEmail(null, null);
    }

    private String emailType() {
        return bindType == BindType.EXCHANGE_BIND ? IEmailType.EMAIL_TYPE_ONLY_VERIFY : IEmailType.EMAIL_TYPE_BIND_VERIFY;
    }

    private String trackType() {
        return bindType == BindType.EXCHANGE_BIND ? "change_mail" : "verify_email";
    }

    public void back(View view) {
        finish();
    }

    /**
     * Sends the mail; v is null for the first send, which the countdown already covers.
     */
    @Override
    public void sendEmail(final View v, String content) {
        User user = UserModel.getInstance().getUser();
        EmailManager.emailSend(email, null, null, emailType(), null, user != null ? user.getAccessKey() : "",
                new SimpleHttpCallback<EmailData>(EmailData.class, this) {
                    @Override
                    public void onRequestSuccess(EmailData data) {
                        if (data == null || TextUtils.isEmpty(data.emailTicket)) {
                            TrackUserBindInforUtil.trackResultBindInfor(trackType());
                            ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            return;
                        }
                        emailTicket = data.emailTicket;
                        if (v != null) {
                            startCountDown();
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                        ToastUtils.showToast(msg);
                        TrackUserBindInforUtil.trackResultBindInfor(trackType(), false, code, msg);
                    }
                });
    }

    public void bindConfirm(View view) {
        if (TextUtils.isEmpty(emailTicket)) {
            return;
        }
        EmailManager.emailCheck(email, emailTicket, emailType(), new SimpleHttpCallback<Object>(Object.class, this) {
            @Override
            public void onRequestSuccess(Object data) {
                if (bindType == BindType.EXCHANGE_BIND) {
                    Router.getInstance().build("/userInforBind/UserInformationBindingEmailActivity")
                            .withString(IEmailType.EMAIL_TYPE_KEY, IEmailType.EMAIL_TYPE_CHANGE_BIND)
                            .withString(IEmailType.EMAIL_TICKET, emailTicket)
                            .withString(BindType.BING_FROM, bindFrom)
                            .navigation(UserInformationBindingEmailVerifyActivity.this, null);
                    finish();
                } else {
                    BindFlow.bound(UserInformationBindingEmailVerifyActivity.this, trackType(), bindFrom);
                }
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                ToastUtils.showToast(msg);
                TrackUserBindInforUtil.trackResultBindInfor(trackType(), false, code, msg);
            }
        });
    }
}
