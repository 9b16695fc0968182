package com.gs.android.userinforbind.afrterloginBind;

import android.os.Bundle;
import android.view.View;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.constant.IEmailType;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.userinforbind.TrackUserBindInforUtil;
import com.gs.android.userinforbind.module.BindType;

import java.util.ArrayList;

/**
 * After an SNS login, suggests the bind methods the server named in bind_guide_type ("email",
 * "tel"). A row opens its bind screen; skipping or back goes on to the notices.
 */
public class UserInformationAfterLoginGuideBindActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_after_login_guide"));
        ArrayList<String> types = getIntent() != null ? getIntent().getStringArrayListExtra("bind_guide_type") : null;
        showRow("gs_id_ll_guide_email", types != null && types.contains("email"), v -> {
            TrackUserBindInforUtil.trackGoBindInfor("bind_mail");
            Router.getInstance().build("/userInforBind/UserInformationBindingEmailActivity")
                    .withString(IEmailType.EMAIL_TYPE_KEY, IEmailType.EMAIL_TYPE_BIND)
                    .withString(BindType.BING_FROM, BindType.FROM_LOG_IN_GUID)
                    .navigation(this, null);
        });
        showRow("gs_id_ll_guide_tel", types != null && types.contains("tel"), v -> {
            TrackUserBindInforUtil.trackGoBindInfor("bind_tel");
            Router.getInstance().build("/userInforBind/UserInformationBindTelActivity")
                    .withInt(BindType.BING_TYPE_KEY, BindType.BIND)
                    .withString(BindType.BING_FROM, BindType.FROM_LOG_IN_GUID)
                    .navigation(this, null);
        });
    }

    private void showRow(String id, boolean shown, View.OnClickListener listener) {
        View row = findViewById(ResourceUtil.getId(this, id));
        row.setVisibility(shown ? View.VISIBLE : View.GONE);
        row.setOnClickListener(listener);
    }

    public void skip(View view) {
        finish();
        AnnouncementService.INSTANCE.getAnnouncementData();
    }

    @Override
    public void onBackPressed() {
        skip(null);
    }
}
