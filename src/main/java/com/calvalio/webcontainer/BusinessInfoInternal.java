/*
 * Builds the device, game and user info as JSON text by string concatenation, reading values from
 * GameModel, UserModel and the Application held by WebContainCommonUtils.
 */
package com.calvalio.webcontainer;

import android.content.res.Resources;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.DensityUtil;
import com.calvalio.webcontainer.util.WebContainCommonUtils;

public class BusinessInfoInternal {

    public static String getDeviceInfo() {
        return "{\"os_name\":\"Android\",\"os_version\": \"" + GameModel.getPfVer() + "\"," + "\"network_type\": \"" + GameModel.getNet()
                + "\",\"brand\": \"" + GameModel.getBrand() + "\",\"model\": \"" + GameModel.getModel() + "\",\"statusBarHeight\": \"" + getStatusBarHeight() + "\"}";
    }

    /**
     * 狀態列高度
     */
    private static int getStatusBarHeight() {
        // status_bar_height is looked up in the system resources; if it isn't found the id is 0,
        // getDimensionPixelSize throws, and the code falls back to 48dp converted with
        // DensityUtil, then to a fixed 108 pixels if that also fails.
        try {
            Resources resources = Resources.getSystem();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            try {
                return DensityUtil.dip2px(WebContainCommonUtils.getApplication(), 48);
            } catch (Exception ee) {
                return 108;
            }
        }
    }

    public static String getGameInfo() {
        return "{\"sdk_type\":\"" + GameModel.getPlatformType() + "\",\"channelid\": \"" + GameModel.getChannelId() +
                "\",\"cpid\": \"" + GameModel.getMerchantId() +
                "\",\"appid\": \"" + GameModel.getAppId() +
                "\",\"app_name\": \"" + WebContainCommonUtils.getApplication().getApplicationInfo().name +
                "\",\"package_name\": \"" + WebContainCommonUtils.getApplication().getPackageName() +
                "\",\"serverid\": \"" + GameModel.getServerId() +
                "\",\"app_ver\": \"" + GameModel.getAppVer() +
                "\"}";
    }

    public static String getUserInfo() {
        User user = UserModel.getInstance().getUser();
        // With no logged-in user the result is an empty string, not an empty JSON object.
        if (user == null) {
            return "";
        }
        return "{\"token\":\"" + user.getAccessKey() + "\",\"role_name\": \"" + GameModel.getRoleName()
                + "\",\"role_level\": \"" + "\"" + ",\"cp_id\": \"" + GameModel.getServerId() + "\",\"cp_name\": \"" + GameModel.getServerName()
                + "\",\"uid\": \"" + user.getUid() + "\"}";
    }
}
