/*
 * Lets a signed-in guest attach an email address and password to the current account, which
 * upgrades the guest to an email account. As the email field changes, its text watcher builds a
 * suggestion list from the configured email suffixes and shows it in the dropdown window. Picking
 * an entry calls back into onItemSelect, which rewrites the field. Submitting runs a
 * PlatformBindTask with the current user's access key; on success the returned user replaces the
 * stored one, all activities are finished and the bind-success page opens with this page's
 * from_user_center, from_pay and payInfo extras passed on. Choosing to register a new email
 * account instead carries the same extras along.
 */
package com.gs.android.usercenterlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;
import com.gs.android.base.widget.GSDrowdownWindow;
import com.gs.android.usercenterlib.model.PlatformBindTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserCenterBindEmailActivity extends BaseActivity implements View.OnClickListener,
        GSDrowdownWindow.ListItemSelectListener {
    private EditText gsIdEtUsername, gsIdEtPwd;
    private View gsIdEtPwdClear;
    /**
     * Suggestion list under the email field; the username watcher fills and shows it, while the
     * clear button, a root tap and a selection hide it.
     */
    private GSDrowdownWindow gsDrowdownWindow;
    private ImageView gsIdEtUsernameClear, gsIdEtUsernameDropdown;
    private List<String> historyAccounts;
    private TextView gsIdFindPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_bind_email"));
        initView();
        initEvent();
        // Tracked once per creation under "bind_mail", the same page name the click events below
        // use.
        OperationsTrackDataApi.pageViewEvent("bind_mail", "0");
    }

    private void initView() {
        gsIdEtUsername = (EditText) findViewById(ResourceUtil.getId(mContext, "gs_id_et_username"));
        gsDrowdownWindow = (GSDrowdownWindow) findViewById(ResourceUtil.getId
                (mContext, "gs_id_gs_dropdown_view"));
        gsIdFindPwd = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_find_pwd"));
        gsIdEtPwd = (EditText) findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd"));
        gsIdEtUsernameClear = (ImageView) findViewById(ResourceUtil.getId
                (mContext, "gs_id_et_username_clear"));
        gsIdEtUsernameClear.setVisibility(View.GONE);
        gsIdEtUsernameDropdown = (ImageView) findViewById(ResourceUtil.getId
                (mContext, "gs_id_et_username_dropdown"));
        gsIdEtUsernameDropdown.setOnClickListener(this);
        gsIdEtPwdClear = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd_clear"));

        Button gsIdBtLogin = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_login"));
        Button gsIdBtRegister = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_register"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsIdBtLogin);
        FeatureFlagsManager.getInstance().updateNegativeButtonStyle(gsIdBtRegister);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtUsername);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtPwd);

        gsIdEtUsernameClear.setOnClickListener(this);
        gsIdEtPwdClear.setOnClickListener(this);
        gsDrowdownWindow.setListItemSelectListener(this);
        // The arrow stays hidden, so in practice the suggestion window opens only through typing.
        gsIdEtUsernameDropdown.setVisibility(View.GONE);
        gsIdEtUsernameClear.setImageResource(ResourceUtil.getDrawableId(mContext, "gs_close"));
        gsIdFindPwd.setText(ResourceUtil.getStringId(this,"gs_string_forget_pwd"));
    }

    private void initEvent() {
        // Shared by the watcher across keystrokes; it is emptied at the start of each non-empty
        // change so suggestions from earlier text never carry over.
        final List<String> emailSuffixList = new ArrayList<>();
        gsIdEtUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action hides the clear button and list; returning false leaves the
                // action to the system, so focus still moves on.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    gsIdEtUsernameClear.setVisibility(View.GONE);
                    gsDrowdownWindow.setVisibility(View.GONE);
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
                String username = gsIdEtUsername.getText().toString();
                // Any change to the address empties the password, which in turn hides the password
                // clear button through the password watcher.
                gsIdEtPwd.setText("");
                if (username.length() > 0) {
                    emailSuffixList.clear();
                    String headStr = username;
                    String suffixStr = "";
                    // Splits at the first '@': for "abc@g", headStr is "abc" and suffixStr is
                    // "@g", and only configured suffixes containing "@g" are kept. Without an '@'
                    // the whole text is the head and suffixStr stays empty.
                    if(username.contains("@")){
                        headStr = username.substring(0, username.indexOf("@"));
                        suffixStr = username.substring(username.indexOf("@"));
                        if (GameModel.sdkConfig != null) {
                            for (String emailSuffix : GameModel.sdkConfig.getConfigEmailList()) {
                                if (emailSuffix.contains(suffixStr)) {
                                    emailSuffixList.add(emailSuffix);
                                }
                            }
                        }
                    }
                    // Only the displayed head is shortened: "abcdefghij" (10 chars) becomes
                    // "abcdefgh...", while onItemSelect rebuilds the address from the untruncated
                    // field text.
                    if (headStr.length() > 8) {
                        headStr = headStr.substring(0, 8) + "...";
                    }
                    // An '@' with no matching configured suffix means there is nothing to offer,
                    // so the list is hidden.
                    if (emailSuffixList.size() == 0 && username.contains("@")) {
                        gsDrowdownWindow.setVisibility(View.GONE);
                    } else if (emailSuffixList.size() == 0 && !username.contains("@")) {
                        // Without an '@' every configured suffix is offered after the typed head;
                        // with no sdkConfig the list is shown empty.
                        if (GameModel.sdkConfig != null) {
                            emailSuffixList.addAll(GameModel.sdkConfig.getConfigEmailList());
                        }
                        gsDrowdownWindow.setData(headStr, emailSuffixList);
                        gsDrowdownWindow.setVisibility(View.VISIBLE);
                    } else if (emailSuffixList.size() == 1 && emailSuffixList.get(0).equals(suffixStr)) {
                        gsDrowdownWindow.setVisibility(View.GONE);
                    } else {
                        // Otherwise the filtered matches are shown, including a single match the
                        // user has only partly typed, such as "@g" against one longer suffix.
                        gsDrowdownWindow.setData(headStr, emailSuffixList);
                        gsDrowdownWindow.setVisibility(View.VISIBLE);
                    }
                    gsIdEtUsernameClear.setVisibility(View.VISIBLE);

                } else {
                    gsIdEtUsernameClear.setVisibility(View.GONE);
                    gsDrowdownWindow.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        gsIdEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password clear button is visible exactly while the field has text.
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
    }

    public void rootClicked(View view) {
        gsDrowdownWindow.setVisibility(View.GONE);
    }

    public void back(View view) {
        finish();
    }
    public void register(View view){
        User user = UserModel.getInstance().getUser();
        // Without a stored user there is no access key to upgrade, so the tap does nothing, not
        // even the click event.
        if (user == null) return;
        OperationsTrackDataApi.clickEvent("bind_mail", "register");
        String accessKey = user.getAccessKey();
        // The registration page gets the guest's access key in upgrade mode, plus the same origin
        // flags and payment bundle this page received.
        Router.getInstance().build("/emailRegistration/EmailRegistrationActivity")
                .withBoolean("touristUpgrade", true).withString("access_key", accessKey)
                .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                .withBundle("payInfo", getIntent().getBundleExtra("payInfo")).navigation();
    }

    public void bindSubmit(View view) {
        String email = gsIdEtUsername.getText().toString();
        String pwd = gsIdEtPwd.getText().toString();
        // Only emptiness is checked here; no email format or password rule is applied before the
        // request.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_please_input_email")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_please_input_pwd")));
            return;
        }
        OperationsTrackDataApi.clickEvent("bind_mail", "bind");
        User user = UserModel.getInstance().getUser();
        PlatformBindTask task = new PlatformBindTask();
        // A missing user sends an empty access key instead of stopping the request.
        task.execute(email, pwd, user != null ? user.getAccessKey() : "", new SimpleHttpCallback<User>
                (User.class, this) {
            @Override
            public void onRequestSuccess(User data) {
                // The cached guest key for this app id is dropped, and the returned user is stored
                // with login type 0 before the success page reads it.
                new TouristUtils().deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                data.setLoginType(0);
                UserModel.getInstance().saveUser(data);
                TrackDataApi.guestUpgradeResult("3", true, 0, "");
                OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                        OperationsTrackDataApi.createStringHashMap("method", "3"));
                // All open activities are finished first; the success page then gets the original
                // extras, which its confirm handler uses to choose where to go next.
                finishAll();
                Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity").withBoolean
                        ("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                        .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                        .withBundle("payInfo", getIntent().getBundleExtra("payInfo")).navigation();
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> resultMap) {
                // Every failure is reported to tracking with its code and message before being
                // shown.
                TrackDataApi.guestUpgradeResult("3", false, code, msg);
                // role conflict between the guest account and the email account
                if (code == 800027) {
                    // The dialog needs a live window, so nothing is shown once the page is
                    // finishing; mContext is cast to Activity for that check.
                    if (mContext != null && ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    BSMessageDialog messageDialog = new BSMessageDialog(mContext, false);
                    messageDialog.setMessage(getString(ResourceUtil.getStringId
                            (mContext, "gs_string_bind_email_role_conflict")));
                    messageDialog.setBtnOkText(getString(ResourceUtil.getStringId
                            (mContext, "gs_string_bind_email_role_conflict_ok")));
                    messageDialog.show();
                } else {
                    // Any other failure just shows the message as a toast and leaves the form as
                    // typed.
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    public void forgetPwd(View view) {
        OperationsTrackDataApi.clickEvent("bind_mail", "forget_pwd");
        // from_upgrade tells the reset flow it was opened from this upgrade page.
        Router.getInstance().build("/forgetPwd/ForgetPwdActivity").withBoolean("from_upgrade",
                true).navigation();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(gsIdEtUsernameClear)) {
            // Emptying the field also runs the watcher's empty branch, which hides this clear
            // button.
            gsIdEtUsername.setText("");
            gsDrowdownWindow.setVisibility(View.GONE);
        } else if (v.equals(gsIdEtPwdClear)) {
            gsIdEtPwd.setText("");
            gsIdEtPwdClear.setVisibility(View.GONE);
        } else if (v.equals(gsIdEtUsernameDropdown)) {
            // History entries replace the data only when there are some; the window is shown
            // either way with whatever it last held.
            if (historyAccounts != null && historyAccounts.size() > 0) {
                gsDrowdownWindow.setData("", historyAccounts);
            }
            gsDrowdownWindow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelect(String item) {
        String username = gsIdEtUsername.getText().toString();
        String headStr = username;
        if (username.contains("@")) {
            headStr = username.substring(0, username.indexOf("@"));
        }
        gsIdEtUsername.setText(headStr + item);
        // Moves the cursor to the end so typing continues after the chosen suffix.
        gsIdEtUsername.setSelection(gsIdEtUsername.getText().toString().length());
        // The explicit hide closes the list whatever the watcher decided after the text was
        // replaced.
        gsDrowdownWindow.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance starts with an empty password; the null check covers a call before the
        // views are bound.
        if (gsIdEtPwd != null) {
            gsIdEtPwd.setText("");
        }
    }
}
