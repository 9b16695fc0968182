/*
 * Shows the login method menu. Which buttons appear depends on GameModel.sdkConfig, and a "last
 * login" mark appears beside the method saved by WelcomeActivity. All four button handlers share
 * one firstClicked timestamp, so any tap within a second of the last accepted tap is ignored. An
 * accepted tap routes to the matching login activity or starts a tourist login. An explicit close
 * or back reports a cancelled login through GSCallbackHelper, and onDestroy reports it only when
 * the activity was killed passively.
 */
package com.gs.android.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.touristloginlib.TouristLoginHelper;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

import java.util.HashMap;

public class LoginMenuActivity extends BaseTouristCacheLoginActivity {

	/**
	 * Kept only so onDestroy can release the helper created by a fresh tourist login.
	 */
	private TouristLoginHelper touristLoginHelper;

	private View gsLayoutIdAppleLogin;
	private View gsLayoutIdGoogleLogin;
	private View gsLayoutIdAccountLogin;
	private View gsLayoutIdTouristLogin;
	private TextView gsTvIdAppleLoginMark;
	private TextView gsTvIdGoogleLoginMark;
	private TextView gsTvIdAccountLoginMark;
	private TextView gsTvIdTouristLoginMark;
	/**
	 * Time in milliseconds of the last accepted tap; 0 means no tap yet.
	 */
	private long firstClicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_login_menu"));
		initView();
		initEvent();
		// The value is the string form of User.getLoginType that WelcomeActivity saved on the
		// previous successful login, or empty if none was saved.
		String lastLoginType = new SimpleDataModel(this).getLastLoginType();
		LogUtils.d("LoginMenuActivity", "last_login_type=" + lastLoginType);
		// The mark values "5", "1" and "3" match the codes the Apple, Google and tourist handlers
		// use, and at most one of these marks is shown.
		if ("5".equals(lastLoginType)) {
			gsTvIdAppleLoginMark.setVisibility(View.VISIBLE);
		} else if ("1".equals(lastLoginType)) {
			gsTvIdGoogleLoginMark.setVisibility(View.VISIBLE);
		} else if ("3".equals(lastLoginType)) {
			gsTvIdTouristLoginMark.setVisibility(View.VISIBLE);
		}
		// The account mark covers two stored types, "0" and "6". It is never shown on the 9966
		// platform, where the account button's visibility is also left untouched.
		if (!GameModel.getCurrentPlatform().is9966PlatForm() && ("0".equals(lastLoginType) || "6".equals(lastLoginType))) {
			gsTvIdAccountLoginMark.setVisibility(View.VISIBLE);
		}
		TrackDataApi.pageViewEvent("login", "login");
		HashMap<String, String> extra = new HashMap<>();
		// "2" means no previous login type is stored, "1" means one is.
		extra.put("last_login_type", TextUtils.isEmpty(lastLoginType) ? "2" : "1");
		OperationsTrackDataApi.pageViewEvent("login_select",
				"method_list", extra, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
	}

	private void initView() {
		gsLayoutIdAppleLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_apple_login"));
		gsLayoutIdGoogleLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_google_login"));
		gsLayoutIdAccountLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_account_login"));
		View accountLayout = findViewById(ResourceUtil.getId(this, "gs_ll_id_account_login"));
		FeatureFlagsManager.getInstance().updateActivelyLoginEmailButtonStyle(accountLayout);
		gsLayoutIdTouristLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_tourist_login"));
		gsTvIdAppleLoginMark = findViewById(ResourceUtil.getId(this, "gs_tv_id_apple_login_mark"));
		gsTvIdGoogleLoginMark = findViewById(ResourceUtil.getId(this, "gs_tv_id_google_login_mark"));
		gsTvIdAccountLoginMark = findViewById(ResourceUtil.getId(this, "gs_tv_id_account_login_mark"));
		gsTvIdTouristLoginMark = findViewById(ResourceUtil.getId(this, "gs_tv_id_tourist_login_mark"));
		FeatureFlagsManager.getInstance().updateLastLoginTextViewBackground(gsTvIdAppleLoginMark);
        FeatureFlagsManager.getInstance().updateLastLoginTextViewBackground(gsTvIdGoogleLoginMark);
        FeatureFlagsManager.getInstance().updateLastLoginTextViewBackground(gsTvIdAccountLoginMark);
        FeatureFlagsManager.getInstance().updateLastLoginTextViewBackground(gsTvIdTouristLoginMark);
		// A null sdkConfig hides the Apple, Google and tourist options. It also hides the account
		// option off the 9966 platform.
		if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableAppleLogin()) {
			gsLayoutIdAppleLogin.setVisibility(View.VISIBLE);
		} else {
			gsLayoutIdAppleLogin.setVisibility(View.GONE);
		}
		if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableGoogleLogin()) {
			gsLayoutIdGoogleLogin.setVisibility(View.VISIBLE);
		} else {
			gsLayoutIdGoogleLogin.setVisibility(View.GONE);
		}
		// On the 9966 platform the account layout keeps whatever visibility the layout file gives
		// it.
		if (!GameModel.getCurrentPlatform().is9966PlatForm()) {
			if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigLoginSwitch()) {
				gsLayoutIdAccountLogin.setVisibility(View.VISIBLE);
			} else {
				gsLayoutIdAccountLogin.setVisibility(View.GONE);
			}
		}
		if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigTouristLoginSwitch()) {
			gsLayoutIdTouristLogin.setVisibility(View.VISIBLE);
		} else {
			gsLayoutIdTouristLogin.setVisibility(View.GONE);
		}
	}
	/**
	 * Also reached from onBackPressed with a null view. The view argument is not used.
	 */
	public void close(View view){
		new LogoutTask().logout();
		GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
		TrackDataApi.clickEvent("login", "close");
		finish();
	}
	public void accountLogin(View view){
		// Example: a tap at time T is accepted, a second tap at T+800 ms on any button is ignored,
		// and a tap at T+1200 ms is accepted. The timestamp updates only on accepted taps.
		if (firstClicked==0 || (System.currentTimeMillis() - firstClicked) > 1000){
			firstClicked = System.currentTimeMillis();
			Router.getInstance().build("/emailLogin/EmailLoginActivity").navigation();
		}
	}

	public void touristLogin(View view){
		if (firstClicked==0 || (System.currentTimeMillis() - firstClicked) > 1000){
			firstClicked = System.currentTimeMillis();
			TouristUtils touristUtils = new TouristUtils();
			String appId = GameModel.getAppId();
			// A non-empty cached key opens the cache-login screen as login type 3. Otherwise a
			// fresh tourist login starts.
			touristUtils.getCachedTouristAccessKey(this, appId, new TouristUtils.TouristRecoverListener() {
				@Override
				public void onRecoverFinish(String cachedTouristAccessKey) {
					if (!TextUtils.isEmpty(cachedTouristAccessKey)) {
						Router.getInstance().build("/emailLogin/CacheLoginActivity")
								.withString("access_key", cachedTouristAccessKey)
								.withInt("login_type", 3)
								.withBoolean("sdcard", true)
								.navigation();
					} else {
						TrackDataApi.chooseAccountType("1");
						OperationsTrackDataApi.chooseAccountType("4");
						// runOnUiThread makes the helper run on the main thread, whichever thread
						// calls the listener.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								touristLoginHelper=new TouristLoginHelper();
								touristLoginHelper.doTouristLogin(LoginMenuActivity.this);
							}
						});
					}
				}
			});
		}
	}
	public void googleLogin(View view){
		if (firstClicked==0 || (System.currentTimeMillis() - firstClicked) > 1000){
			firstClicked = System.currentTimeMillis();
			TrackDataApi.chooseAccountType("7");
			OperationsTrackDataApi.chooseAccountType("2");
			Router.getInstance().build("/googleLogin/GoogleLoginActivity").navigation();
		}
	}
	public void appleLogin(View view){
		if (firstClicked==0 || (System.currentTimeMillis() - firstClicked) > 1000){
			firstClicked = System.currentTimeMillis();
			TrackDataApi.chooseAccountType("4");
			OperationsTrackDataApi.chooseAccountType("1");
			Router.getInstance().build("/appleLogin/AppleLoginActivity").navigation();
		}
	}
	private void initEvent() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isPassiveKill comes from the base class. An explicit close has already reported the
		// cancellation, so this avoids reporting it twice.
		if(isPassiveKill){
			GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
		}
		if (touristLoginHelper!=null) {
			touristLoginHelper.onDestroy();
		}
	}
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		close(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
