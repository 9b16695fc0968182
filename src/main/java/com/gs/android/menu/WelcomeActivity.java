/*
 * Shows a welcome-back screen for the logged-in user and finishes the login after three seconds
 * unless the user switches accounts. onCreate needs a user with a non-empty uid; otherwise it
 * reports login failure code 3 and finishes. A main-thread handler delivers message 1000 after
 * 3000 ms to handleMessage, which calls loginSuccess. loginSuccess notifies callbacks, starts
 * announcements or the bind guide, requests probe config, starts push and finishes. switchAccount
 * removes that pending message before opening the login menu, so only one of the two paths runs.
 */
package com.gs.android.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.IPushAuthService;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.service.QooAppService;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.task.CacheLoginRetryTask;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.Base64;
import com.gs.android.base.utils.ResourceUtil;
import com.calvalio.networkprobe.GscNetworkProbeHelper;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity implements Handler.Callback{

    /**
     * Passed to overridePendingTransition in finish; 0 for both means no custom transition.
     */
    protected int mEnterAnimation = 0, mExitAnimation = 0;

    private RelativeLayout rlWelcomeRoot;
    private TextView tvGsWelName;
    private Handler handler;
    private Boolean isFromCacheLogin = false;
    private Boolean needAfterLoginUserBindGuide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = UserModel.getInstance().getUser();
        if(user != null && !TextUtils.isEmpty(user.getUid())){
            // initData must run before the tracking below so that isFromCacheLogin already
            // reflects the intent.
            initData();
            setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_welcome"));
            handler = new Handler(Looper.getMainLooper(),this);
            initView();
            initEvent();
            // Saving and tracking are wrapped so that a failure here still leaves the welcome
            // screen and its pending login message in place.
            try {
                SimpleDataModel model = new SimpleDataModel(GameModel.getApplicationContext());
                // LoginMenuActivity reads this value to mark the last used method.
                model.saveLastLoginType(String.valueOf(user.getLoginType()));
                Map<String, String> extra = new HashMap<>();
                extra.put("type", getLoginType(user.getLoginType()));
                TrackDataApi.pageViewEvent("greet", "greet", extra);

                HashMap<String, String> operationLoginExtra = OperationsTrackDataApi.createStringHashMap(
                        "method", OperationsTrackDataApi.getOperationLoginType(user.getLoginType()),
                        "cachelogin", isFromCacheLogin ? "1" : "2");
                OperationsTrackDataApi.apiEvent(
                        "login_bar",
                        "result",
                        operationLoginExtra, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            // The activity finishes without a layout or handler, so no delayed login completion is
            // scheduled.
            GSCallbackHelper.onLoginFailed(3, "user is empty");
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Both flags stay false when the intent or the extra is missing.
     */
    private void initData(){
        if (getIntent() != null) {
            needAfterLoginUserBindGuide = getIntent().getBooleanExtra("need_after_login_user_bind", false);
            isFromCacheLogin = getIntent().getBooleanExtra("is_cache_log_in", false);
        }
    }

    private void initView(){
        rlWelcomeRoot = (RelativeLayout) findViewById(ResourceUtil.getId(mContext,"rl_gs_welcome_root"));
        tvGsWelName = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_gs_wel_name"));
        TextView gsWelSwitchTv = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_gs_wel_switch"));
        FeatureFlagsManager.getInstance().updateTvLeftDrawable(gsWelSwitchTv, "welcomeIcon");
        User user = UserModel.getInstance().getUser();
        String welcomeBack = getString(ResourceUtil.getStringId(this, "gs_string_welcome_back"));
        if ( user != null) {
            // Shown as "name,welcome back". A null user shows only the greeting.
            tvGsWelName.setText(user.getuName() + "," + welcomeBack);
        } else {
            tvGsWelName.setText(welcomeBack);
        }
    }

    private void initEvent(){
        // Message 1000 after 3000 ms drives loginSuccess through handleMessage, and switchAccount
        // cancels it by the same code.
        handler.sendEmptyMessageDelayed(1000,3000L);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(mEnterAnimation, mExitAnimation);
    }

    /**
     * Re-reads the current user at fire time. Order matters: announcements get the user before
     * callbacks fire, and the bind guide runs only on the 9626 platform when the intent asked for
     * it; otherwise announcement data is fetched.
     */
    private void loginSuccess(){
        User curUser = UserModel.getInstance().getUser();
        if(curUser != null){
            AnnouncementService.INSTANCE.setUserInfo(curUser);
            GSCallbackHelper.onLoginSuccess(curUser);
            QooAppService.INSTANCE.login(curUser.getUid());
            if (GameModel.getCurrentPlatform().is9626PlatForm() && needAfterLoginUserBindGuide) {
                UserInformationService.INSTANCE.userInformationBind(curUser.getAccessKey());
            } else {
                AnnouncementService.INSTANCE.getAnnouncementData();
            }
            GscNetworkProbeHelper.requestConfig(GameModel.getApplicationContext(),
                    Host.contractsConfigHost, GameModel.getAppId(), curUser.getUid(), GameModel.getUdid());
            // Code 7020 logs success with the Base64 of the user name, or an empty string if there
            // is none. Code 7021 logs a missing user, and both paths finish.
            CollectionApi.simpleLogWithAction("welcome", true, 7020, TextUtils.isEmpty(curUser.getuName()) ? "" : Base64.encode(curUser.getuName().getBytes()));
            startPushAfterLogin();
        }else{
            CollectionApi.simpleLogWithAction("welcome", false, 7021, "user is mull");
        }
        finish();
    }


    /**
     * Any failure is swallowed so login completion never depends on push. That includes a null
     * route result, whose call then throws NullPointerException.
     */
    private void startPushAfterLogin() {
        try {
            IPushAuthService impl = (IPushAuthService) Router.getInstance()
                    .build("/pushauthlib/PushAuthServiceImpl").navigation();
            impl.startPushDefault();
        } catch (Exception ignored) {
        }
    }

    /**
     * Removing message 1000 first keeps loginSuccess from firing during or after the switch.
     * finish runs even if a step inside the try fails.
     */
    public void switchAccount(View view){
        handler.removeMessages(1000);
        AnnouncementService.INSTANCE.setUserInfo(null);
        try {
            CacheLoginRetryTask.shutdown();
            TrackDataApi.pageViewEvent("greet", "switch");
            OperationsTrackDataApi.pageViewEventWithLogin("login_bar", "switch");
            LoginService.INSTANCE.jumpToLoginMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * Back is ignored, so the user can only wait for the login to complete or tap switch.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1000 is handled. True is returned for every message.
        switch (msg.what){
            case 1000:
                loginSuccess();
                break;
            default:break;
        }
        return true;
    }

    // maps the user's login type to the tracking type code
    private String getLoginType(int loginType){

        // Example: login type 3 gives "1", type 0 gives "6", and any unlisted type gives "-1".
        switch (loginType){
            case 3:
                return "1";
            case 6:
                return "8";
            case 1:
                return "7";
            case 2:
                return "9";
            case 4:
                return "10";
            case 5:
                return "4";
            case 0:
                return "6";
            default:
                return "-1";
        }
    }
}
