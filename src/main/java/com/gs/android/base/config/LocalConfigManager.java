/*
 * A lazily created singleton that reads three string resources once, through ResourceUtil and
 * SDKLoader.applicationContext. That context must be set before the first getInstance call. Each
 * flag counts as on only when its resource text is exactly "1".
 */
package com.gs.android.base.config;

import com.gs.android.base.utils.ResourceUtil;

public class LocalConfigManager {

    private String mBase64PublicKey = null;
    private final String mShowAgreementView;
    private final String mNotifyPermissionAutoRequest;
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LocalConfigManager instance;

    private LocalConfigManager() {
        mShowAgreementView = ResourceUtil.getString(SDKLoader.applicationContext, "game_sdk_user_agreement_enable");
        mNotifyPermissionAutoRequest = ResourceUtil.getString(SDKLoader.applicationContext, "gs_notify_permission_auto_request");
        // A zero resource id means the resource does not exist, so mBase64PublicKey stays null
        // rather than being read.
        if (ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_licences_public_key") != 0) {
            mBase64PublicKey = ResourceUtil.getString(SDKLoader.applicationContext, "gs_licences_public_key");
        }
    }

    public static LocalConfigManager getInstance(){
        if(null==instance){
            synchronized (LocalConfigManager.class){
                if(null==instance){
                    instance = new LocalConfigManager();
                }
            }
        }
        return  instance;
    }

    public String getShowAgreementView() {
        return mShowAgreementView;
    }

    public String getBase64PublicKey() {
        return mBase64PublicKey;
    }

    /**
     * Any other text, including null, "true" or " 1", gives false.
     */
    public boolean isShowAgreementView() {
        return "1".equals(mShowAgreementView);
    }

    public boolean isAutoRequestNotifyPermission() {
        return "1".equals(mNotifyPermissionAutoRequest);
    }
}
