package com.gs.android.userinforbind.email;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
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
 * Binds an email to the account: the address gets a mail (email_type 4, or 6 to change the bound
 * one after the old one was proved, whose ticket comes as email_ticket); once its link is opened,
 * confirm checks it and the server binds.
 */
public class UserInformationBindingEmailActivity extends BaseSendEmailActivity {
    private EditText mEtEmail;
    private View mSentLayout;
    private TextView mSentTip;
    private String emailType = IEmailType.EMAIL_TYPE_BIND;
    private String beforeEmailTicket;
    private String bindFrom;
    private String sentEmail;
    private String emailTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_bind_email"));
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra(IEmailType.EMAIL_TYPE_KEY) != null) {
                emailType = intent.getStringExtra(IEmailType.EMAIL_TYPE_KEY);
            }
            beforeEmailTicket = intent.getStringExtra(IEmailType.EMAIL_TICKET);
            bindFrom = intent.getStringExtra(BindType.BING_FROM);
        }
        mEtEmail = findViewById(ResourceUtil.getId(this, "gs_id_et_email"));
        mSentLayout = findViewById(ResourceUtil.getId(this, "gs_id_ll_email_sent"));
        mSentTip = findViewById(ResourceUtil.getId(this, "gs_id_tv_email_sent_tip"));
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtEmail);
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle((Button) findViewById(ResourceUtil.getId(this, "gs_id_bt_send_email")));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle((Button) findViewById(ResourceUtil.getId(this, "gs_id_bt_email_confirm")));
    }

    private String trackType() {
        return IEmailType.EMAIL_TYPE_CHANGE_BIND.equals(emailType) ? "change_mail" : "bind_mail";
    }

    public void back(View view) {
        finish();
    }

    public void sendEmail(View view) {
        sendEmail(view, null);
    }

    @Override
    public void sendEmail(final View v, String content) {
        final String email = mEtEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }
        User user = UserModel.getInstance().getUser();
        EmailManager.emailSend(email, null, null, emailType, beforeEmailTicket, user != null ? user.getAccessKey() : "",
                new SimpleHttpCallback<EmailData>(EmailData.class, this) {
                    @Override
                    public void onRequestSuccess(EmailData data) {
                        if (data == null || TextUtils.isEmpty(data.emailTicket)) {
                            TrackUserBindInforUtil.trackResultBindInfor(trackType());
                            ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            return;
                        }
                        sentEmail = email;
                        emailTicket = data.emailTicket;
                        mSentTip.setText(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_sent"), email));
                        mSentLayout.setVisibility(View.VISIBLE);
                        // The resend label counts down from the first send on.
                        if (tvSendAgain == null) {
                            initBaseView();
                        } else {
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

    /**
     * Checks the mail last sent; the server binds the address when its link was opened.
     */
    public void bindConfirm(View view) {
        if (TextUtils.isEmpty(emailTicket)) {
            return;
        }
        EmailManager.emailCheck(sentEmail, emailTicket, emailType, new SimpleHttpCallback<Object>(Object.class, this) {
            @Override
            public void onRequestSuccess(Object data) {
                BindFlow.bound(UserInformationBindingEmailActivity.this, trackType(), bindFrom);
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                ToastUtils.showToast(msg);
                TrackUserBindInforUtil.trackResultBindInfor(trackType(), false, code, msg);
            }
        });
    }
}
