/*
 * Base login screen that wires up the alternative login buttons (Apple, Google, tourist and, on
 * one platform, Facebook and Twitter) and a button that switches between account and phone login.
 * Which buttons are shown depends on GameModel.sdkConfig. Each button records tracking events and
 * routes to a provider activity. A single debounce timestamp is shared by all these buttons.
 * initParentView must run after the content view is set, or the buttons have no listeners. The
 * class also handles the revoke-role dialog: confirming calls the restore.account endpoint and, on
 * success, saves the restored user and restarts at the welcome page.
 */
package com.gs.android.accountloginlib.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.touristloginlib.TouristLoginHelper;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

import java.util.HashMap;
import java.util.Map;

public class BaseLoginActivityV2 extends BaseTouristCacheLoginActivity implements BSRevokeRoleDialog.DeleteRoleConfirmListener {
    /**
     * This is the last accepted click time in ms, shared by all login buttons; 0 means no click
     * yet. One accepted click therefore blocks every other login button for the next second, not
     * only the one that was pressed.
     */
    private long firstClicked;

    /**
     * Assigned only on the UI thread, when a fresh tourist login starts because no cached access
     * key was found.
     */
    public TouristLoginHelper touristLoginHelper;
    /**
     * 登录类型，默认为-1
     */
    public int currentLoginType = -1;
    /**
     * This is the page name sent with every click event. initParentView sets it to "login_v2" for
     * account mode and "tel_login" for phone mode.
     */
    private String mPageName = "login_v2";

    private ImageView mAppleLogin;
    private ImageView mGoogleLogin;
    private TextView switchLoginTypeButton;
    private ImageView mCustomLogin;
    private RelativeLayout mBottomLayout;
    private ImageView mFacebookLogin;
    private ImageView mTwitterLogin;


    /**
     * isAccount selects which login mode this page is in. It decides the switch button's icon and
     * label, the page name, the account type reported at setup ("6" or "8"), and where the switch
     * button leads.
     */
    protected void initParentView(boolean isAccount) {
        mAppleLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_apple"));
        mGoogleLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_google"));
        mCustomLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_custom"));
        //切换登录方式
        switchLoginTypeButton = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_button"));
        //Apple登录
        mAppleLogin.setOnClickListener(view -> appleLogin());
        //google登录
        mGoogleLogin.setOnClickListener(view -> googleLogin());
        //游客登录
        mCustomLogin.setOnClickListener((view) -> touristLogin());

        Drawable drawable;
        String text;
        if (isAccount) {
            TrackDataApi.chooseAccountType("6");
            //手机登录
            drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_phone"));
            text = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_tel_msg_btn_title"));
            mPageName = "login_v2";
        } else {
            //账号密码登录
            TrackDataApi.chooseAccountType("8");
            drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_user"));
            mPageName = "tel_login";
            text = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_pwd_btn_title"));
        }
        switchLoginTypeButton.setText(text);
        // setCompoundDrawables draws using the bounds set here. Without them the icon would have
        // zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switchLoginTypeButton.setCompoundDrawables(drawable, null, null, null);
        // In account mode the switch button opens the phone login page and tracks method "5". In
        // phone mode it finishes this activity to return to the previous page and tracks method
        // "3".
        switchLoginTypeButton.setOnClickListener((view) -> {
            if (isAccount) {
                RouterProxy.getInstance().build("/emailLogin/TelLoginActivityV2").navigation();
                HashMap<String, String> params = OperationsTrackDataApi.createStringHashMap("method", "5");
                OperationsTrackDataApi.clickEvent(mPageName, "other_method", params, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            } else {
                finish();
                HashMap<String, String> params = OperationsTrackDataApi.createStringHashMap("method", "3");
                OperationsTrackDataApi.clickEvent(mPageName, "other_method", params, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            }
        });
        //是否可以显示不同的登陆方式
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableAppleLogin()) {
            mAppleLogin.setVisibility(View.VISIBLE);
        } else {
            mAppleLogin.setVisibility(View.GONE);
        }
        // If sdkConfig is null, the Apple, Google and tourist buttons are all hidden.
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableGoogleLogin()) {
            mGoogleLogin.setVisibility(View.VISIBLE);
        } else {
            mGoogleLogin.setVisibility(View.GONE);
        }
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigTouristLoginSwitch()) {
            //游客登录开关
            mCustomLogin.setVisibility(View.VISIBLE);
        } else {
            mCustomLogin.setVisibility(View.GONE);
        }
        // The bottom row, Facebook and Twitter views are looked up only on this platform. The
        // switch button's visibility is also set only here; on other platforms it keeps its layout
        // value.
        if (GameModel.getCurrentPlatform().is9626PlatForm()) {
            mBottomLayout = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_bottom"));
            mFacebookLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_facebook"));
            mTwitterLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_twitter"));
            if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigSmsLoginSwitchOpen()) {
                switchLoginTypeButton.setVisibility(View.VISIBLE);
            } else {
                switchLoginTypeButton.setVisibility(View.GONE);
            }
            //是否显示facebook登录按钮
            if (mFacebookLogin != null) {
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableFacebookLoginOpen()) {
                    mFacebookLogin.setVisibility(View.VISIBLE);
                } else {
                    mFacebookLogin.setVisibility(View.GONE);
                }
                // The listener is attached even when the button is hidden. Clicks can only reach
                // it once the button becomes visible.
                mFacebookLogin.setOnClickListener(view -> faceBookLogin());
            }
            //是否显示twitter登录按钮
            if (mTwitterLogin != null) {
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableTwitterLoginOpen()) {
                    mTwitterLogin.setVisibility(View.VISIBLE);
                } else {
                    mTwitterLogin.setVisibility(View.GONE);
                }
                mTwitterLogin.setOnClickListener(view -> twitterLogin());
            }
            //第一个可见的按钮去掉左边距
            if (mBottomLayout != null && mBottomLayout.getChildCount() > 0) {
                // Only the first visible child loses its left margin. For example, if Apple is
                // hidden, Google gets margin 0 and the buttons after it keep their margins.
                for (int i = 0; i < mBottomLayout.getChildCount(); i++) {
                    View childView = mBottomLayout.getChildAt(i);
                    if (childView.getVisibility() == View.VISIBLE) {
                        // The cast relies on the children sitting directly inside the
                        // RelativeLayout, so their params are RelativeLayout.LayoutParams.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childView.getLayoutParams();
                        layoutParams.leftMargin = 0;
                        childView.setLayoutParams(layoutParams);
                        break;
                    }
                }
            }
        }

    }

    private void twitterLogin() {
        long cTime = System.currentTimeMillis();
        // Example: a click at 5000 ms is accepted, a second click at 5800 is dropped (800 is not
        // over 1000), and a click at 6001 is accepted (1001 is over 1000).
        if (firstClicked == 0 || cTime - firstClicked > 1000) {
            firstClicked = cTime;
            HashMap<String, String> params = OperationsTrackDataApi.createStringHashMap("method", "7");
            OperationsTrackDataApi.clickEvent(mPageName, "other_method", params, OperationsTrackDataApi.TRACK_FROM.LOG_IN);

            TrackDataApi.chooseAccountType("10");
            RouterProxy.getInstance().build("/twitterLogin/TwitterLoginActivity").navigation();
        }
    }

    private void faceBookLogin() {
        long cTime = System.currentTimeMillis();
        if (firstClicked == 0 || cTime - firstClicked > 1000) {
            firstClicked = cTime;
            HashMap<String, String> params = OperationsTrackDataApi.createStringHashMap("method", "6");
            OperationsTrackDataApi.clickEvent(mPageName, "other_method", params, OperationsTrackDataApi.TRACK_FROM.LOG_IN);

            TrackDataApi.chooseAccountType("9");
            RouterProxy.getInstance().build("/facebookLogin/FacebookLoginActivity").navigation();
        }
    }


    public void googleLogin() {
        long cTime = System.currentTimeMillis();
        if (firstClicked == 0 || cTime - firstClicked > 1000) {
            firstClicked = cTime;
            HashMap<String, String> params = OperationsTrackDataApi.createStringHashMap("method", "2");
            OperationsTrackDataApi.clickEvent(mPageName, "other_method", params, OperationsTrackDataApi.TRACK_FROM.LOG_IN);

            TrackDataApi.chooseAccountType("7");
            RouterProxy.getInstance().build("/googleLogin/GoogleLoginActivity").navigation();
        }
    }

    public void appleLogin() {
        long cTime = System.currentTimeMillis();
        if (firstClicked == 0 || cTime - firstClicked > 1000) {
            firstClicked = cTime;
            HashMap<String, String> params = OperationsTrackDataApi.createStringHashMap("method", "1");
            OperationsTrackDataApi.clickEvent(mPageName, "other_method", params, OperationsTrackDataApi.TRACK_FROM.LOG_IN);

            TrackDataApi.chooseAccountType("4");
            RouterProxy.getInstance().build("/appleLogin/AppleLoginActivity").navigation();
        }
    }

    /**
     * The tourist button first looks up a cached tourist access key for this app id. The result
     * arrives through a callback, not as a return value.
     */
    public void touristLogin() {
        long cTime = System.currentTimeMillis();
        if (firstClicked == 0 || cTime - firstClicked > 1000) {
            firstClicked = cTime;
            TouristUtils touristUtils = new TouristUtils();
            //存在缓存中的游客账号
            touristUtils.getCachedTouristAccessKey(this, GameModel.getAppId(), new TouristUtils.TouristRecoverListener() {
                @Override
                public void onRecoverFinish(String accessKey) {
                    // If a cached key exists, the cache login page opens with that key, login_type
                    // 3 and sdcard true, and no click event is tracked. Otherwise account type "1"
                    // and method "4" are tracked, and a new tourist login starts.
                    if (!TextUtils.isEmpty(accessKey)) {
                        Router.getInstance().build("/emailLogin/CacheLoginActivity").withString("access_key", accessKey)
                                .withInt("login_type", 0x03).withBoolean("sdcard", true).navigation();
                    } else {
                        TrackDataApi.chooseAccountType("1");
                        HashMap<String, String> params = OperationsTrackDataApi.createStringHashMap("method", "4");
                        OperationsTrackDataApi.clickEvent(mPageName, "other_method", params, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                        // Posted to the UI thread so the helper is created and run on the main
                        // thread, whichever thread delivers the recover callback.
                        runOnUiThread(() -> {
                            touristLoginHelper = new TouristLoginHelper();
                            touristLoginHelper.doTouristLogin(BaseLoginActivityV2.this);
                        });
                    }
                }
            });
        }

    }

    /**
     * Called when the revoke-role dialog is confirmed. It sends access_key and uid to
     * restore.account on the login host, and the response is parsed as a User.
     */
    @Override
    public void onRevokeRoleConfirm(String uid, String accessKey, String idToken) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", ParamsBuilder.builder()
                .newParam("access_key", accessKey)
                .newParam("uid", uid).build(), new SimpleHttpCallback<User>(User.class, this) {

            @Override
            public void onRequestSuccess(User data) {
                // In every branch below, currentLoginType 0 reports "6" and any other value,
                // including the default -1, reports "8".
                String loginType = "6";
                //成功，关闭页面
                if (data != null && !TextUtils.isEmpty(data.getUid())) {
                    data.setLoginType(currentLoginType);
                    if (currentLoginType == 0) {
                        loginType = "6";
                    } else {
                        loginType = "8";
                    }
                    TrackDataApi.loginResult(loginType, true, 0, "");

                    // Access key and id token come from the dialog arguments, not from the
                    // response, and are set before the user is saved.
                    data.setAccessKey(accessKey);
                    data.setIdToken(idToken);
                    UserModel.getInstance().saveUser(data);
                    ToastUtils.showToast(getString(ResourceUtil.getStringId(BaseLoginActivityV2.this, "gs_string_revoke_account_success")));
                    //关闭所有页面
                    finishAll();
                    //跳到欢迎页面
                    try {
                        // The welcome page is opened after finishAll. A failure to navigate is
                        // only printed, so the success toast and the saved user remain.
                        Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    if (currentLoginType == 0) {
                        loginType = "6";
                    } else {
                        loginType = "8";
                    }
                    // A response with no user or an empty uid counts as failure code 30000, even
                    // though the request itself succeeded.
                    TrackDataApi.loginResult(loginType, false, 30000, "restore_user_data_error");
                }
            }

            @Override
            public void onRequestFailed(int code, String tip, Map<String, Object> extras) {
                String loginType = "";
                if (currentLoginType == 0) {
                    loginType = "6";
                } else {
                    loginType = "8";
                }
                // Request failure reports code 11001 with the server tip, and the same tip is
                // shown as a toast.
                TrackDataApi.loginResult(loginType, false, 11001, tip);
                ToastUtils.showToast(tip);
            }
        });
    }

    @Override
    public void onRevokeRoleCancel() {
        // Cancelling always reports type "6" with code 11002, whatever currentLoginType is.
        String loginType = "6";
        TrackDataApi.loginResult(loginType, false, 11002, "");
    }

}
