/*
 * String keys for server-configured theme values, which are icon image URLs and color strings.
 * FeatureFlagsManager looks each one up in the map returned by FeatureFlagsAPI.getAllFeature(), so
 * each value must match the server's key exactly.
 */
package com.gs.android.base.featureflags;

public interface FeatureFlagKey {
    String MEME_TYPE_CUSTOMER_SERVICE = "customServiceIcon";
    String MEME_TYPE_RESET_PWD = "resetPwdIcon";
    String MEME_TYPE_MESSAGE_ICON = "messageIcon";
    String MEME_TYPE_UPGRADE = "upgradeIcon";
    String MEME_TYPE_BIND_INFO_ICON = "bindInfoIcon";
    String MEME_TYPE_LOGOUT = "logoutIcon";

    String NET_PROBE = "netProbeIcon";
    String BIND_PHONE_ICON = "bindPhoneIcon";
    String BIND_MAIL_ICON = "bindMailIcon";
    String BIND_FB_ICON = "bindFbIcon";
    String BIND_TW_ICON = "bindTwIcon";
    String AGREEMENT_CHECKBOX_ICON="agreementCheckboxIcon";
    String LOGO="logoIcon";
    String WELCOME="welcomeIcon";
    String ANNOUNCEMENT_SELECT="announcementSelectIcon";
    String LAST_LOGIN_COLOR="lastLoginColor";
    String NET_ERROR="netErrorIcon";
    String PUSH_PERMISSION_REQUEST_ICON = "pushPermissionRequestIcon";

    /**
     * These colors, like LAST_LOGIN_COLOR, go through Color.parseColor, so values must be #RRGGBB,
     * #AARRGGBB or a named color.
     */
    String MAIN_COLOR = "mainColor";
    String MAIN_DARk_COLOR = "mainDarkColor";
    String CLOUD_STORAGE_DARK_COLOR = "cloudStorageDarkColor";

}
