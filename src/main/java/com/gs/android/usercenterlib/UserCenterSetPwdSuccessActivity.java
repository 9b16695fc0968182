/*
 * Shows the confirmation screen after a new password has been set. onCreate inflates the layout
 * and styles its confirm button; resetConfirm closes every open activity and then routes to the
 * user center, so the password flow's screens are gone from the back stack.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class UserCenterSetPwdSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,
                "gs_activity_user_center_set_pwd_success"));

        Button button = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_confirm_next"));
        // 同步 replayActively 按钮样式
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(button);
    }

    public void back(View view) {
        finish();
    }

    /**
     * finishAll runs first so the freshly routed user center is not among the activities it
     * closes.
     */
    public void resetConfirm(View view) {
        finishAll();
        Router.getInstance().build("/userCenter/UserCenterActivity").navigation();
    }
}
