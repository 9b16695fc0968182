/*
 * Connects the ILicenseService interface to the LicenseManager singleton. doCheck and onDestroy
 * forward directly, and init does nothing, so the checker is first built on doCheck.
 */
package com.gs.android.googlepurchasecert;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.service.ILicenseCheckerCallback;
import com.gs.android.base.service.ILicenseService;

public class LicenseServiceImpl implements ILicenseService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void doCheck(Activity activity, final ILicenseCheckerCallback callback) {
        LicenseManager.getInstance().doCheck(activity, callback);
    }

    @Override
    public void onDestroy() {
        LicenseManager.getInstance().onDestroy();
    }
}
