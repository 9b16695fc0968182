/*
 * Confirmation screen shown after a successful reset, whose confirm action routes the user onward.
 * When the intent's from_upgrade flag is true it opens the email-binding screen in the user
 * centre. Otherwise it opens either the new or the old email login screen, depending on isNewUi in
 * the login A/B config.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class ForgetPwdResetSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_pwd_reset_success"));
        Button button = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(button);
	}

	public void back(View view) {
		finish();
	}

	public void resetConfirm(View view) {
		// Defaults to false, which is also what the phone reset path produces because it sends no
		// such extra.
		boolean fromUpgrade = getIntent().getBooleanExtra("from_upgrade", false);
		if (fromUpgrade){
			Router.getInstance().build("/userCenter/UserCenterBindEmailActivity")
					.navigation();
		}else {
			if (GameModel.getLoginABConfigData().isNewUi){
				Router.getInstance().build("/emailLogin/EmailLoginActivityV2")
						.navigation();
			}else {
				Router.getInstance().build("/emailLogin/EmailLoginActivity")
						.navigation();
			}
		}
	}
}
