/*
 * Entry screen for password recovery that lets the user choose recovery by phone or by email.
 * onCreate inflates the layout, looks up the two option rows and the close icon, and registers
 * this activity as the single click listener for all three. onClick tells them apart by reference.
 * Each choice opens its route and then logs which option was tapped.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

public class ForgetPwdSelectFindActivity extends BaseActivity implements View.OnClickListener {

    private ImageView close;
    private LinearLayout findByTel, findByEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_select_find_pwd"));
        initView();
        initEvents();
        // Logged once per creation, before the user has made any choice.
        OperationsTrackDataApi.pageViewEventWithLogin("retrieve_pwd_v2", "0");
    }

    /**
     * 初始化视图
     */
    private void initView() {
        findByTel = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_tel_reg"));
        findByEmail = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_reg"));
        close = findViewById(ResourceUtil.getId(mContext, "gs_id_img_back"));
    }

    /**
     * 初始化监听绑定
     */
    private void initEvents() {
        findByTel.setOnClickListener(this);
        findByEmail.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the stored views, so initView must have run before any
        // click can arrive.
        if (v == findByTel) {
            try {
                // Any exception from routing is swallowed, so the click event below is logged even
                // when navigation throws.
                Router.getInstance().build("/forgetPwd/ForgetPwdVerifyWithTelActivity").navigation();
            } catch (Exception e) {
            }
            OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd_v2", "tel");
        } else if (v == findByEmail) {
            try {
                Router.getInstance().build("/forgetPwd/ForgetPwdActivity").navigation();
            } catch (Exception e) {
            }
            OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd_v2", "mail");
        } else if (v == close) {
            finish();
        }
    }
}
