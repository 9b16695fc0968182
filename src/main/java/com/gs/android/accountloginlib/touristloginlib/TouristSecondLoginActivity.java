package com.gs.android.accountloginlib.touristloginlib;

import android.os.Bundle;
import android.view.View;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.TouristLoginModel;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Shown once to a guest at a later login (the agreement check opens it), or when a guest may not
 * pay (from_pay): offers to upgrade the guest to a full account, or to go on as a guest.
 */
public class TouristSecondLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_tourist_second_login"));
    }

    /** Opens the guest upgrade menu, passing on the pay info when a payment led here. */
    public void upgrade(View view) {
        new TouristLoginModel(GameModel.getApplicationContext()).setHasShowSecondLogin();
        Router.getInstance().build("/userCenter/UserCenterTouristUpgradeActivity")
                .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                .navigation();
        finish();
    }

    /** Goes on as a guest: after a login, to the welcome screen; after a payment, back to the game. */
    public void continueAsGuest(View view) {
        new TouristLoginModel(GameModel.getApplicationContext()).setHasShowSecondLogin();
        if (!getIntent().getBooleanExtra("from_pay", false)) {
            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        continueAsGuest(null);
    }
}
