/*
 * Shows the guardian-declined result with the number of days to wait and offers only a button that
 * ends the process. The back key is ignored. The day count comes from the remain_days extra, and
 * the default is 6 when that extra is missing.
 */
package com.gs.android.menu.contracts;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class GuardianCertificationEmailVerifyFailActivity  extends BaseActivity {

    public static final String REMAIN_DAYS = "remain_days";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,
                "gs_activity_guardian_certification_email_verify_fail"));
        Button button = findViewById(ResourceUtil.getId( this, "gs_id_btn_next_step"));
        button.setOnClickListener(v -> {
            // System.exit ends the whole process, so there is no way back into the flow from this
            // screen.
            System.exit(0);
        });
        TextView tv = findViewById(ResourceUtil.getId( this, "gs_id_tv_try_again"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(button);
        // The day count fills the placeholder in the string resource. For example, remain_days 6
        // puts 6 into the message.
        tv.setText(String.format(getString(ResourceUtil.getStringId( this,"gs_string_login_guardian_certification_try_later")),
                getIntent().getLongExtra(REMAIN_DAYS,6)));
    }

    //禁用返回键
    @Override
    public void onBackPressed() {
    }
}
