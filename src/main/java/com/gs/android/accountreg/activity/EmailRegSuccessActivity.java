/*
 * Closes email registration. It styles the confirm button, and confirm(View) hands off to
 * AgreementTask.check with both flags false. System back is swallowed, so leaving goes through
 * confirm.
 */
package com.gs.android.accountreg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class EmailRegSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_reg_success"));
        Button nextButton = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextButton);
    }

    public void confirm(View v) {
        AgreementTask.check(this, false, false);
    }

    /**
     * This empty override has no super call, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
