/*
 * Shows the result of a successful account bind and decides where the user goes next. On creation
 * it records the stored user's login type as the last login type. The confirm handler then reads
 * the from_user_center and from_pay extras set by the caller: the user center wins when both are
 * set, a pending payment reopens the payment page for the current platform with the passed
 * payInfo, and any other case returns to the welcome screen.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.ResourceUtil;

public class UserCenterBindSuccessActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_bind_success"));
        Button nextButton = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextButton);
        User user = UserModel.getInstance().getUser();
        // In the email bind flow this is the 0 stored just before routing here; any exception
        // while saving is printed and ignored so the page still shows.
        if (user != null) {
            try {
                new SimpleDataModel(GameModel.getApplicationContext()).saveLastLoginType(String.valueOf(user
                        .getLoginType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    public void back(View view){
        finish();
    }
    public void confirm(View view){
        // from_user_center is tested first, so it wins when both flags are true.
        if (getIntent().getBooleanExtra("from_user_center",false)) {
            finishAll();
            Router.getInstance().build("/userCenter/UserCenterActivity").navigation();
            // The upgrade callback gets the stored user after the user center has been opened.
            GSCallbackHelper.onUserUpgrade(UserModel.getInstance().getUser());
        } else if (getIntent().getBooleanExtra("from_pay", false)){
            finishAll();
            // Platform checks run in order and the first true one picks the page; a platform
            // reporting isGooglePay opens GPayActivity, and one matching none falls back to
            // OPayActivity. payInfo is passed as received, null if absent.
            if (GameModel.getCurrentPlatform().isOfficialPay()) {
                Router.getInstance().build("/webPay/webPayActivity").withBundle("payInfo",getIntent().getBundleExtra
                        ("payInfo")).navigation();
            } else if (GameModel.getCurrentPlatform().isGooglePay()) {
                Router.getInstance().build("/pay/GPayActivity").withBundle("payInfo",getIntent().getBundleExtra
                        ("payInfo")).navigation();
            } else if (GameModel.getCurrentPlatform().isMycardPay()) {
                Router.getInstance().build("/pay/MPayActivity").withBundle("payInfo",getIntent().getBundleExtra
                        ("payInfo")).navigation();
            } else if (GameModel.getCurrentPlatform().isHuaweiPay()) {
                Router.getInstance().build("/pay/HPayActivity").withBundle("payInfo",getIntent().getBundleExtra
                        ("payInfo")).navigation();
            } else if (GameModel.getCurrentPlatform().isQooApp()) {
                Router.getInstance().build("/qooApp/QooAppPayActivity").withBundle("payInfo",getIntent()
                        .getBundleExtra("payInfo")).navigation();
            } else {
                Router.getInstance().build("/pay/OPayActivity").withBundle("payInfo",getIntent().getBundleExtra
                        ("payInfo")).navigation();
            }
        } else {
            // Without either origin flag the flow returns to the welcome screen.
            finishAll();
            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
        }

    }
}
