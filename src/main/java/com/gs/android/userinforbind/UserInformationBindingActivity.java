/*
 * Shows whether the account has email and phone bound, and on the 9626 platform Facebook and
 * Twitter too. It sends the user to the screen that binds, changes or verifies each one. onCreate
 * finds and styles the rows, attaches the email and phone click handler, then initData requests
 * bind info using the user's access key. A successful reply fills callBackBundle and redraws the
 * rows, and the email and phone rows keep that reply as their view tag for onClick to read;
 * Facebook and Twitter rows get their listeners from the refresh step instead. On close,
 * callBackBundle becomes the activity result and GSCallbackHelper is notified when the starting
 * intent asked for it.
 */
package com.gs.android.userinforbind;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.userinforbind.module.BindInforData;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户绑定页
 */
public class UserInformationBindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clickable email row; onClick only acts on it once a successful fetch has stored a
     * BindInforData as its tag.
     */
    private LinearLayout mUserInformationEmailLlBindGo;
    private TextView mUserInformationEmailStatusTv;
    private LinearLayout mUserInformationTelLlBindGo;
    private TextView mUserInformationTelStatusTv;
    /**
     * The Facebook and Twitter row fields below are only looked up on the 9626 platform and stay
     * null elsewhere, which is why every use of them is null-checked.
     */
    private LinearLayout mUserInformationFbBindGo;
    private LinearLayout mUserInformationTwBindGo;
    /**
     * Read from the "needCallBack" intent extra; when true, each way of closing the page also
     * calls GSCallbackHelper.onBindInfoViewClosed.
     */
    private boolean needCallback = false;
    /**
     * Bind states returned as the activity result; it starts empty, so closing before the first
     * successful fetch returns RESULT_OK with no extras.
     */
    private Bundle callBackBundle = new Bundle();
    private RelativeLayout mUserInforEmailContent;
    private RelativeLayout mUserInforTelContent;
    private RelativeLayout mUserInforFbContent;
    private RelativeLayout mUmUserInforTwContent;
    private View fbLine;
    private View twLine;
    private View telLine;

    //绑定标题
    private TextView bindContentTitleFb;

    private TextView bindContentTitleTw;

    //绑定状态
    private TextView bindContentStatusFb;

    private TextView bindContentStatusTw;

    //绑定button
    private TextView bindFbGo;

    private TextView bindTwGo;

    private TextView bindTellGo;

    private TextView bindEmailGo;

    //绑定箭头
    private ImageView bindFbArrow;

    private ImageView bindTwArrow;

    private ImageView bindTelArrow;

    private ImageView bindEmailArrow;

    //绑定icon
    private ImageView fbIcon;

    private ImageView twIcon;

    private ImageView telIcon;

    private ImageView emailIcon;

    /**
     * Order matters: the views must be found before initEvent attaches listeners to them, and
     * before initData's reply can redraw them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_bind"));

        initView();
        initEvent();
        initData();
        // needCallback is only read when the page closes, so reading it after the request has been
        // started is early enough.
        Intent intent = getIntent();
        if (intent != null) {
            needCallback = intent.getBooleanExtra("needCallBack", false);
        }
        // 页面访问
        OperationsTrackDataApi.pageViewEvent("bind_info_page", "0");
    }

    /**
     * The email and phone views are looked up on every platform. The Facebook and Twitter views
     * and all visibility switching are done only on the 9626 platform; elsewhere the phone row
     * keeps its layout visibility.
     */
    private void initView() {
        mUserInformationEmailStatusTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_user_infor_email_status"));
        mUserInformationEmailLlBindGo = findViewById(ResourceUtil.getId(this, "gs_id_ll_user_infor_email"));
        mUserInformationTelStatusTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_user_infor_tel_status"));
        mUserInformationTelLlBindGo = findViewById(ResourceUtil.getId(this, "gs_id_ll_user_infor_tel"));

        mUserInforEmailContent = (RelativeLayout) findViewById(ResourceUtil.getId(this, "gs_id_rl_user_infor_email"));
        mUserInforTelContent = (RelativeLayout) findViewById(ResourceUtil.getId(this, "gs_id_rl_user_infor_tel"));
        telLine = findViewById(ResourceUtil.getId(this,"gs_id_vw_user_infor_line"));

        // Must run before the per-state refresh, because refreshEmailUI and refreshTelUI use the
        // button, arrow and icon views that updateUI assigns.
        updateUI();

        if (GameModel.getCurrentPlatform().is9626PlatForm()) {
            mUserInforFbContent = (RelativeLayout) findViewById(ResourceUtil.getId(this, "gs_id_rl_fb_bind"));
            mUmUserInforTwContent = (RelativeLayout) findViewById(ResourceUtil.getId(this, "gs_id_rl_tw_bind"));
            fbLine = ((View) findViewById(ResourceUtil.getId(this,"gs_id_vw_fb_line")));
            twLine = ((View) findViewById(ResourceUtil.getId(this,"gs_id_vw_tw_line")));

            bindContentTitleFb = findViewById(ResourceUtil.getId(this,"gs_id_tv_user_infor_fb"));
            bindContentTitleTw = findViewById(ResourceUtil.getId(this,"gs_id_tv_user_infor_tw"));
            bindContentStatusFb = findViewById(ResourceUtil.getId(this,"gs_id_tv_user_infor_fb_status"));
            bindContentStatusTw = findViewById(ResourceUtil.getId(this,"gs_id_tv_user_infor_tw_status"));

            // The phone row and its divider are shown only when sdkConfig exists and enables SMS
            // binding; a null sdkConfig hides them.
            if ((GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableSmsBindOpen())) {
                mUserInforTelContent.setVisibility(View.VISIBLE);
                telLine.setVisibility(View.VISIBLE);
            } else {
                mUserInforTelContent.setVisibility(View.GONE);
                telLine.setVisibility(View.GONE);
            }

            // Facebook and Twitter visibility is applied only when both the row and its divider
            // exist in the inflated layout, and a null sdkConfig hides the row.
            if (mUserInforFbContent != null && fbLine != null) {
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableFacebookBindOpen()) {
                    mUserInforFbContent.setVisibility(View.VISIBLE);
                    fbLine.setVisibility(View.VISIBLE);
                } else {
                    mUserInforFbContent.setVisibility(View.GONE);
                    fbLine.setVisibility(View.GONE);
                }
            }

            if (mUmUserInforTwContent != null && twLine != null) {
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableTwitterBindOpen()) {
                    mUmUserInforTwContent.setVisibility(View.VISIBLE);
                    twLine.setVisibility(View.VISIBLE);
                } else {
                    mUmUserInforTwContent.setVisibility(View.GONE);
                    twLine.setVisibility(View.GONE);
                }
            }

            // These are assigned after the visibility checks but still before any reply arrives,
            // so refreshFbUI and refreshTwUI find them set.
            mUserInformationFbBindGo = findViewById(ResourceUtil.getId(this, "gs_id_ll_user_infor_fb"));
            bindFbArrow = findViewById(ResourceUtil.getId(this,"gs_id_fb_bind_arrow"));
            fbIcon = findViewById(ResourceUtil.getId(this,"gs_id_img_fb_bind"));
            bindFbGo = findViewById(ResourceUtil.getId(this,"gs_id_fb_bind_go"));

            mUserInformationTwBindGo = findViewById(ResourceUtil.getId(this, "gs_id_ll_user_infor_tw"));
            bindTwArrow = findViewById(ResourceUtil.getId(this,"gs_id_tw_bind_arrow"));
            twIcon = findViewById(ResourceUtil.getId(this,"gs_id_img_tw_bind"));
            bindTwGo = findViewById(ResourceUtil.getId(this,"gs_id_tw_bind_go"));

            // Applies the feature-flag colours and icons to the Facebook and Twitter button text,
            // arrows and icons, using the keys "bindFbIcon" and "bindTwIcon".
            updateThirdUI();
        }
    }

    /**
     * Only called on the 9626 platform, after the Facebook and Twitter views have been looked up.
     */
    private void updateThirdUI() {
        FeatureFlagsManager.getInstance().updateTextViewColor(bindFbGo);
        FeatureFlagsManager.getInstance().updateTextViewColor(bindTwGo);

        FeatureFlagsManager.getInstance().updateImageViewColor(bindFbArrow);
        FeatureFlagsManager.getInstance().updateImageViewColor(bindTwArrow);

        FeatureFlagsManager.getInstance().updateImageSource(fbIcon, "bindFbIcon");
        FeatureFlagsManager.getInstance().updateImageSource(twIcon, "bindTwIcon");
    }

    /**
     * A new intent fetches bind info again so the rows show the current states; needCallback is
     * not re-read from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    /**
     * Looks up the email and phone button, arrow and icon views and gives them the feature-flag
     * styling. refreshEmailUI and refreshTelUI later overwrite this styling and then reapply it,
     * except in the unverified state.
     */
    private void updateUI() {
        bindEmailGo = findViewById(ResourceUtil.getId(this,"gs_id_email_bind_go"));
        bindTellGo = findViewById(ResourceUtil.getId(this,"gs_id_tel_bind_go"));
        bindEmailArrow = findViewById(ResourceUtil.getId(this,"gs_id_email_bind_arrow"));
        bindTelArrow = findViewById(ResourceUtil.getId(this,"gs_id_tel_bind_arrow"));
        emailIcon = findViewById(ResourceUtil.getId(this,"gs_id_iv_user_infor_email"));
        telIcon = findViewById(ResourceUtil.getId(this,"gs_id_iv_user_infor_tel"));

        FeatureFlagsManager.getInstance().updateTextViewColor(bindEmailGo);
        FeatureFlagsManager.getInstance().updateTextViewColor(bindTellGo);

        FeatureFlagsManager.getInstance().updateImageViewColor(bindEmailArrow);
        FeatureFlagsManager.getInstance().updateImageViewColor(bindTelArrow);

        FeatureFlagsManager.getInstance().updateImageSource(emailIcon, "bindMailIcon");
        FeatureFlagsManager.getInstance().updateImageSource(telIcon, "bindPhoneIcon");
    }

    /**
     * Only email and phone use this activity's onClick. Facebook and Twitter receive their own
     * lambdas in refreshFbUI and refreshTwUI, and only when those rows are not already bound.
     */
    private void initEvent() {
        mUserInformationEmailLlBindGo.setOnClickListener(this);
        mUserInformationTelLlBindGo.setOnClickListener(this);
    }

    /**
     * Public handler taking a View; it closes the page the same way as onBackPressed.
     */
    public void back(View view) {
        // The result has to be set before finish() so that it is delivered to the caller.
        setActivityResult();
        finish();
        // Runs after finish() has been requested, so the callback fires while the page is closing.
        if (needCallback) {
            GSCallbackHelper.onBindInfoViewClosed();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity, so the result is set before it.
        setActivityResult();
        super.onBackPressed();
        if (needCallback) {
            GSCallbackHelper.onBindInfoViewClosed();
        }
    }

    /**
     * With no logged-in user the request is sent with an empty access_key instead of failing here.
     */
    private void initData() {
        User user = UserModel.getInstance().getUser();
        String accessKey = user != null ? user.getAccessKey() : "";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_key", accessKey);

        // On success with data, updateData runs before the row refreshes, so the result bundle
        // already holds the new states when the page closes. It then redraws all four rows and
        // tracks success with code 0.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/account/bind.info", paramsMap, new SimpleHttpCallback<BindInforData>(BindInforData.class, this) {
            @Override
            public void onRequestSuccess(BindInforData data) {
                if (data != null) {
                    updateData(data);
                    refreshEmailUI(data);
                    refreshTelUI(data);
                    refreshFbUI(data);
                    refreshTwUI(data);
                    TrackUserBindInforUtil.trackQureBindInfor(true, 0, "");
                } else {
                    // A successful response without a body is tracked as failure code 30000 with
                    // "data_error"; the rows, tags and bundle keep their earlier content.
                    TrackUserBindInforUtil.trackQureBindInfor(false, 30000, "data_error");
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                ToastUtils.showToast(message);
                TrackUserBindInforUtil.trackQureBindInfor(false, code, message);
            }


        });
    }

    /**
     * Rebuilds the bundle from scratch, so each fetch replaces all earlier values. Each state is
     * stored as a string. On the 9626 platform a channel whose bind switch is off is reported as
     * "-1"; for example, with SMS binding off, telEffectiveState is "-1" whatever the server sent.
     * Other platforms report phone and email only.
     */
    private void updateData(BindInforData data) {
        callBackBundle = new Bundle();
        if (GameModel.getCurrentPlatform().is9626PlatForm()) {
            callBackBundle.putString("telEffectiveState" , (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableSmsBindOpen()) ? String.valueOf(data.telEffectiveState) : "-1");
            callBackBundle.putString("facebookEffectiveState", (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableFacebookBindOpen()) ? String.valueOf(data.facebookEffectiveState) : "-1");
            callBackBundle.putString("twitterEffectiveState", (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableTwitterBindOpen()) ? String.valueOf(data.twitterEffectiveState) : "-1");
        } else {
            callBackBundle.putString("telEffectiveState" , String.valueOf(data.telEffectiveState));
        }
        // Email state is always reported as the server value, on every platform.
        callBackBundle.putString("emailEffectiveState" , String.valueOf(data.emailEffectiveState));
    }

    /**
     * Always reports RESULT_OK, even if no fetch has succeeded, in which case the extras are
     * empty.
     */
    private void setActivityResult() {
        Intent data = new Intent();
        data.putExtras(callBackBundle);
        setResult(RESULT_OK, data);
    }

    /**
     * Redraws the Facebook row from facebookEffectiveState. The value 1 means bound; any other
     * value is treated as not bound. The two branches undo each other's changes, so a refetch
     * after onNewIntent can move the row either way.
     */
    private void refreshFbUI(BindInforData data) {
        if (data == null) {
            return;
        }

        // Outside the 9626 platform the Facebook views were never looked up, so there is nothing
        // to draw.
        if (!GameModel.getCurrentPlatform().is9626PlatForm()) {
            return;
        }

        if (data.facebookEffectiveState == 1) {
            if (mUserInformationFbBindGo != null) {
                // A bound row drops the lambda set by an earlier refresh, so tapping it no longer
                // starts binding.
                mUserInformationFbBindGo.setOnClickListener(null);
            }
            if (bindFbGo != null) {
                bindFbGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_already_bound")));
            }
            if (bindFbArrow != null) {
                // INVISIBLE rather than GONE keeps the arrow's space, so the button text does not
                // shift.
                bindFbArrow.setVisibility(View.INVISIBLE);
            }
            // With the status line hidden, the title gets CENTER_VERTICAL so it sits in the middle
            // of the row. The cast requires the title's layout params to be RelativeLayout params.
            if (bindContentTitleFb != null) {
                if (bindContentStatusFb != null) {
                    bindContentStatusFb.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bindContentTitleFb.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    bindContentTitleFb.setLayoutParams(params);
                }
            }

        } else {
            // Tapping an unbound row tracks the bind (method "3", button "1") and opens the
            // Facebook login route with is_bind true.
            if (mUserInformationFbBindGo != null) {
                mUserInformationFbBindGo.setOnClickListener((view) -> {
                    TrackUserBindInforUtil.trackGoBindInfor("bind_facebook");
                    OperationsTrackDataApi.clickEvent("bind_info_page", "bind", OperationsTrackDataApi.createStringHashMap("method", "3", "button", "1"));
                    RouterProxy.getInstance().build("/facebookLogin/FacebookLoginActivity")
                            .withBoolean("is_bind", true)
                            .navigation();
                });
            }
            if (bindFbGo != null) {
                bindFbGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_go_to_bind")));
            }
            if (bindFbArrow != null) {
                bindFbArrow.setVisibility(View.VISIBLE);
            }
            if (bindContentTitleFb != null) {
                if (bindContentStatusFb != null) {
                    bindContentStatusFb.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bindContentTitleFb.getLayoutParams();
                    // Removing CENTER_VERTICAL returns the title to its layout position above the
                    // visible status line, undoing the bound branch.
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    bindContentTitleFb.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Same logic as refreshFbUI for Twitter: twitterEffectiveState 1 means bound, only the 9626
     * platform draws the row, and each branch reverses the other.
     */
    private void refreshTwUI(BindInforData data) {
        if (data == null) {
            return;
        }

        if (!GameModel.getCurrentPlatform().is9626PlatForm()) {
            return;
        }

        if (data.twitterEffectiveState == 1) {
            if (mUserInformationTwBindGo != null) {
                mUserInformationTwBindGo.setOnClickListener(null);
            }
            if (bindTwGo != null) {
                bindTwGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_already_bound")));
            }
            if (bindTwArrow != null) {
                bindTwArrow.setVisibility(View.INVISIBLE);
            }
            if (bindContentTitleTw != null) {
                if (bindContentStatusTw != null) {
                    bindContentStatusTw.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bindContentTitleTw.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    bindContentTitleTw.setLayoutParams(params);
                }
            }

        } else {
            if (mUserInformationTwBindGo != null) {
                mUserInformationTwBindGo.setOnClickListener((view) -> {
                    TrackUserBindInforUtil.trackGoBindInfor("bind_twitter");
                    // Twitter binds are tracked as method "4". Email, phone and Facebook use "1",
                    // "2" and "3", and button "1" marks a fresh bind.
                    OperationsTrackDataApi.clickEvent("bind_info_page", "bind", OperationsTrackDataApi.createStringHashMap("method", "4", "button", "1"));
                    RouterProxy.getInstance().build("/twitterLogin/TwitterLoginActivity")
                            .withBoolean("is_bind", true)
                            .navigation();
                });
            }
            if (bindTwGo != null) {
                bindTwGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_go_to_bind")));
            }
            if (bindTwArrow != null) {
                bindTwArrow.setVisibility(View.VISIBLE);
            }
            if (bindContentTitleTw != null) {
                if (bindContentStatusTw != null) {
                    bindContentStatusTw.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bindContentTitleTw.getLayoutParams();
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    bindContentTitleTw.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Draws the email row for emailEffectiveState, where 2 is unverified, 1 is verified and
     * anything else is unbound. It dereferences the email views directly, so it relies on updateUI
     * and initView having run.
     */
    private void refreshEmailUI(BindInforData data) {
        if (data == null) {
            return;
        }
        // Storing the reply as the tag is what lets onClick act on this row; before the first
        // successful fetch the tag is absent and taps do nothing.
        mUserInformationEmailLlBindGo.setTag(data);

        // Case 2 uses the verify background, icon, arrow and the gs_color_FFB027 text colour, and
        // does not reapply feature-flag styling, so these stand out from the other states.
        switch (data.emailEffectiveState) {

            case 2:
                bindEmailGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_verification")));
                mUserInformationEmailStatusTv.setText(data.emailDisplayName);
                Drawable bgDrawable = getResources().getDrawable(ResourceUtil.getDrawableId(this,"gs_infor_bind_bg"));
                mUserInforEmailContent.setBackground(bgDrawable);
                emailIcon.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_safe_verify"));
                bindEmailArrow.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_safe_verify_arrow_right"));
                bindEmailGo.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this,"gs_color_FFB027")));
                break;

            case 1:
                bindEmailGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_change_binding")));
                mUserInformationEmailStatusTv.setText(data.emailDisplayName);
                mUserInforEmailContent.setBackgroundColor(Color.WHITE);
                emailIcon.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_bind_email"));
                bindEmailArrow.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_arrow_right"));
                bindEmailGo.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this,"gs_color_main")));
                // setTextColor and setImageResource just replaced the feature-flag styling from
                // updateUI, so it is applied again here.
                FeatureFlagsManager.getInstance().updateTextViewColor(bindEmailGo);
                FeatureFlagsManager.getInstance().updateImageViewColor(bindEmailArrow);
                FeatureFlagsManager.getInstance().updateImageSource(emailIcon, "bindMailIcon");
                break;

            // The unbound branch does not set the status text, so the status line keeps its layout
            // text or whatever an earlier reply put there.
            default:
                bindEmailGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_go_to_bind")));
                mUserInforEmailContent.setBackgroundColor(Color.WHITE);
                emailIcon.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_bind_email"));
                bindEmailArrow.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_arrow_right"));
                bindEmailGo.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this,"gs_color_main")));
                FeatureFlagsManager.getInstance().updateTextViewColor(bindEmailGo);
                FeatureFlagsManager.getInstance().updateImageViewColor(bindEmailArrow);
                FeatureFlagsManager.getInstance().updateImageSource(emailIcon, "bindMailIcon");
                break;
        }
    }

    /**
     * Mirrors refreshEmailUI for telEffectiveState and the phone row, with the same three cases.
     */
    private void refreshTelUI(BindInforData data) {
        if (data == null) {
            return;
        }
        mUserInformationTelLlBindGo.setTag(data);
        switch (data.telEffectiveState) {

            case 2:    //未验证
                bindTellGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_verification")));
                // The status line shows getCountryCodeWithString(), one space, then
                // telDisplayName.
                mUserInformationTelStatusTv.setText(data.getCountryCodeWithString() + " " + data.telDisplayName);
                Drawable bgDrawable = getResources().getDrawable(ResourceUtil.getDrawableId(this,"gs_infor_bind_bg"));
                mUserInforTelContent.setBackground(bgDrawable);
                telIcon.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_safe_verify"));
                bindTelArrow.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_safe_verify_arrow_right"));
                bindTellGo.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this,"gs_color_FFB027")));
                break;

            case 1:    //已验证
                bindTellGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_change_binding")));
                mUserInformationTelStatusTv.setText(data.getCountryCodeWithString() + " " + data.telDisplayName);
                mUserInforTelContent.setBackgroundColor(Color.WHITE);
                telIcon.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_bind_tel"));
                bindTelArrow.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_arrow_right"));
                bindTellGo.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this,"gs_color_main")));
                FeatureFlagsManager.getInstance().updateTextViewColor(bindTellGo);
                FeatureFlagsManager.getInstance().updateImageViewColor(bindTelArrow);
                FeatureFlagsManager.getInstance().updateImageSource(telIcon, "bindPhoneIcon");
                break;

            default:    //未绑定
                bindTellGo.setText(getString(ResourceUtil.getStringId(this,"gs_string_go_to_bind")));
                mUserInforTelContent.setBackgroundColor(Color.WHITE);
                telIcon.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_bind_tel"));
                bindTelArrow.setImageResource(ResourceUtil.getDrawableId(this,"gs_ic_infor_arrow_right"));
                bindTellGo.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this,"gs_color_main")));
                FeatureFlagsManager.getInstance().updateTextViewColor(bindTellGo);
                FeatureFlagsManager.getInstance().updateImageViewColor(bindTelArrow);
                FeatureFlagsManager.getInstance().updateImageSource(telIcon, "bindPhoneIcon");
                break;
        }
    }

    /**
     * Only the email and phone rows reach here. The action depends on the state in the stored
     * reply, not on what is currently drawn, although both come from the same fetch.
     */
    @Override
    public void onClick(View view) {

        Object tag = view.getTag();
        // A row without a BindInforData tag, meaning no successful fetch yet, ignores the tap.
        if (!(tag instanceof BindInforData)) {
            return;
        }
        final BindInforData data = (BindInforData) tag;

        // Email state 1 opens change binding (bindType 1), state 2 asks through a dialog, and
        // anything else opens a fresh bind. Tracking uses method "1" with button "2" for change,
        // "3" for verify and "1" for bind.
        if (view.equals(mUserInformationEmailLlBindGo)) {
            switch (data.emailEffectiveState) {
                case 1:     //已经绑定，修改绑定
                    Router.getInstance().build("/userInforBind/UserInformationBindingEmailVerifyActivity")
                            .withInt("bindType", 1)
                            .withString("email", data.email)
                            .withString("display_name", data.emailDisplayName)
                            .navigation();
                    TrackUserBindInforUtil.trackGoBindInfor("change_mail");
                    OperationsTrackDataApi.clickEvent("bind_info_page", "bind", OperationsTrackDataApi.createStringHashMap("method", "1", "button", "2"));
                    break;

                case 2:      //绑定未验证，打开对话框
                    // The dialog shows the row's current status text and hands the chosen bindType
                    // to the listener. That value is passed unchanged to the verify screen, and
                    // the listener returns null.
                    UserInformationCheckTipDialog checkTipDialog = UserInformationCheckTipDialog.Companion.create(UserInformationBindingActivity.this);
                    checkTipDialog.setUserName(mUserInformationEmailStatusTv.getText().toString());
                    checkTipDialog.setCallBackListener((v, bindType) -> {
                        Router.getInstance().build("/userInforBind/UserInformationBindingEmailVerifyActivity")
                                .withInt("bindType", bindType)
                                .withString("email", data.email)
                                .withString("display_name", data.emailDisplayName)
                                .navigation();
                        // bindType is boxed, so equals(1) compares by value. A choice of 1 is
                        // tracked as a change; any other value is tracked as verify.
                        TrackUserBindInforUtil.trackGoBindInfor(bindType.equals(1) ? "change_mail" : "verify_email");
                        OperationsTrackDataApi.clickEvent("bind_info_page", "bind", OperationsTrackDataApi.createStringHashMap("method", "1", "button", bindType.equals(1) ? "2" : "3"));
                        return null;
                    });
                    checkTipDialog.show();
                    break;
                default:     //未绑定，去绑定
                    // A fresh email bind opens a different screen from change and verify, and
                    // passes email_type "4" instead of a bindType.
                    Router.getInstance().build("/userInforBind/UserInformationBindingEmailActivity")
                            .withString("email_type", "4")
                            .navigation();
                    TrackUserBindInforUtil.trackGoBindInfor("bind_mail");
                    OperationsTrackDataApi.clickEvent("bind_info_page", "bind", OperationsTrackDataApi.createStringHashMap("method", "1", "button", "1"));
                    break;
            }
        } else if (view.equals(mUserInformationTelLlBindGo)) {
            // Phone follows the same three cases as email with method "2". Change and verify also
            // pass tel, display name, country code string and country id.
            switch (data.telEffectiveState) {
                case 1:     //已经绑定，修改绑定
                    Router.getInstance().build("/userInforBind/UserInformationBindTelActivity")
                            .withInt("bindType", 1)
                            .withString("tel", data.tel)
                            .withString("display_name", data.telDisplayName)
                            .withString("country_code", data.getCountryCodeWithString())
                            .withInt("country_id", data.countryId)
                            .navigation();
                    TrackUserBindInforUtil.trackGoBindInfor("change_tel");
                    OperationsTrackDataApi.clickEvent("bind_info_page", "bind", OperationsTrackDataApi.createStringHashMap("method", "2", "button", "2"));
                    break;

                case 2:      //绑定未验证，打开对话框
                    UserInformationCheckTipDialog checkTipDialog = UserInformationCheckTipDialog.Companion.create(UserInformationBindingActivity.this);
                    checkTipDialog.setUserName(mUserInformationTelStatusTv.getText().toString());
                    checkTipDialog.setCallBackListener((v, bindType) -> {
                        Router.getInstance().build("/userInforBind/UserInformationBindTelActivity")
                                .withInt("bindType", bindType)
                                .withString("tel", data.tel)
                                .withString("display_name", data.telDisplayName)
                                .withString("country_code", data.getCountryCodeWithString())
                                .withInt("country_id", data.countryId)
                                .navigation();
                        TrackUserBindInforUtil.trackGoBindInfor(bindType.equals(1) ? "change_tel" : "verify_tel");
                        OperationsTrackDataApi.clickEvent("bind_info_page", "bind", OperationsTrackDataApi.createStringHashMap("method", "2", "button", bindType.equals(1) ? "2" : "3"));
                        return null;
                    });
                    checkTipDialog.show();
                    break;

                default:     //未绑定，去绑定
                    // A fresh phone bind reuses the change and verify screen, with bindType 0 and
                    // no phone details.
                    Router.getInstance().build("/userInforBind/UserInformationBindTelActivity")
                            .withInt("bindType", 0)
                            .navigation();
                    TrackUserBindInforUtil.trackGoBindInfor("bind_tel");
                    OperationsTrackDataApi.clickEvent("bind_info_page", "bind", OperationsTrackDataApi.createStringHashMap("method", "2", "button", "1"));
                    break;
            }
        }
    }
}
