/*
 * Runs a login screen where one username field takes either an email address or a digits-only
 * phone number, switching mode as the user types. The username watcher picks the mode, runs the
 * AnimatorManager transition and fills an email-suffix dropdown, while a country dropdown sets the
 * phone prefix and countryId. On submit, LoginTask gets the text, password, currentAccountType and
 * countryId. On success, saveAccount stores the account in SimpleDataModel under keys chosen by
 * mode, and initView reads those keys to prefill the next visit. Some failure codes open a role
 * dialog or a recaptcha whose ticket resubmits the login.
 */
package com.gs.android.accountloginlib.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.AnimatorManager;
import com.gs.android.accountloginlib.model.LoginTask;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.base.widget.GSDrowdownWindow;
import com.gs.android.base.widget.GSRecycleDropDownWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The same instance is registered as click handler for both clear icons and as the email
 * dropdown's item listener, so those callbacks all land on onClick and onItemSelect below.
 */
public class EmailLoginActivityV2 extends BaseLoginActivityV2 implements View.OnClickListener, GSDrowdownWindow.ListItemSelectListener {

    private EditText gsIdEtUsername;
    private EditText gsIdEtPwd;
    private ImageView gsIdEtUsernameClear;
    private View gsIdEtPwdClear;
    private GSDrowdownWindow gsDrowdownWindow;//邮箱后缀下拉框
    private GSRecycleDropDownWindow gsTelDrowdownWindow;//电话前缀下拉框
    private CheckBox gsIdRembPwd;//是否记住密码

    /**
     * Minimum gap in milliseconds between two user-started submits; a second tap within 3000 ms of
     * the last accepted one does nothing.
     */
    private final static long DEFAULT_TIME = 3000;
    /**
     * Time of the last accepted submit; starting at 0 lets the first tap through, because any
     * current clock value is far more than 3000 past it.
     */
    private long lastTime = 0;
    //电话号码后面小尾巴
    private TextView mTvTelStuff;
    //0:邮箱；1:电话号
    private int currentAccountType = 0;
    //当前选择的国家id
    private int countryId;
    //邮箱/电话输入切换动画
    private AnimatorManager animatorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by string name through ResourceUtil, so these strings
        // must match the resource names exactly.
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_login_v2"));
        initParentView(true);
        // initView must run before initEvent: initEvent uses fields and animatorManager set there,
        // and restoring saved text before the username watcher exists keeps that watcher from
        // wiping the restored password.
        initView();
        initEvent();
        OperationsTrackDataApi.pageViewEventWithLogin("login_v2", "0");

    }

    //初始化view的显示
    private void initView() {
        gsIdEtUsername = (EditText) findViewById(ResourceUtil.getId(mContext, "gs_id_et_username"));
        gsIdEtPwd = (EditText) findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd"));
        gsDrowdownWindow = (GSDrowdownWindow) findViewById(ResourceUtil.getId(mContext, "gs_id_gs_dropdown_view"));
        ImageView emailIcon = findViewById(ResourceUtil.getId(mContext, "gs_id_et_email_icon"));
        LinearLayout telInputLayout = findViewById(ResourceUtil.getId(mContext, "gs_id_input_tel_ll"));
        Button btLogin = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_login"));
        Button btRegister = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_register"));
        mTvTelStuff = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_tel_suffix"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btLogin);
        FeatureFlagsManager.getInstance().updateNegativeButtonStyle(btRegister);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtUsername);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtPwd);
        gsIdEtUsernameClear = (ImageView) findViewById(ResourceUtil.getId(mContext, "gs_id_et_username_clear"));
        // Hidden at start; it becomes visible only when a saved username is restored below or text
        // is typed.
        gsIdEtUsernameClear.setVisibility(View.GONE);
        gsIdEtPwdClear = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd_clear"));
        gsIdRembPwd = (CheckBox) findViewById(ResourceUtil.getId(mContext, "gs_id_remb_pwd"));
        FeatureFlagsManager.getInstance().updateCheckBox(gsIdRembPwd);

        gsIdEtUsernameClear.setOnClickListener(this);
        gsIdEtPwdClear.setOnClickListener(this);

        // The email dropdown may be missing from the layout, so every use of it is null-checked;
        // registering this activity sends picks to onItemSelect.
        if (gsDrowdownWindow != null) {
            gsDrowdownWindow.setListItemSelectListener(this);
        }
        gsTelDrowdownWindow = (GSRecycleDropDownWindow) findViewById(ResourceUtil.getId(mContext, "gs_id_gs_tel_dropdown_view"));
        // Picking a country closes the list, shows its code next to the input and stores its id; a
        // null pick only closes the list and keeps the previous country.
        gsTelDrowdownWindow.setListItemSelectListener(select -> {
            gsTelDrowdownWindow.setVisibility(View.GONE);
            if (select != null) {
                mTvTelStuff.setText(select.getCountryCodeWithString());
                countryId = select.getCountryId();
            }
        });
        //默认国家和国家列表的展示
        if (GameModel.countryListData != null) {
            // The country list is set only when it is non-empty; the default country then gives
            // the starting prefix and countryId, which the saved phone state below may replace.
            if (GameModel.countryListData.getCountryList()!=null&&GameModel.countryListData.getCountryList().size() > 0) {
                gsTelDrowdownWindow.setData(GameModel.countryListData.getCountryList());
            }
            if (GameModel.countryListData.getDefaultCountry() != null) {
                mTvTelStuff.setText(GameModel.countryListData.getDefaultCountry().getCountryCodeWithString());
                countryId = GameModel.countryListData.getDefaultCountry().getCountryId();
            }
        }

        // Tapping the prefix area toggles the country list open or closed.
        telInputLayout.setOnClickListener(view -> {
            if (gsTelDrowdownWindow.getVisibility() == View.VISIBLE) {
                gsTelDrowdownWindow.setVisibility(View.GONE);
            } else {
                gsTelDrowdownWindow.setVisibility(View.VISIBLE);
            }
        });

        // The animator works over the phone prefix layout, the email icon and the username field;
        // mode switches call its tel and email transitions.
        animatorManager = new AnimatorManager(telInputLayout, emailIcon, gsIdEtUsername);

        //判断是电话登陆还是邮箱登陆
        SimpleDataModel dataModel = new SimpleDataModel(EmailLoginActivityV2.this);
        String userName;
        String pd;
        // The mode comes from the last successful login written by saveAccount: "key_tel_type"
        // reloads phone credentials and country; any other value, including nothing saved, loads
        // the email credentials.
        if ("key_tel_type".equals(dataModel.getLastLoginTypeV2())) {
            userName = dataModel.getTelUserName();
            pd = dataModel.getTelUserPwd();
            currentAccountType = 1;
            try {
                // If the stored id does not parse, the exception is dropped and countryId keeps
                // the default country's id set above.
                countryId = Integer.parseInt(dataModel.getLastLogInCountryId());
            } catch (Exception e) {
            }
            mTvTelStuff.setText(dataModel.getLastLogInCountryName());
            // Puts the view straight into phone mode without playing the transition, since the
            // screen opens already in that state.
            animatorManager.emailAnimationCompleteImmediately(this);
        } else {
            userName = dataModel.getUsername();
            pd = dataModel.getPd();
            currentAccountType = 0;
        }
        if (!TextUtils.isEmpty(userName)) {
            // The username watcher is not attached yet, so this setText does not clear the
            // password or untick remember.
            gsIdEtUsername.setText(userName);
            gsIdEtUsernameClear.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(pd)) {
            gsIdEtPwd.setText(pd);
            gsIdEtPwdClear.setVisibility(View.VISIBLE);
            // A non-empty stored password means remember was ticked last time, because saveAccount
            // stores "" otherwise; so the checkbox is ticked again.
            gsIdRembPwd.setChecked(true);
        }
    }

    /**
     * 关闭当前界面
     */
    public void back(View view) {
        // Logs out, reports cancellation with code 1 to the login callback, tracks the close and
        // finishes the screen.
        LogoutTask logoutTask = new LogoutTask();
        logoutTask.logout();
        GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(EmailLoginActivityV2.this, "gs_string_cancel_login")));
        TrackDataApi.clickEvent("login_v2", "close");
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // back ignores its view argument, so null is passed; it adds the logout and cancellation
        // report after the default back handling.
        back(null);
    }

    /**
     * 打开注册界面
     */
    public void register(View view) {
        try {
            // Any Throwable from routing or tracking is printed and swallowed, so the login screen
            // stays open if navigation fails.
            Router.getInstance().build("/emailRegistration/EmailRegistrationActivity")
                    .withBoolean("from_loin_v2_menu",true).navigation();
            OperationsTrackDataApi.clickEventWithLogin("login_v2", "register");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 打开忘记密码界面
     */
    public void forgetPwd(View view) {
        try {
            // Same pattern as register: the route is opened by path string and errors are only
            // printed.
            Router.getInstance().build("/forgetPwd/ForgetPwdSelectFindActivity").navigation();
            OperationsTrackDataApi.clickEventWithLogin("login_v2", "forget_pwd");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Tapping the background closes both dropdowns.
     */
    public void rootClicked(View view) {
        if (gsDrowdownWindow != null) {
            gsDrowdownWindow.setVisibility(View.GONE);
        }
        if (gsTelDrowdownWindow != null) {
            gsTelDrowdownWindow.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // This list is captured by the watcher and reused on every keystroke; it is cleared before
        // each refill in email mode.
        List<String> emailList = new ArrayList<>();
        gsIdEtUsername.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // On the keyboard's Next action, hide the clear icon and both lists; returning false
            // leaves the event unconsumed, so default handling such as moving focus still runs.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                gsIdEtUsernameClear.setVisibility(View.GONE);
                if (gsDrowdownWindow != null) {
                    gsDrowdownWindow.setVisibility(View.GONE);
                }
                if (gsTelDrowdownWindow != null) {
                    gsTelDrowdownWindow.setVisibility(View.GONE);
                }
            }
            return false;
        });
        //用户名输入框的内容改变的监听
        gsIdEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String userName = gsIdEtUsername.getText().toString();
                // Any edit to the username empties the password and unticks remember, so a
                // restored password never goes out with another account; this setText also fires
                // the password watcher, which hides its clear icon.
                gsIdEtPwd.setText("");
                gsIdRembPwd.setChecked(false);
                if (userName.length() > 0) {
                    // Digits-only text means phone mode. The transition runs only on a real mode
                    // change, because the old mode is checked before being overwritten: typing "1"
                    // from email mode animates once, and "12" does not animate again.
                    if (isNumeric(charSequence.toString())) {
                        if (gsDrowdownWindow != null) {
                            gsDrowdownWindow.setVisibility(View.GONE);
                        }
                        if(currentAccountType == 0) animatorManager.telAnimation(EmailLoginActivityV2.this);
                        currentAccountType = 1;
                    } else {
                        // Any non-digit, such as a letter or "+", switches back to email mode,
                        // animating only if phone mode was active.
                        if(currentAccountType == 1)animatorManager.emailAnimation(EmailLoginActivityV2.this);
                        currentAccountType = 0;
                        //如果国家列表展开则隐藏
                        if (gsTelDrowdownWindow != null) {
                            gsTelDrowdownWindow.setVisibility(View.GONE);
                        }
                        emailList.clear();
                        String temp = userName;
                        String suffix = "";
                        // For "abc@gm", temp becomes "abc" and suffix "@gm", and every configured
                        // entry containing "@gm", counting the "@", is collected.
                        if (userName.contains("@")) {
                            temp = userName.substring(0, userName.indexOf("@"));
                            suffix = userName.substring(userName.indexOf("@"));
                            if (GameModel.sdkConfig != null) {
                                for (String resource : GameModel.sdkConfig.getConfigEmailList()) {
                                    if (resource.contains(suffix)) {
                                        emailList.add(resource);
                                    }
                                }
                            }
                        }
                        // Only the prefix shown in the list is cut, to 8 characters plus "...":
                        // "abcdefghij" shows as "abcdefgh...". The field keeps the full text.
                        if (temp.length() > 8) {
                            temp = temp.substring(0, 8) + "...";
                        }
                        // An "@" was typed but no configured entry matches, so there is nothing to
                        // suggest.
                        if (emailList.size() == 0 && userName.contains("@")) {
                            if (gsDrowdownWindow != null) {
                                gsDrowdownWindow.setVisibility(View.GONE);
                            }
                        } else if (emailList.size() == 0 && !userName.contains("@")) {
                            if (GameModel.sdkConfig != null) {
                                emailList.addAll(GameModel.sdkConfig.getConfigEmailList());
                            }
                            if (gsDrowdownWindow != null) {
                                gsDrowdownWindow.setData(temp, emailList);
                                gsDrowdownWindow.setVisibility(View.VISIBLE);
                            }
                        } else if (emailList.size() == 1 && emailList.get(0).equals(suffix)) {
                            if (gsDrowdownWindow != null) {
                                gsDrowdownWindow.setVisibility(View.GONE);
                            }
                        } else {
                            // Otherwise the list shows the filtered matches after the shortened
                            // prefix.
                            if (gsDrowdownWindow != null) {
                                gsDrowdownWindow.setData(temp, emailList);
                                gsDrowdownWindow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    gsIdEtUsernameClear.setVisibility(View.VISIBLE);
                } else {
                    // Empty field: hide the clear icon and both lists, and return to email mode,
                    // animating only if phone mode was active.
                    gsIdEtUsernameClear.setVisibility(View.GONE);
                    if (gsDrowdownWindow != null) {
                        gsDrowdownWindow.setVisibility(View.GONE);
                    }
                    if (gsTelDrowdownWindow != null) {
                        gsTelDrowdownWindow.setVisibility(View.GONE);
                    }
                    if(currentAccountType == 1)animatorManager.emailAnimation(EmailLoginActivityV2.this);
                    currentAccountType = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        gsIdEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The password clear icon is shown only while the field holds text.
                int length = gsIdEtPwd.getText().length();
                if (length > 0) {
                    gsIdEtPwdClear.setVisibility(View.VISIBLE);
                } else {
                    gsIdEtPwdClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private boolean isNumeric(String str) {
        // Needs one or more characters, all digits; "" gives false, and a leading "+" or space
        // makes the text count as email.
        return str.matches("^\\d+$");
    }

    @Override
    public void onClick(View view) {
        if (view.equals(gsIdEtUsernameClear)) {
            // This setText fires the username watcher, which also empties the password, unticks
            // remember and hides the clear icon.
            gsIdEtUsername.setText("");
            if (gsDrowdownWindow != null) {
                gsDrowdownWindow.setVisibility(View.GONE);
            }
            if (gsTelDrowdownWindow != null) {
                gsTelDrowdownWindow.setVisibility(View.GONE);
            }
        } else if (view.equals(gsIdEtPwdClear)) {
            gsIdEtPwd.setText("");
            gsIdEtPwdClear.setVisibility(View.GONE);
        }
    }

    //提交登录
    public void loginSubmit(final View view) {
        // Tracks whether remember was ticked ("1") or not ("2"), then submits with no ticket, so a
        // user tap is subject to the throttle.
        OperationsTrackDataApi.clickEvent("login_v2", "login",
                OperationsTrackDataApi.createStringHashMap("checked_save", gsIdRembPwd.isChecked() ? "1" : "2"),
                OperationsTrackDataApi.TRACK_FROM.LOG_IN);

        loginSubmit(view, null);
    }

    public void loginSubmit(final View view, String recaptchaTicket) {
        long currentTime = System.currentTimeMillis();

        // A recaptcha resubmit carries a ticket and skips the throttle. Otherwise the call goes
        // ahead only after more than 3000 ms: taps at 10000 and 12000 ms mean the second is
        // ignored. lastTime is set before the field checks, so a tap with an empty field also
        // starts a new 3000 ms window.
        if (recaptchaTicket != null || (currentTime - lastTime) > DEFAULT_TIME) {
            lastTime = currentTime;
            final String name = gsIdEtUsername.getText().toString();
            final String pd = gsIdEtPwd.getText().toString();

            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(EmailLoginActivityV2.this, "gs_string_login_username_hit_v2")));
                return;
            }
            if (TextUtils.isEmpty(pd)) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(EmailLoginActivityV2.this, "gs_string_please_input_pwd")));
                return;
            }

            LoginTask loginTask = new LoginTask();
            // The mode and countryId go with the credentials; countryId holds the last picked,
            // restored or default country even in email mode.
            loginTask.execute(name, pd, recaptchaTicket, currentAccountType, countryId, new SimpleHttpCallback<User>(User.class, EmailLoginActivityV2.this, true) {
                @Override
                public void onRequestSuccess(User data) {
                    // A response with no uid is treated as an error and toasted, and nothing is
                    // saved.
                    if (data != null && !TextUtils.isEmpty(data.getUid())) {
                        data.setLoginType(0);
                        // saveAccount reads currentAccountType when the response arrives, so the
                        // credentials go to the phone or email slot of the mode active then; an
                        // unticked box stores an empty password.
                        if (gsIdRembPwd.isChecked()) {
                            saveAccount(EmailLoginActivityV2.this, name, pd);
                        } else {
                            saveAccount(EmailLoginActivityV2.this, name, "");
                        }
                        TrackDataApi.loginResult("6", true, 0, "");
                        // The user is stored before AgreementTask.check, which continues the flow
                        // with this activity as context.
                        UserModel.getInstance().saveUser(data);
                        AgreementTask.check(EmailLoginActivityV2.this, false, false);
                    } else {
                        ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                        TrackDataApi.loginResult("6", false, 30000, "data_error");
                    }
                }

                @Override
                public void onRequestFailed(int errorCode, String errorMsg, Map<String, Object> errorData) {
                    // currentLoginType comes from the base activity and is set to 0 before the
                    // failure is reported to CollectionApi.
                    currentLoginType = 0;
                    CollectionApi.login(false, currentLoginType, false, errorCode, errorMsg);
                    // Code 800011 opens BSRevokeRoleDialog only when the error data has both uid
                    // and access_key; id_token is optional and becomes "" when absent or not a
                    // String.
                    if (errorCode == 800011 && errorData != null && errorData.containsKey("uid") && errorData.containsKey("access_key")) {
                        String uid = (String) errorData.get("uid");
                        String accessKey = (String) errorData.get("access_key");
                        String idToken = errorData.get("id_token") instanceof String ? (String) errorData.get("id_token") : "";
                        // A finishing activity gets no dialog.
                        if (isFinishing()) {
                            return;
                        }
                        BSRevokeRoleDialog bsRevokeRoleDialog = new BSRevokeRoleDialog(EmailLoginActivityV2.this, true, uid, accessKey, idToken);
                        // This activity is passed as the dialog's confirm listener, so it must be
                        // that listener type, which it gets through BaseLoginActivityV2.
                        bsRevokeRoleDialog.setConfirmListener(EmailLoginActivityV2.this);
                        bsRevokeRoleDialog.show();
                    } else if (errorCode == 200007 && errorData != null) {
                        // Code 200007 with error data starts a recaptcha; on success the ticket
                        // goes to the two-argument loginSubmit, which reads the fields again and
                        // skips the throttle, and a failed challenge is only tracked, with no
                        // toast.
                        RecaptchaManager.recaptcha(errorData, new RecaptchaResultCallBack() {
                            @Override
                            public void onSuccess(String recaptchaTicket) {
                                loginSubmit(view, recaptchaTicket);
                            }

                            @Override
                            public void onFail() {
                                TrackDataApi.loginResult("6", false, 11000, "");
                            }
                        });
                    } else {
                        // All other failures are tracked and the server message is shown as a
                        // toast.
                        TrackDataApi.loginResult("6", false, errorCode, errorMsg);
                        ToastUtils.showToast(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Writes the slot for the current mode and records that mode, which initView reads to decide
     * what to prefill. Phone mode also stores countryId and the shown prefix text so both come
     * back together.
     */
    public void saveAccount(Context context, String name, String pd) {
        SimpleDataModel dataModel = new SimpleDataModel(context);
        if (currentAccountType == 1) {
            dataModel.saveTelUserName(name);
            dataModel.saveTelUserPwd(pd);
            dataModel.saveLastLogInCountryId(String.valueOf(countryId));
            dataModel.saveLastLogInCountryName(mTvTelStuff.getText().toString());
            dataModel.saveLastLoginTypeV2("key_tel_type");
        } else {
            dataModel.saveUsername(name);
            dataModel.savePd(pd);
            dataModel.saveLastLoginTypeV2("key_email_type");
        }

    }


    @Override
    public void onItemSelect(String email) {
        String userName = gsIdEtUsername.getText().toString();
        if (userName.contains("@")) {
            userName = userName.substring(0, userName.indexOf("@"));
            gsIdEtUsername.setText(userName + email);
        } else {
            gsIdEtUsername.setText(userName + email);
        }
        gsIdEtUsername.setSelection(gsIdEtUsername.getText().toString().length());
        if (gsDrowdownWindow != null) {
            gsDrowdownWindow.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isPassiveKill comes from the base activity; when set, cancellation is reported here the
        // same way back does it, and touristLoginHelper, also inherited, is released when present.
        if (isPassiveKill) {
            GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(EmailLoginActivityV2.this, "gs_string_cancel_login")));
        }
        if (touristLoginHelper != null) {
            touristLoginHelper.onDestroy();
        }
    }
}
