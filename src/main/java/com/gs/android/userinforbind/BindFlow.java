package com.gs.android.userinforbind;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.userinforbind.module.BindType;

/**
 * Where a bind screen goes once the server has bound: from the after-login guide on to the
 * notices; otherwise back to the bind page, which reloads the states in onNewIntent.
 */
public final class BindFlow {

    private BindFlow() {
    }

    public static void bound(BaseActivity activity, String trackType, String bindFrom) {
        TrackUserBindInforUtil.trackResultBindInfor(trackType, true, 0, "");
        ToastUtils.showToast(activity.getString(ResourceUtil.getStringId(activity, "gs_string_bind_result_success")));
        if (BindType.FROM_LOG_IN_GUID.equals(bindFrom)) {
            activity.finishAll();
            AnnouncementService.INSTANCE.getAnnouncementData();
        } else {
            Router.getInstance().build("/userInforBind/UserInformationBindingActivity")
                    .withString(BindType.BING_SUCCESS_FROM, bindFrom)
                    .navigation(activity, null);
            activity.finish();
        }
    }
}
