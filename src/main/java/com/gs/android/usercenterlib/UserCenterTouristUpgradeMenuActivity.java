/*
 * Lets a guest account choose how to upgrade: bind an email, or sign in with Google or Apple.
 * initView shows or hides each option from sdkConfig switches, and each bind method tracks the
 * choice and routes to the matching screen, passing on the from_user_center, from_pay and payInfo
 * extras it was started with. The three bind methods share one click timestamp, so a tap on any of
 * them blocks the others for a second.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

public class UserCenterTouristUpgradeMenuActivity extends BaseActivity {
    /**
     * Time of the last accepted tap in milliseconds; 0 means no tap has been accepted yet.
     */
    private long firstClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_user_center_tourist_upgrade"));
        initView();
        setEvent();
        OperationsTrackDataApi.pageViewEvent("account_upgrade" , "0");
    }

    public void back(View view) {
        finish();
    }

    private void initView(){
        View appleLogin = findViewById(ResourceUtil.getId(this,"gs_layout_id_apple_login"));
        View googleLogin = findViewById(ResourceUtil.getId(this,"gs_layout_id_google_login"));
        View mAccountLogin = findViewById(ResourceUtil.getId(this,"gs_layout_id_account_login"));

        // 应用 replayActively 样式，绑邮箱走 activeButton
        FeatureFlagsManager mgr = FeatureFlagsManager.getInstance();
        mgr.updateActivelyLoginEmailButtonStyle(mAccountLogin);

        // A null sdkConfig hides the Apple and Google options instead of failing.
        if(GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableAppleLogin()){
            appleLogin.setVisibility(View.VISIBLE);
        }else{
            appleLogin.setVisibility(View.GONE);
        }

        if(GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableGoogleLogin()){
            googleLogin.setVisibility(View.VISIBLE);
        }else{
            googleLogin.setVisibility(View.GONE);
        }

        // On the platform that reports is9966PlatForm the account option is left with the
        // visibility the layout gives it; elsewhere the login switch decides it, and a null config
        // hides it.
        if(!GameModel.getCurrentPlatform().is9966PlatForm()) {
            if(GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigLoginSwitch()){
                mAccountLogin.setVisibility(View.VISIBLE);
            }else{
                mAccountLogin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Taps are accepted only if none was accepted before or more than 1000 ms have passed; for
     * example, a tap at 5000 ms sets firstClicked to 5000, a tap at 5800 is ignored, and one at
     * 6100 goes through.
     */
    public void bindPlatform(View v) {
        long temp = System.currentTimeMillis();
        if(firstClicked == 0 || temp - firstClicked > 1000){
            firstClicked = System.currentTimeMillis();
            // The email, Google and Apple choices are tracked as "3", "2" and "1" in both tracking
            // calls.
            TrackDataApi.guestUpgrade("3");
            OperationsTrackDataApi.clickEvent("account_upgrade" , "3");
            // The extras are copied from this screen's own intent, so a missing boolean becomes
            // false and a missing payInfo bundle is passed on as null.
            Router.getInstance().build("/userCenter/UserCenterBindEmailActivity")
                    .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center",false))
                    .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay",false))
                    .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                    .navigation();
        }
    }

    public void bindGoogle(View v) {
        long temp = System.currentTimeMillis();
        if(firstClicked == 0 || temp - firstClicked > 1000){
            firstClicked = System.currentTimeMillis();
            TrackDataApi.guestUpgrade("2");
            OperationsTrackDataApi.clickEvent("account_upgrade" , "2");
            // touristUpgrade is set only on the Google and Apple routes, not on the email route.
            Router.getInstance().build("/googleLogin/GoogleLoginActivity")
                    .withBoolean("touristUpgrade", true)
                    .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center",false))
                    .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay",false))
                    .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                    .navigation();
        }
    }

    public void bindApple(View v) {
        long temp = System.currentTimeMillis();
        if(firstClicked == 0 || temp - firstClicked > 1000){
            firstClicked = System.currentTimeMillis();
            TrackDataApi.guestUpgrade("1");
            OperationsTrackDataApi.clickEvent("account_upgrade" , "1");
            Router.getInstance().build("/appleLogin/AppleLoginActivity")
                    .withBoolean("touristUpgrade", true)
                    .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center",false))
                    .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay",false))
                    .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                    .navigation();
        }
    }

    private void setEvent() {
    }
}
