/*
 * Shows a refusal screen with a single button that ends the process through System.exit. The back
 * key is overridden to do nothing, so the only way off the screen is that button.
 */
package com.gs.android.menu.contracts;

import android.os.Bundle;
import android.widget.Button;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class GuardianCertificationRefuseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_guardian_certification_refuse"));
        Button button = findViewById(ResourceUtil.getId(this, "gs_id_btn_next_step"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(button);
        button.setOnClickListener(v -> {
            System.exit(0);
        });

    }

    //禁用返回键
    @Override
    public void onBackPressed() {
    }


}
