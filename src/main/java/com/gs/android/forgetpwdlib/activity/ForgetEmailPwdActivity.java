/*
 * First screen of password recovery by email: the user enters an address and the text of an image
 * captcha, and a successful send request moves them to the confirmation screen. onCreate loads a
 * captcha at once; its response supplies the image URL and the img_token that must travel with the
 * send request and onward. Tapping the image or the refresh icon loads a new captcha, and the
 * image loader reports back through onSuccess and onError, which switch between image and refresh
 * icon. A send rejected with code 200007 goes through a recaptcha check and is retried with the
 * ticket it returns.
 */
package com.gs.android.forgetpwdlib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.commonlib.toast.ToastUtils;
import com.base.imageloader.Callback;
import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class ForgetEmailPwdActivity extends BaseActivity implements View.OnClickListener, GSPopupWindow.ListItemSelectListener, Callback {
    private EditText gsIdEtUser;
    private ImageView gsIdInputCaptchaImg;
    private View gsIdInputCaptchaRefresh;
    private EditText gsIdEtCaptcha;
    /**
     * Token of the captcha image currently requested; replaced on each refresh, so the send
     * request carries the newest one.
     */
    private String imgToken;
    private View gsIdLayoutInputEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_forget_pwd_for_email"));
        initView();

        getCaptcha();

        TrackDataApi.pageViewEvent("pwd", "pwd");

        OperationsTrackDataApi.pageViewEventWithLogin("retrieve_pwd", "0");

    }

    private void initView() {

        gsIdEtUser = findViewById(ResourceUtil.getId(this, "gs_id_et_user"));

        gsIdInputCaptchaRefresh = findViewById(ResourceUtil.getId(this, "gs_id_input_captcha_refresh"));
        // Hidden until a captcha fetch or image load fails, when it becomes the way to retry.
        gsIdInputCaptchaRefresh.setVisibility(View.INVISIBLE);
        gsIdEtCaptcha = findViewById(ResourceUtil.getId(this, "gs_id_et_captcha"));
        gsIdLayoutInputEmail = findViewById(ResourceUtil.getId(this, "gs_id_layout_input_email"));
        gsIdInputCaptchaImg = findViewById(ResourceUtil.getId(this, "gs_id_input_captcha_img"));
        gsIdInputCaptchaImg.setOnClickListener(this);
        gsIdInputCaptchaRefresh.setOnClickListener(this);

        Button gsIdBtNext = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsIdBtNext);

        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtUser);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtCaptcha);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Entry without a ticket; the click is tracked here rather than in the two-argument form, so a
     * recaptcha retry does not log it again.
     */
    public void nextStep(final View view) {

        OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd", "next");

        nextStep(view, null);
    }

    /**
     * Checks run in order and stop at the first problem with a toast: empty email, badly formed
     * email, then empty captcha. Fields are read again on every call, including recaptcha retries.
     */
    public void nextStep(final View view, String ticket) {
        final String email = gsIdEtUser.getText().toString();
        final String captcha = gsIdEtCaptcha.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }
        if (!CommonUtils.checkEmail(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_correct_email")));
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_image_captcha")));
            return;
        }

        TrackDataApi.clickEvent("pwd", "email_retrieve");

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("img_token", imgToken);
        // Fixed type sent by this screen and forwarded to the next one.
        params.put("email_type", "1");
        params.put("captcha", captcha);
        // Only a recaptcha retry supplies a ticket; the first attempt omits the key.
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }

        String url = GameModel.getCurrentPlatform().getMailSendUrl();
        NetworkUtil.execute(Host.loginHost, url, params, false, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    // Carried to the confirmation screen, which sends it with its mail check
                    // request.
                    String email_ticket = (String) data.get("email_ticket");
                    // from_upgrade is copied from this screen's intent, defaulting to false.
                    Router.getInstance().build("/forgetPwd/ForgetEmailPwdCaptchaConfirmActivity")
                            .withString("email", email)
                            .withString("img_token", imgToken)
                            .withString("email_type", "1")
                            .withString("email_ticket", email_ticket)
                            .withString("captcha", captcha)
                            .withBoolean("from_upgrade", getIntent().getBooleanExtra("from_upgrade", false))
                            .navigation();
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // 200007 with data asks for a recaptcha; on success the whole step is repeated
                // with the ticket. Any other failure only shows the server message.
                if (code == 200007 && data != null) {
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onSuccess(String ticket) {
                            nextStep(view, ticket);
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

    private void getCaptcha() {

        // On success the image loads asynchronously with this activity as its Callback; on failure
        // only the refresh icon is shown.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/img/captcha", null, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    String imgUrl = (String) data.get("img_url");
                    // Stored before the image loads, so the token matches the requested image even
                    // if loading later fails.
                    imgToken = (String) data.get("img_token");
                    ImageLoader.getInstance(ForgetEmailPwdActivity.this).load(imgUrl).into(gsIdInputCaptchaImg, ForgetEmailPwdActivity.this);
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                gsIdInputCaptchaRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both views do the same thing: fetch a fresh captcha image and token.
        if (v.equals(gsIdInputCaptchaImg)) {
            getCaptcha();
        } else if (v.equals(gsIdInputCaptchaRefresh)) {
            getCaptcha();
        }
    }

    @Override
    public void onItemSelect(String item) {
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // A loaded image hides the refresh icon; onError does the reverse, so one of the two is
        // always there to tap.
        gsIdInputCaptchaRefresh.setVisibility(View.GONE);
        gsIdInputCaptchaImg.setVisibility(View.VISIBLE);
        gsIdInputCaptchaImg.setImageBitmap(bitmap);
    }

    @Override
    public void onError(Exception e) {
        gsIdInputCaptchaRefresh.setVisibility(View.VISIBLE);
        gsIdInputCaptchaImg.setVisibility(View.GONE);
    }
}
