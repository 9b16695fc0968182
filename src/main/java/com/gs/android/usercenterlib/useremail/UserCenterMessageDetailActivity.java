/*
 * Full-screen message detail. It inflates its layout, wires the shared views from the base
 * activity, hides the gs_tv_read_all view and makes the back view finish. It then asks a new
 * UserCenterPresent to load the message whose id arrives in the "message_id" intent extra.
 */
package com.gs.android.usercenterlib.useremail;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.gs.android.base.utils.ResourceUtil;

public class UserCenterMessageDetailActivity extends UserCenterMessageBaseActivity {

    private UserCenterPresent mPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_user_message_detail"));
        initView();
        initData();
    }

    private void initView() {

        initParentView();

        View backView = findViewById(ResourceUtil.getId(mContext, "gs_iv_back"));
        View readAllView = findViewById(ResourceUtil.getId(mContext, "gs_tv_read_all"));
        if (readAllView != null) {
            readAllView.setVisibility(View.GONE);
        }

        if (backView != null) {
            backView.setOnClickListener(v -> finish());
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again on a configuration change, so the views are looked up again
        // and the message is fetched again for the new views.
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_user_message_detail"));
        initView();
        initData();
    }


    private void initData() {
        if (getIntent() != null) {
            String messageId = getIntent().getStringExtra("message_id");
            if (mPresent != null) {
                // Detaches the previous presenter first, so its pending reply cannot write into
                // views from an old layout.
                mPresent.stopQueryMessageContent();
            }
            mPresent = new UserCenterPresent(this);
            mPresent.queryMessageContent(messageId);
        }
    }

}
