/*
 * Shows the screen that follows a successful password reset and, on confirmation, signs the user
 * out. onCreate inflates the layout by resource name, replaces the title text only when the
 * current platform reports is8877PlatForm, and styles the confirm button through the feature flags
 * manager. The two public methods take a View, the signature Android uses for click handlers named
 * in a layout.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.utils.ResourceUtil;

public class UserCenterResetPwdSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,
                "gs_activity_user_center_pwd_reset_success"));

        TextView titleTv = findViewById(ResourceUtil.getId(mContext,
                "gs_id_tv_email_registration_title"));
        // On other platforms the title keeps whatever text the layout defines.
        if (GameModel.getCurrentPlatform().is8877PlatForm()) {
            titleTv.setText(ResourceUtil.getStringId(this, "gs_string_user_center_reset_pwd"));
        }

        Button button = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        // 同步 replayActively 按钮样式
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(button);
    }

    public void back(View view) {
        finish();
    }

    /**
     * The order matters: the session is logged out and the cached role id and name are cleared
     * before every activity is closed, and only then is the logout callback fired, so the game is
     * notified with no stale role data left.
     */
    public void resetConfirm(View view) {
        new LogoutTask().logout();
        GameModel.setRoleId(null);
        GameModel.setRoleName(null);
        finishAll();
        GSCallbackHelper.onLogout();
    }
}
