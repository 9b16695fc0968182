/*
 * Exposes the cloud storage module through ICloudStorageService, forwarding register-info resets
 * and theme colours to CloudStorageHelper's static methods; init here does nothing.
 */
package com.gs.android.cloudstorage;

import android.content.Context;

import com.gs.android.base.service.ICloudStorageService;

import java.util.Map;

public class CloudStorageServiceImpl implements ICloudStorageService {
    @Override
    public void init(Context appContext) {

    }

    @Override
    public void resetRegisterInfo(String uid, String accessKey, Map<String, String> params) {
        CloudStorageHelper.resetRegisterInfo(uid, accessKey, params);
    }

    @Override
    public void applyThemeColor(int colorTheme, int colorThemeLight) {
        CloudStorageHelper.applyThemeColor(colorTheme, colorThemeLight);
    }
}
