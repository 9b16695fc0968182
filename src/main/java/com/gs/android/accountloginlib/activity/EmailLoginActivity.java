/*
 * Runs a login screen with two tabs, an email-and-password form and a phone-and-SMS-code form, and
 * showEmailLogin switches between them. onCreate fills the views from the username and password
 * saved in SimpleDataModel, and only afterwards attaches the text watchers, so the restored values
 * are not wiped. Email logins go through LoginTask and phone logins through an sms.login request;
 * on success both save the returned User to UserModel and run AgreementTask.check. A failure with
 * code 800011 opens BSRevokeRoleDialog, whose confirm comes back to onRevokeRoleConfirm, which
 * reads currentLoginType as set by the failing path. The username field also offers email suffix
 * completion through gsDrowdownWindow, which is nulled on one platform and so is null-checked at
 * every use.
 */
package com.gs.android.accountloginlib.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.model.LoginTask;
import com.gs.android.accountloginlib.tel.TelCaptchaManager;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.login.SmsData;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.base.widget.CaptchaTextView;
import com.gs.android.base.widget.GSDrowdownWindow;
import com.gs.android.base.widget.GSRecycleDropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Email login
 */
public class EmailLoginActivity extends BaseActivity implements View.OnClickListener, BSRevokeRoleDialog.DeleteRoleConfirmListener, GSDrowdownWindow.ListItemSelectListener {

    /**
     * Minimum gap in milliseconds between two email submissions that carry no recaptcha ticket: a
     * click at 12000 after one at 10000 is ignored because 2000 <= 3000.
     */
    private static final long DEFAULT_TIME = 3000;

    private EditText gsIdEtUsername;
    private ImageView gsIdEtUsernameClear;
    private EditText gsIdEtPwd;
    private View gsIdEtPwdClear;
    private CheckBox gsIdRembPwd;
    private TextView gsIdFindPwd;
    private ImageView gsIdEtUsernameDropdown;
    private GSDrowdownWindow gsDrowdownWindow;
    private long lastTime = 0L;   //Time of the last login attempt, used to ignore repeated clicks

    /**
     * Track the various types of user login for log collection
     */
    private int currentLoginType = -1;

    private LoginTask loginTask;

    /**
     * Read only by the dropdown branch of onClick; when it is null or empty the dropdown is shown
     * with whatever data it already holds.
     */
    private List<String> historyAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_login"));
        // initView must run before initEvent, because initEvent attaches listeners to views found
        // in initView, including captchaTextView. This order also lets the restored username and
        // password be set before the watcher that clears the password is registered.
        initView();
        initEvent();
        TrackDataApi.pageViewEvent("login_account", "login_account");
    }

    /**
     * Finds and styles the email form views and restores the remembered account, then builds the
     * phone tab through initLoginMethodView and fills the area code selector from
     * GameModel.countryListData.
     */
    private void initView() {
        gsIdEtUsername = findViewById(ResourceUtil.getId(mContext, "gs_id_et_username"));

        // When the current platform reports is8877PlatForm, the gs_string_input_xm_account text
        // replaces the layout's username hint.
        if (GameModel.getCurrentPlatform().is8877PlatForm()){
            gsIdEtUsername.setHint(ResourceUtil.getStringId(this,"gs_string_input_xm_account"));
        }

        gsDrowdownWindow = findViewById(ResourceUtil.getId(mContext, "gs_id_gs_dropdown_view"));
        gsIdFindPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_find_pwd"));
        gsIdEtPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd"));
        // The local names are crossed with their ids: gsIdBtBind holds gs_id_bt_login and gets the
        // active style, while gsIdBtLogin holds gs_id_bt_register and gets the negative style.
        Button gsIdBtBind = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_login"));
        Button gsIdBtLogin = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_register"));

        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsIdBtBind);
        FeatureFlagsManager.getInstance().updateNegativeButtonStyle(gsIdBtLogin);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtUsername);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtPwd);

        gsIdEtUsernameClear = findViewById(ResourceUtil.getId(mContext, "gs_id_et_username_clear"));
        // The clear icon starts hidden; the username watcher and the restore step below show it
        // once the field has text.
        gsIdEtUsernameClear.setVisibility(View.GONE);
        gsIdEtUsernameDropdown = findViewById(ResourceUtil.getId(mContext, "gs_id_et_username_dropdown"));
        gsIdEtUsernameDropdown.setOnClickListener(this);
        gsIdEtPwdClear = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd_clear"));
        gsIdRembPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_remb_pwd"));
        FeatureFlagsManager.getInstance().updateCheckBox(gsIdRembPwd);
        gsIdEtUsernameClear.setOnClickListener(this);
        gsIdEtPwdClear.setOnClickListener(this);

        if (gsDrowdownWindow != null) {
            gsDrowdownWindow.setListItemSelectListener(this);
        }

        SimpleDataModel simpleDataModel = new SimpleDataModel(this);

        // The history dropdown arrow is hidden here and nothing in this class makes it visible
        // again.
        gsIdEtUsernameDropdown.setVisibility(View.GONE);
        gsIdEtUsernameClear.setImageResource(ResourceUtil.getDrawableId(mContext,"gs_close"));
        gsIdFindPwd.setText(ResourceUtil.getStringId(this,"gs_string_forget_pwd"));

        // getPd returns an empty value when the last successful login was saved without remember,
        // because saveAccount then stores an empty password.
        String username = simpleDataModel.getUsername();
        String pwd = simpleDataModel.getPd();

        if (!TextUtils.isEmpty(username)) {
            gsIdEtUsername.setText(username);
            gsIdEtUsernameClear.setVisibility(View.VISIBLE);
        }

        // A non-empty saved password means remember was ticked last time, so the checkbox is
        // restored to checked along with the password.
        if (!TextUtils.isEmpty(pwd)) {
            gsIdEtPwd.setText(pwd);
            gsIdEtPwdClear.setVisibility(View.VISIBLE);
            gsIdRembPwd.setChecked(true);
        }

        if (com.gs.android.base.config.GameModel.getCurrentPlatform().is9966PlatForm()) {
            // Dropping the reference turns off suffix suggestions on is9966PlatForm. Every later
            // use of gsDrowdownWindow is null-checked and becomes a no-op, but the view itself is
            // not removed from the layout.
            gsDrowdownWindow = null;
        }

        //Initialize the views for switching between email and phone login
        initLoginMethodView();

        mEtTel = findViewById(ResourceUtil.getId(mContext, "gs_id_et_tel"));
        mEtCaptcha = findViewById(ResourceUtil.getId(mContext, "gs_id_et_captcha"));
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtTel);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtCaptcha);
        
        //Phone number international area code
        mLlTelStuff = findViewById(ResourceUtil.getId(mContext, "gs_id_input_tel_ll"));
        mTvTelStuff = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_tel_suffix"));
        // gsTelDrowdownWindow is used here, so initLoginMethodView must already have assigned it.
        // If countryListData or its default country is missing, countryId stays 0 and the area
        // code text keeps its layout value.
        if(null != GameModel.countryListData){
            if(null != GameModel.countryListData.getCountryList() && GameModel.countryListData.getCountryList().size() > 0) {
                gsTelDrowdownWindow.setData(GameModel.countryListData.getCountryList());
            }

            if(null != GameModel.countryListData.getDefaultCountry()){
                mTvTelStuff.setText(GameModel.countryListData.getDefaultCountry().getCountryCodeWithString());
                countryId = GameModel.countryListData.getDefaultCountry().getCountryId();
            }

        }

        // Tapping the area code row toggles the country dropdown: visible becomes gone, and
        // anything else becomes visible.
        mLlTelStuff.setOnClickListener(v->{
            if(gsTelDrowdownWindow.getVisibility() == View.VISIBLE){
                gsTelDrowdownWindow.setVisibility(View.GONE);
            }else{
                gsTelDrowdownWindow.setVisibility(View.VISIBLE);
            }
        });

        //Get captcha button
        captchaTextView = findViewById(ResourceUtil.getId(mContext, "gs_id_ct_captcha_gain"));
    }

    private TextView gsEmailLogin; //Mail Sign In button

    private TextView gsTelLogin; //Mobile phone login button

    private FrameLayout gsEmailFlLogin; //Mail login interface

    private FrameLayout gsTelFlLogin; //Phone login interface

    private EditText mEtTel; //Phone number input box

    private EditText mEtCaptcha; //Verification code input box

    private Button mRegistOrBind; //Phone login button


    private CaptchaTextView captchaTextView; //Get captcha button

    private SmsData smsData; //Get the information returned by the captcha

    private LinearLayout mLlTelStuff; //Area code selector

    private TextView mTvTelStuff; //Area code text

    private GSRecycleDropDownWindow gsTelDrowdownWindow; //Area code drop-down interface

    /**
     * Starts at 0 and changes only through the default country or a dropdown pick; sendCaptcha
     * sends it as a string.
     */
    private int countryId; //Country/region id

    /**
     * Initialize login method views
     */
    private void initLoginMethodView(){
        // Both tab labels and both form containers come from the same layout. mRegistOrBind is the
        // phone form's submit button, whatever its name says.
        gsEmailLogin = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_email_login"));
        gsTelLogin = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_tel_login"));
        gsEmailFlLogin = findViewById(ResourceUtil.getId(mContext, "gs_id_fl_email_login"));
        gsTelFlLogin = findViewById(ResourceUtil.getId(mContext, "gs_id_fl_tel_login"));
        mRegistOrBind = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_bind"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(mRegistOrBind);
        gsTelDrowdownWindow = findViewById(ResourceUtil.getId(mContext, "gs_id_gs_tel_dropdown_view"));

        // Any pick hides the dropdown. A null country leaves the previous area code text and
        // countryId in place.
        gsTelDrowdownWindow.setListItemSelectListener(country -> {
            gsTelDrowdownWindow.setVisibility(View.GONE);
            if(null != country){
                mTvTelStuff.setText(country.getCountryCodeWithString());
                countryId = country.getCountryId();
            }
        });

        // Both tabs share one handler, which branches on which view was clicked.
        gsEmailLogin.setOnClickListener(v->showEmailLogin(v));
        gsTelLogin.setOnClickListener(v->showEmailLogin(v));
        // Clicking the email tab in code sets the starting state and fires the email tab tracking
        // once, when the screen opens.
        gsEmailLogin.performClick();
        // This button submits the phone form through telLogin.
        mRegistOrBind.setOnClickListener(v->{
            telLogin();
        });
    }

    /**
     * Toggle Login View
     */
    private void showEmailLogin(View v) {
        // Unselected and selected tab text colours, read from resources on each switch.
        int normalColor = ResourceUtil.getColor(mContext,ResourceUtil.getColorId(mContext,"gs_color_9499A0"));
        int selectColor = ResourceUtil.getColor(mContext,ResourceUtil.getColorId(mContext,"gs_color_18191C"));

        // A view that is neither tab changes nothing.
        if(v.equals(gsEmailLogin)){
            gsTelFlLogin.setVisibility(View.GONE);
            gsEmailFlLogin.setVisibility(View.VISIBLE);
            gsTelLogin.setTextColor(normalColor);
            gsEmailLogin.setTextColor(selectColor);
            gsTelLogin.setTypeface(null, Typeface.NORMAL);
            gsEmailLogin.setTypeface(null, Typeface.BOLD);
            // Both branches hide both dropdowns, so one opened in the other tab does not linger
            // over the new form.
            gsTelDrowdownWindow.setVisibility(View.GONE);
            if (gsDrowdownWindow != null) {
                gsDrowdownWindow.setVisibility(View.GONE);
            }
            // The email tab reports "6" and "3" with method "1"; the phone branch reports "8" and
            // "5" with method "2". The same "6" and "8" appear in loginResult for the email and
            // phone submit paths.
            TrackDataApi.chooseAccountType("6");
            OperationsTrackDataApi.chooseAccountType("3");
            OperationsTrackDataApi.pageViewEvent("classic_login","0",OperationsTrackDataApi.createStringHashMap("method","1"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
        }else if(v.equals(gsTelLogin)){
            gsTelFlLogin.setVisibility(View.VISIBLE);
            gsEmailFlLogin.setVisibility(View.GONE);
            gsEmailLogin.setTextColor(normalColor);
            gsTelLogin.setTextColor(selectColor);
            gsEmailLogin.setTypeface(null, Typeface.NORMAL);
            gsTelLogin.setTypeface(null, Typeface.BOLD);
            gsTelDrowdownWindow.setVisibility(View.GONE);
            if (gsDrowdownWindow != null) {
                gsDrowdownWindow.setVisibility(View.GONE);
            }
            TrackDataApi.chooseAccountType("8");
            OperationsTrackDataApi.chooseAccountType("5");
            OperationsTrackDataApi.pageViewEvent("classic_login","0",OperationsTrackDataApi.createStringHashMap("method","2"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
        }
    }

    private void initEvent() {
            //Filter list of email suffixes
            List<String> emailSuffixList = new ArrayList<>();
            // emailSuffixList above is captured by the watcher below and reused across keystrokes;
            // each non-empty change clears it first. Pressing the next action hides the clear icon
            // and the dropdown, and returning false leaves the default focus move in place.
            gsIdEtUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        gsIdEtUsernameClear.setVisibility(View.GONE);
                        if (gsDrowdownWindow != null) {
                            gsDrowdownWindow.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });
            gsIdEtUsername.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the whole field rather than the changed range s.
                    String realUserName = gsIdEtUsername.getText().toString();
                    gsIdEtPwd.setText(""); //Clear the password box after editing the account
                    // This runs on every change, including setText from onItemSelect and from the
                    // clear button, so a remembered password never survives an edit of the
                    // account.
                    gsIdRembPwd.setChecked(false); //Uncheck remember password
                    if (realUserName.length() > 0) {
                        emailSuffixList.clear();
                        String username = "", emailSuffix = "";
                        // The text is split at the first @: "bob@gm" gives username "bob" and
                        // emailSuffix "@gm".
                        if (realUserName.contains("@")) {
                            username = realUserName.substring(0, realUserName.indexOf("@"));
                            emailSuffix = realUserName.substring(realUserName.indexOf("@"));
                            //If the input contains @, collect the configured suffixes matching the part after it
                            if (null != GameModel.sdkConfig) {
                                for (String mail : GameModel.sdkConfig.getConfigEmailList()) {
                                    // This is a substring match, so "@gm" keeps every configured
                                    // entry that contains it, such as "@gmail.com"; with no
                                    // sdkConfig the list stays empty.
                                    if (mail.contains(emailSuffix)) {
                                        emailSuffixList.add(mail);
                                    }
                                }
                            }

                        } else {
                            username = realUserName;
                        }

                        //Account names are truncated to adapt to mailbox suffixes
                        if (username.length() > 8) {
                            username = username.substring(0, 8) + "...";
                        }
                    //The input contains @ but no configured suffix matches
                    if (emailSuffixList.size() == 0 && realUserName.contains("@")) {
                        if (gsDrowdownWindow != null) {
                            gsDrowdownWindow.setVisibility(View.GONE);
                        }

                        //The input has no @, so list all suffixes
                    } else if (emailSuffixList.size() == 0 && !realUserName.contains("@")) {

                        //Gets the full email box
                        if (null != GameModel.sdkConfig) {
                            emailSuffixList.addAll(GameModel.sdkConfig.getConfigEmailList());
                        }

                        if (gsDrowdownWindow != null) {
                            gsDrowdownWindow.setData(username, emailSuffixList);
                            gsDrowdownWindow.setVisibility(View.VISIBLE);
                        }
                    } else if (emailSuffixList.size() == 1 && emailSuffixList.get(0).equals(emailSuffix)) {

                        //The suffix is already complete
                        if (gsDrowdownWindow != null) {
                            gsDrowdownWindow.setVisibility(View.GONE);
                        }
                        //Otherwise show the matching suffixes
                    } else {
                        if (gsDrowdownWindow != null) {
                            gsDrowdownWindow.setData(username, emailSuffixList);
                            gsDrowdownWindow.setVisibility(View.VISIBLE);
                        }
                        }
                        // The clear icon is visible whenever the username field has text,
                        // whichever dropdown case ran.
                        gsIdEtUsernameClear.setVisibility(View.VISIBLE);
                    } else {
                        // Empty text hides both the clear icon and the dropdown; emailSuffixList
                        // is not cleared on this path.
                        gsIdEtUsernameClear.setVisibility(View.GONE);
                        if (gsDrowdownWindow != null) {
                            gsDrowdownWindow.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //Password Box Listening
            gsIdEtPwd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps the password clear icon in step with the text, including when the
                    // username watcher empties the password.
                    if (gsIdEtPwd.getText().length() > 0) {
                        gsIdEtPwdClear.setVisibility(View.VISIBLE);
                    } else {
                        gsIdEtPwdClear.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //Get Verification Code Listening
            captchaTextView.setOnClickListener(v->{
                // Tapping the captcha view only requests a code; the phone login itself is sent
                // from mRegistOrBind.
                sendCaptcha();
            });
    }

    /**
     * Click Register
     */
    public void register(View view) {
        // Any Throwable from tracking or navigation is caught and printed, so the click never
        // throws out of the handler.
        try {
            TrackDataApi.clickEvent("login_account", "register");
            OperationsTrackDataApi.clickEventWithLogin("classic_login","register");
            Router.getInstance().build("/emailRegistration/EmailRegistrationActivity").navigation();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Click the Forgot Your Password
     */
    public void forgetPwd(View view) {
        // Same catch-all as register: a failing route or tracking call is printed, not thrown.
        try {
            TrackDataApi.clickEvent("login_account", "pwd");
            OperationsTrackDataApi.clickEventWithLogin("classic_login","forget_pwd");
            Router.getInstance().build("/forgetPwd/ForgetPwdActivity").navigation();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Submit Email Login
     */
    public void loginSubmit(final View view) {
        // checked_save is "1" when remember is ticked and "2" otherwise. This is the click entry,
        // and it passes a null ticket, so the click is throttled.
        OperationsTrackDataApi.clickEvent("classic_login","login",OperationsTrackDataApi.createStringHashMap("method","1", "checked_save", !gsIdRembPwd.isChecked() ? "2" : "1"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);

        loginSubmit(view, null);
    }

    /**
     * Submit Email Login
     */
    public void loginSubmit(final View view, String geetestTicket) {
        // A non-null geetestTicket skips the throttle, so the retry after recaptcha goes out even
        // if it comes back within 3000 ms.
        long currentTime = System.currentTimeMillis();
        if (geetestTicket == null && currentTime - lastTime <=  DEFAULT_TIME) {
            return;
        }
        // lastTime is set before the empty-field checks, so even an attempt rejected for an empty
        // field starts a new 3000 ms window.
        lastTime = currentTime;
        final String username = gsIdEtUsername.getText().toString();
        final String pwd = gsIdEtPwd.getText().toString();

        if (TextUtils.isEmpty(username)) {
            // The missing-account message comes from the current platform rather than from a fixed
            // string.
            ToastUtils.showToast( com.gs.android.base.config.GameModel.getCurrentPlatform().getLoginTip(this));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast( getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        // Each submit builds a new LoginTask with the raw field text and the optional ticket; the
        // loginTask field is not used.
        new LoginTask().execute(username, pwd, geetestTicket, new SimpleHttpCallback<User>(User.class, this, true) {
            @Override
            public void onRequestSuccess(User data) {
                // A reply without a uid counts as a failure, tracked with 30000 and "data_error",
                // and nothing is saved.
                if (null == data || TextUtils.isEmpty(data.getUid())) {
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.loginResult("6", false, 30000, "data_error");
                    return;
                }

                // Login type 0 marks the email path; the phone path uses 6.
                data.setLoginType(0);
                // Without remember, only the username is stored and the password is blanked, which
                // initView later reads as not remembered.
                if (gsIdRembPwd.isChecked()) {
                    saveAccount(EmailLoginActivity.this, username, pwd);
                } else {
                    saveAccount(EmailLoginActivity.this, username, "");
                }

                TrackDataApi.loginResult("6", true, 0, "");

                // The user is saved before AgreementTask.check runs, so the agreement step runs
                // with the new user already saved.
                UserModel.getInstance().saveUser(data);

                AgreementTask.check(EmailLoginActivity.this,false,false);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMessage, Map<String, Object> data) {

                // onRevokeRoleConfirm runs later from the dialog and reads this value, which makes
                // the restore report with the email tracking code "6".
                currentLoginType = 0;
                CollectionApi.login(false, currentLoginType, false, errorCode, errorMessage);

                // Both uid and access_key are required to open the dialog. id_token is optional,
                // and a missing or non-string value becomes "".
                if (errorCode == 800011
                        && null != data
                        && data.containsKey("uid") && data.containsKey("access_key")) {
                    String uid = (String) data.get("uid");
                    String accessKey = (String) data.get("access_key");
                    String idToken = (data.get("id_token") instanceof String) ? (String) data.get("id_token") : "";

                    // Returning here means no dialog is built for an activity that is already
                    // finishing.
                    if (isFinishing()) {
                        return;
                    }
                    BSRevokeRoleDialog revokeRoleDialog = new BSRevokeRoleDialog(EmailLoginActivity.this, true, uid, accessKey,idToken);
                    revokeRoleDialog.setConfirmListener(EmailLoginActivity.this);
                    revokeRoleDialog.show();
                } else if (errorCode == 200007
                        && null != data) {
                    // Code 200007 with data starts a recaptcha. Success resubmits with the result
                    // as the ticket, which skips the throttle; failure is tracked as 11000 with no
                    // toast.
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                loginSubmit(view, result);
                            }

                        @Override
                        public void onFail() {
                            TrackDataApi.loginResult("6", false, 11000, "");
                        }
                    });
                } else {
                    // Any other failure, or an 800011 or 200007 without the required data, is
                    // tracked with the server code and its message is toasted.
                    TrackDataApi.loginResult("6", false, errorCode, errorMessage);
                    ToastUtils.showToast(errorMessage);
                }
            }
        });

    }

    /**
     * Hides both dropdowns; the suggestion dropdown is null-checked because it is null on
     * is9966PlatForm.
     */
    public void rootClicked(View view) {
        if (gsDrowdownWindow != null) {
            gsDrowdownWindow.setVisibility(View.GONE);
        }
        if(gsTelDrowdownWindow != null){
            gsTelDrowdownWindow.setVisibility(View.GONE);
        }
    }

    /**
     * Click Back
     */
    public void back(View view) {
        // The explicit back control tracks before finishing, while onBackPressed tracks after
        // super, so both exits record the same "return" event.
        TrackDataApi.clickEvent("login_account", "return");
        finish();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TrackDataApi.clickEvent("login_account", "return");
    }

    @Override
    public void onRevokeRoleConfirm(String uid, final String accessKey,String idToken) {
        // Only access_key and uid are sent. The idToken from the dialog is not part of the request
        // and is attached to the returned user afterwards.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account",
                ParamsBuilder.builder()
                        .newParam("access_key", accessKey)
                        .newParam("uid", uid)
                        .build(), new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User data) {
                        if (null == data || TextUtils.isEmpty(data.getUid())) {
                            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            // currentLoginType is 0 after an email failure and 6 after a phone
                            // failure, so 0 maps to tracking code "6" and anything else to "8".
                            TrackDataApi.loginResult(currentLoginType == 0 ? "6" : "8", false, 30000, "restore_user_data_error");
                            return;
                        }

                        // The restored user takes the login type of the path that failed, along
                        // with the access key and id token that came with the failure.
                        data.setLoginType(currentLoginType);
                        TrackDataApi.loginResult(currentLoginType == 0 ? "6" : "8", true, 0, "");

                        data.setAccessKey(accessKey);
                        data.setIdToken(idToken);
                        UserModel.getInstance().saveUser(data);

                        ToastUtils.showToast(getString(ResourceUtil.getStringId(EmailLoginActivity.this, "gs_string_revoke_account_success")));
                        // finishAll runs before the route to WelcomeActivity; a routing error is
                        // only printed after the screens have already closed.
                        finishAll();
                        try {
                            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMessage, Map<String, Object> data) {
                        // A failed restore is tracked as 11001 with the path's code, and the
                        // server message is toasted.
                        TrackDataApi.loginResult(currentLoginType == 0 ? "6" : "8", false, 11001, "");
                        ToastUtils.showToast(errorMessage);
                    }
                });
    }

    @Override
    public void onRevokeRoleCancel() {
        // Cancelling always reports "6" with 11002, whichever path opened the dialog.
        TrackDataApi.loginResult("6", false, 11002, "");
    }

    @Override
    public void onClick(View v) {
        // The three branches compare the clicked view with the clear icons and the history arrow;
        // other views are ignored.
        if (v.equals(gsIdEtUsernameClear)) {
            gsIdEtUsername.setText("");
            if (gsDrowdownWindow != null) {
                gsDrowdownWindow.setVisibility(View.GONE);
            }
        } else if (v.equals(gsIdEtPwdClear)) {
            // The icon is hidden here as well as by the password watcher, so it is gone even if
            // setText fires no change.
            gsIdEtPwd.setText("");
            gsIdEtPwdClear.setVisibility(View.GONE);
        } else if (v.equals(gsIdEtUsernameDropdown)) {
            if (historyAccounts != null && historyAccounts.size() > 0) {
                if (gsDrowdownWindow != null) {
                    // History entries are shown with an empty prefix; with no history the dropdown
                    // opens with its previous data.
                    gsDrowdownWindow.setData("", historyAccounts);
                }
            }
            if (gsDrowdownWindow != null) {
                gsDrowdownWindow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemSelect(String s) {
        String realUserName = gsIdEtUsername.getText().toString();
        if (realUserName.contains("@")) {
            String username = realUserName.substring(0, realUserName.indexOf("@"));
            gsIdEtUsername.setText(username + s);
        } else {
            gsIdEtUsername.setText(realUserName + s);
        }

        // The cursor is moved to the end so typing continues after the completed address.
        gsIdEtUsername.setSelection(gsIdEtUsername.getText().toString().length());
        // setText above re-ran the watcher, which clears the password and may show the dropdown
        // again, so hiding it last keeps it closed.
        if (gsDrowdownWindow != null) {
            gsDrowdownWindow.setVisibility(View.GONE);
        }
    }

    /**
     * Overwrites both stored values on every successful email login; an empty pwd records that
     * remember was off.
     */
    public void saveAccount(Context context, String username, String pwd) {
        SimpleDataModel simpleDataModel = new SimpleDataModel(context);
        simpleDataModel.saveUsername(username);
        simpleDataModel.savePd(pwd);
    }

    /**
     * Request an SMS verification code
     */
    private void sendCaptcha(){
        // Only a non-empty number is checked here; format and area code are left to the captcha
        // dialog.
        String tel = mEtTel.getText().toString();
        if(TextUtils.isEmpty(tel)){
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
            return;
        }

        // The reply from the captcha dialog is kept in smsData, and telLogin later sends its
        // smsTicket.
        TelCaptchaManager.showTelCaptchaCodeDialog(0, this, captchaTextView, tel, String.valueOf(countryId),
                smsData -> EmailLoginActivity.this.smsData = smsData);
    }

    /**
     * Phone login with SMS verification code
     */
    private void telLogin(){
        // The click is tracked with method "2" before validation, so rejected attempts are counted
        // too.
        OperationsTrackDataApi.clickEvent("classic_login","login",OperationsTrackDataApi.createStringHashMap("method","2"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
        // The phone number is only checked for being non-empty; the request below carries just the
        // ticket and the code.
        if(TextUtils.isEmpty(mEtTel.getText().toString())){
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_please_input_telephone")));
            return;
        }

        String smsCode = mEtCaptcha.getText().toString();
        if(TextUtils.isEmpty(smsCode)){
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_input_verification_code")));
            return;
        }

        // Without a prior captcha request, smsData is null and an empty ticket is sent.
        String smsTicket = null != smsData ? smsData.smsTicket : "";

        Map<String,String> params = new HashMap<>();
        params.put("sms_ticket",smsTicket);
        params.put("sms_code",smsCode);

        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.login",
                params,
                new SimpleHttpCallback<User>(User.class, this,true) {
                    @Override
                    public void onRequestSuccess(User data) {
                        //exception handling
                        if(null == data || TextUtils.isEmpty(data.getUid())) {
                            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            TrackDataApi.loginResult("8",false,30000,"data_error");
                            return;
                        }
                        // Login type 6 marks the phone path and is what currentLoginType holds if
                        // this path fails.
                        data.setLoginType(6);
                        TrackDataApi.loginResult("8",true,0,"");
                        UserModel.getInstance().saveUser(data);
                        AgreementTask.check(EmailLoginActivity.this,false,false);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMessage, Map<String, Object> data) {
                        //Login data collection
                        currentLoginType = 6;
                        // Setting 6 here makes a later restore report with tracking code "8".
                        CollectionApi.login(false,currentLoginType,false,errorCode,errorMessage);

                        // Same 800011 dialog handling as the email path, but there is no recaptcha
                        // branch; every other failure is tracked and toasted.
                        if(errorCode == 800011 && null != data
                                && data.containsKey("uid") && data.containsKey("access_key")) {
                            String uid = (String)data.get("uid");
                            String accessKey = (String)data.get("access_key");
                            String idToken = (data.get("id_token") instanceof String) ? (String)data.get("id_token") : "";

                            if(isFinishing()) return;
                            BSRevokeRoleDialog revokeRoleDialog = new BSRevokeRoleDialog(EmailLoginActivity.this, true,uid, accessKey, idToken);
                            revokeRoleDialog.setConfirmListener(EmailLoginActivity.this);
                            revokeRoleDialog.show();
                        }else{
                            TrackDataApi.loginResult("8",false,errorCode,errorMessage);
                            ToastUtils.showToast(errorMessage);
                        }
                    }
                });
    }

}
